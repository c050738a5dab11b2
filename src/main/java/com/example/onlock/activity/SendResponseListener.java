/*
 * Handles the server's answer to the open-door message request according to its ResultMessage
 * code.
 */
package com.example.onlock.activity;

import android.util.Log;

import com.android.volley.Response;
import com.example.onlock.entity.ResultMessage;
import com.example.onlock.util.AppPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;

class SendResponseListener implements Response.Listener
{
	final SendRequestClickListener parent;
	
	SendResponseListener(SendRequestClickListener listener)
	{
		this.parent = listener;
	}
	
	public void onResponse(Object response)
	{
		handleResponse((ResultMessage)response);
	}
	
	public void handleResponse(ResultMessage result)
	{
		// Codes 0 and 5 show the same failure toast, 3 and 4 explain the refusal, and any other
		// code does nothing.
		switch (result.message)
		{
		case 0:
			parent.activity.showToast("发送失败");
			break;
			
		case 1:
			Log.i("TAG", "发送成功");
			
			// The send time is stored as yyyyMMddHHmmss digits under timeCurrent.
			// ButtonClickListener later compares it with the current time to decide whether a new
			// code is needed.
			String currentTime = (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date());
			AppPrefs.putString("timeCurrent", currentTime);
			break;
			
		case 3:
			parent.activity.showToast("没有开门权限");
			break;
			
		case 4:
			parent.activity.showToast("用户未录入手机号");
			break;
			
		case 5:
			parent.activity.showToast("发送失败");
			break;
		}
	}
}
