package com.example.onlock.adapterxm;

import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;

import com.example.onlock.camera.activity.AlarmListActivity;

/**
 * The row's message button opens the alarm list of that row's camera. The adapter passes no
 * position, so the row is found from the list that holds the button.
 */
class CameraMessageClickListener implements View.OnClickListener {
    final CameraListAdapter adapter;

    CameraMessageClickListener(CameraListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ViewParent parent = v.getParent();
        while (!(parent instanceof AdapterView)) {
            parent = parent.getParent();
        }
        int position = ((AdapterView<?>) parent).getPositionForView(v);
        Intent intent = new Intent(adapter.context, AlarmListActivity.class);
        intent.putExtra("DEV_MAC", adapter.cameras.get(position).getDev_mac());
        adapter.context.startActivity(intent);
    }
}
