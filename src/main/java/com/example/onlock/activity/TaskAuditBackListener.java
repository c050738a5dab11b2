/*
 * Click handler that closes TaskAuditActivity, so any view wired to it acts as a back button.
 */
package com.example.onlock.activity;

import android.view.View;

class TaskAuditBackListener implements View.OnClickListener {

    final TaskAuditActivity activity;

    TaskAuditBackListener(TaskAuditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
