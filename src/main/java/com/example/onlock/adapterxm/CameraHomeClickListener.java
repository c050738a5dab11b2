package com.example.onlock.adapterxm;

import android.view.View;

/**
 * The row's home button. The adapter passes it no position and the code gives it no action, so a
 * tap does nothing.
 */
class CameraHomeClickListener implements View.OnClickListener {
    final CameraListAdapter adapter;

    CameraHomeClickListener(CameraListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    }
}
