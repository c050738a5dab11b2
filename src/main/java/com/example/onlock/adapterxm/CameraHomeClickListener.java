package com.example.onlock.adapterxm;

import android.view.View;

/**
 * The row's home button opens that row's camera as a tap on the row does (CameraItemClickListener).
 */
class CameraHomeClickListener implements View.OnClickListener {
    final CameraListAdapter adapter;

    CameraHomeClickListener(CameraListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Clearing setupListener makes CameraStatusHandler open the live view instead of the
        // settings.
        adapter.setupListener = null;
        adapter.selectCamera(adapter.rowOf(v));
    }
}
