/*
 * Restarts scanning when the scan button is pressed. It hides the button and divider, empties the
 * list and its duplicate set so devices already found can appear again, calls startScan, and then
 * also starts a scan directly with the callback for the SDK level.
 */
package com.example.onlock.bluetooth;

import android.bluetooth.le.BluetoothLeScanner;
import android.os.Build;
import android.view.View;

class ScanButtonListener implements View.OnClickListener {
    final DeviceListActivity activity;

    ScanButtonListener(DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.scanButton.setVisibility(View.GONE);
        activity.lineView.setVisibility(View.GONE);
        // Both collections are cleared together so the duplicate check matches the visible rows.
        activity.deviceAdapter.clear();
        activity.foundDevices.clear();
        activity.startScan();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BluetoothLeScanner scanner = activity.bluetoothAdapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.startScan(activity.scanCallback);
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            activity.bluetoothAdapter.startLeScan(activity.leScanCallback);
        }
    }
}
