/*
 * Turns the lock update response into a uiHandler message, with what set to 400 when
 * response.message is 1 and to 500 for any other value. Handling is left to MainActivity's
 * handler.
 */
package com.example.onlock.activity;

import android.os.Message;

import com.android.volley.Response;
import com.example.onlock.entity.updateLocksInfo;

class UpdateLocksResponseListener implements Response.Listener
{
	final MainActivity activity;
	
	UpdateLocksResponseListener(MainActivity mainActivity)
	{
		this.activity = mainActivity;
	}
	
	public void onResponse(Object response)
	{
		handleUpdateResponse((updateLocksInfo)response);
	}

	public void handleUpdateResponse(updateLocksInfo response) {
		Message msg = new Message();

		if(response.message == 1)
		{
			msg.what = 400;
            activity.uiHandler.sendMessage(msg);
		}
		else
		{
			msg.what = 500;
            activity.uiHandler.sendMessage(msg);
		}
	}
}
