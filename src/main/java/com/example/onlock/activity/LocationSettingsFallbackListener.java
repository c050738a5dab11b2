/*
 * Opens the system location settings from a dialog button, whatever the confirm flag is. If no
 * activity handles that action, the same intent is retried with the general settings action, and a
 * failure there is swallowed.
 */
package com.example.onlock.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.example.onlock.ui.CommomDialog;

class LocationSettingsFallbackListener implements CommomDialog.DialogCallback
{
	final MainActivity activity;
	
	LocationSettingsFallbackListener(MainActivity mainActivity)
	{
		this.activity = mainActivity;
	}

	@Override
	public void onClick(Dialog dialog, boolean confirm)
	{
		Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		try
		{
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent.setAction("android.settings.SETTINGS");
			
			try
			{
				activity.startActivity(intent);
			} catch (Exception ignored) {
				;
			}
		}
	}
}
