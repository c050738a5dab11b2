/*
 * Click handler that closes TaskFoundWebActivity, so any view wired to it acts as a back button.
 */
package com.example.onlock.activity;

import android.view.View;

class TaskFoundBackListener implements View.OnClickListener {

    final TaskFoundWebActivity activity;

    TaskFoundBackListener(TaskFoundWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
