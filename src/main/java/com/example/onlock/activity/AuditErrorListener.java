/*
 * Handles a failed audit request for AuditActivity. It logs the failure, shows a toast asking the
 * user to check the network, and closes and clears the activity's loading dialog if one is open.
 */
package com.example.onlock.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AuditErrorListener implements Response.ErrorListener
{
    final AuditActivity activity;

	AuditErrorListener(AuditActivity auditActivity)
    {
        this.activity = auditActivity;
    }
	
	public void onErrorResponse(VolleyError error)
	{
		Log.i("TAG", "请求失败！");
        activity.showToast("请求失败,请检查网络!");
		
		if(activity.loadingDialog != null)
		{
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
		}
	}
}
