/*
 * Handles a network failure of the code check by showing a network-error toast on the activity
 * behind the verification dialog.
 */
package com.example.onlock.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class VerifyErrorListener implements Response.ErrorListener
{
	final VerifyClickListener parent;
	
	VerifyErrorListener(VerifyClickListener listener)
	{
		this.parent = listener;
	}
	
	public void onErrorResponse(VolleyError error)
	{
		parent.activity.showToast("网络异常");
	}
}
