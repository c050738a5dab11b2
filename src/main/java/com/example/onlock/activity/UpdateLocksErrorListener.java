/*
 * Handles a network failure of the lock update request. It closes and clears MainActivity's shared
 * loading dialog if open, then shows a network-error toast.
 */
package com.example.onlock.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UpdateLocksErrorListener implements Response.ErrorListener
{
	final MainActivity activity;
	
	UpdateLocksErrorListener(MainActivity mainActivity)
	{
		this.activity = mainActivity;
	}
	
	public void onErrorResponse(VolleyError error)
	{
		if(activity.loadingDialog != null)
		{
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
		}
		
		activity.showToast("网络异常");
	}
}
