/*
 * On a failed log upload request, only shows a network-error toast; no log list, sound or dialog
 * is touched.
 */
package com.example.onlock.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LogUploadErrorListener implements Response.ErrorListener {
	final MainActivityHandler owner;

	LogUploadErrorListener(MainActivityHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		owner.activity.showToast("网络异常,日志保存本地");
	}
}
