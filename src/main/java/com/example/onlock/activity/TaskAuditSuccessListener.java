/*
 * Receives the audit-task reply for TaskAuditActivity, casts it to FindAuditTaskInfo and fills the
 * activity's list view with a fresh AuditTaskAdapter built from it.
 */
package com.example.onlock.activity;

import com.android.volley.Response;
import com.example.onlock.adapter.AuditTaskAdapter;
import com.example.onlock.entity.FindAuditTaskInfo;

class TaskAuditSuccessListener implements Response.Listener {

    final TaskAuditActivity activity;

    TaskAuditSuccessListener(TaskAuditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // The raw Response.Listener passes an Object, so a reply of another type throws
        // ClassCastException here.
        handleAuditTask((FindAuditTaskInfo) response);
    }

    public void handleAuditTask(FindAuditTaskInfo authTaskInfo) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
        // A null reply or null task list leaves the previous info and adapter untouched; an empty
        // list still gets an adapter, but the list view is then disabled.
        if (authTaskInfo != null && authTaskInfo.getTask() != null) {
            activity.auditTaskInfo = authTaskInfo;
            activity.auditListView.setEnabled(true);
            activity.auditAdapter = new AuditTaskAdapter(activity, authTaskInfo);
            activity.auditListView.setAdapter(activity.auditAdapter);
            if (authTaskInfo.getTask().size() == 0) {
                activity.auditListView.setEnabled(false);
            }
        }
    }
}
