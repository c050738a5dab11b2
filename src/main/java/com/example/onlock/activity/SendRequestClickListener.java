/*
 * On tap, starts the countdown on the given button, then asks the server to send an open-door
 * message for the current user. userInfo must be non-null.
 */
package com.example.onlock.activity;

import android.view.View;
import android.widget.Button;

import com.example.onlock.api.ServerApi;

class SendRequestClickListener implements View.OnClickListener
{
	final MainActivity activity;
	final Button button;
	
	SendRequestClickListener(MainActivity mainActivity, Button button)
	{
		this.activity = mainActivity;
		this.button = button;
	}

	public void onClick(View v)
	{
		activity.startCountdown(button);
		
		ServerApi.sendOpenDoorMessage(activity.userInfo.getUser().getUser_id(), new SendResponseListener(this), new SendErrorListener(this));
	}
}
