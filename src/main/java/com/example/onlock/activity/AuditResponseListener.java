/*
 * Handles AuditActivity's audit reply: the loading dialog is dismissed first, then message 1
 * toasts success, broadcasts the REFRESHVIEW_AUDITASK action and closes the screen, while any
 * other value only toasts failure.
 */
package com.example.onlock.activity;

import com.android.volley.Response;
import com.example.onlock.entity.AuditTaskInfo;

class AuditResponseListener implements Response.Listener {
	final com.example.onlock.activity.AuditActivity auditActivity;

	AuditResponseListener(com.example.onlock.activity.AuditActivity auditActivity) {
		this.auditActivity = auditActivity;
	}

	@Override
	public void onResponse(Object o) {
		// The cast assumes the request was built to yield AuditTaskInfo.
		this.handleAuditResult((AuditTaskInfo) o);
	}

	public void handleAuditResult(AuditTaskInfo response) {
		if (auditActivity.loadingDialog != null) {
			auditActivity.loadingDialog.dismiss();
			auditActivity.loadingDialog = null;
		}
		if (response.message == 1) {
			auditActivity.showToast("审核成功!");
			auditActivity.sendLocalBroadcast("com.example.onlock.application.REFRESHVIEW_AUDITASK");
			auditActivity.finish();
		} else {
			auditActivity.showToast("审核失败!");
		}
	}
}
