/*
 * Click listener that closes TaskApplyWebActivity by calling its finish() on every click of the
 * view it is attached to.
 */
package com.example.onlock.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final TaskApplyWebActivity activity;

    FinishClickListener(TaskApplyWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
