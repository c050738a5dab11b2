package com.example.onlock.adapterxm;

import android.view.View;

/**
 * The row's setting button. The adapter passes it no position and the code gives it no action, so a
 * tap does nothing.
 */
class CameraSettingClickListener implements View.OnClickListener {
    final CameraListAdapter adapter;

    CameraSettingClickListener(CameraListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    }
}
