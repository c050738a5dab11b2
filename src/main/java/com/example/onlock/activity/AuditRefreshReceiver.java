package com.example.onlock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the audit tasks when the REFRESHVIEW_AUDITASK broadcast arrives (sent after a task is approved).
 */
class AuditRefreshReceiver extends BroadcastReceiver {
    final TaskAuditActivity activity;

    AuditRefreshReceiver(TaskAuditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions delivered to this receiver are ignored.
        if ("com.example.onlock.application.REFRESHVIEW_AUDITASK".equals(intent.getAction())) {
            // Without a logged-in user there is nothing to load, so the broadcast is dropped.
            if (activity.userInfo != null) {
                activity.loadAudits();
            }
        }
    }
}
