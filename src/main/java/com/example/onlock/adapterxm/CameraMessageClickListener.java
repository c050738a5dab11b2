/*
 * Message button of a camera row: it finds the row from the clicked view and opens
 * AlarmListActivity with that camera's MAC in the DEV_MAC extra.
 */
package com.example.onlock.adapterxm;

import android.content.Intent;
import android.view.View;

import com.example.onlock.camera.activity.AlarmListActivity;

/**
 * The row's message button opens the alarm list of that row's camera.
 */
class CameraMessageClickListener implements View.OnClickListener {
    final CameraListAdapter adapter;

    CameraMessageClickListener(CameraListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int position = adapter.rowOf(v);
        Intent intent = new Intent(adapter.context, AlarmListActivity.class);
        intent.putExtra("DEV_MAC", adapter.cameras.get(position).getDev_mac());
        adapter.context.startActivity(intent);
    }
}
