/*
 * Runs the two scan messages posted by DeviceListActivity's scan callbacks. Either message rebinds
 * the activity's adapter to its list view, refreshes it, stops the running scan and shows the scan
 * button and divider again so the user can rescan. The legacy callback posts MSG_DEVICE_FOUND,
 * which stops the adapter scan. The Lollipop callback posts MSG_SCAN_STOPPED one second after a
 * device is added, which stops the BluetoothLeScanner scan.
 */
package com.example.onlock.bluetooth;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.anzhiyun.R;

class ActivityHandler extends Handler {
    final DeviceListActivity activity;

    ActivityHandler(DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message codes other than these two fall through the switch with no effect.
        switch (msg.what) {
            case DeviceListActivity.MSG_DEVICE_FOUND:
                // 监听到返回消息,将消息显示在listview中
                if (null != activity.deviceAdapter) {
                    activity.deviceListView.setAdapter(activity.deviceAdapter);
                    activity.deviceAdapter.notifyDataSetChanged();
                    if (activity.bluetoothAdapter != null) {
                        // The title and button come back only when a legacy callback exists;
                        // without one the list is refreshed but the scan controls stay as they
                        // were.
                        if (activity.leScanCallback != null) {
                            activity.bluetoothAdapter.stopLeScan(activity.leScanCallback);
                            activity.setTitle(R.string.select_device);
                            activity.scanButton.setVisibility(View.VISIBLE);
                            activity.lineView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case DeviceListActivity.MSG_SCAN_STOPPED:

                // 监听到返回消息,将消息显示在listview中
                if (null != activity.deviceAdapter) {
                    activity.deviceListView.setAdapter(activity.deviceAdapter);
                    activity.deviceAdapter.notifyDataSetChanged();

                    // The scanner is fetched fresh from the adapter. getBluetoothLeScanner returns
                    // null while Bluetooth is off, and in that case the scan controls are left
                    // unchanged.
                    activity.leScanner = activity.bluetoothAdapter.getBluetoothLeScanner();
                    if (activity.leScanner != null) {
                        activity.leScanner.stopScan(activity.scanCallback);
                        activity.setTitle(R.string.select_device);
                        activity.scanButton.setVisibility(View.VISIBLE);
                        activity.lineView.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }
}
