/*
 * Handles a network failure of the open-door message request by showing a network-error toast on
 * the activity that owns the send button.
 */
package com.example.onlock.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SendErrorListener implements Response.ErrorListener
{
	final SendRequestClickListener parent;
	
	SendErrorListener(SendRequestClickListener listener)
	{
		this.parent = listener;
	}
	
	public void onErrorResponse(VolleyError error)
	{
		parent.activity.showToast("网络异常");
	}
}
