/*
 * Acts on the server's verdict for an entered verification code.
 */
package com.example.onlock.activity;

import com.android.volley.Response;
import com.example.onlock.entity.ResultMessage;

class VerifyResponseListener implements Response.Listener
{
	final VerifyClickListener parent;
	
	VerifyResponseListener(VerifyClickListener listener)
	{
		this.parent = listener;
	}
	
	public void onResponse(Object response)
	{
		handleVerifyResponse((ResultMessage)response);
	}
	
	public void handleVerifyResponse(ResultMessage result)
	{
		// The codes differ from the send request: here 4 means no permission, and codes other than
		// 0, 1, 4 and 5 do nothing.
		switch (result.message)
		{
		case 0:
			parent.activity.showToast("验证码错误");
			break;
			
		case 1:
		    // On success the lock connection is started first, and only then is the code dialog
		    // cancelled.
		    parent.activity.connectLock();
            parent.activity.certDialog.cancel();
			break;
			
		case 4:
			parent.activity.showToast("没有开门权限");
			break;
			
		case 5: //hasn't register phone number, you need to register.
			parent.activity.showToast("用户未录入手机号");
			break;
		}
	}
}
