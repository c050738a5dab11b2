package com.example.onlock.adapterxm;

import android.view.View;

/**
 * Tapping a camera row asks for that camera's status; the live view opens once it reports online
 * (CameraStatusHandler).
 */
class CameraItemClickListener implements View.OnClickListener {
    final CameraListAdapter adapter;
    final int position;

    CameraItemClickListener(CameraListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // This is cleared so that an earlier settings request cannot turn this tap into opening
        // the settings.
        adapter.setupListener = null;
        adapter.selectCamera(position);
    }
}
