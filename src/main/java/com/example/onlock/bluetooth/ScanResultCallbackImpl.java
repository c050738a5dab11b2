/*
 * Lollipop-and-later scan callback for DeviceListActivity. It applies the same filters as the
 * legacy callback: the RSSI limit, key-name labelling, the empty-name and duplicate checks, and
 * the "JG" name test. It does not switch threads, keeps the current device in the activity's
 * scannedDevice field, and joins the key name with a plain dash. After adding a row it posts
 * MSG_SCAN_STOPPED with a one-second delay; batch results and scan failures only call the
 * superclass.
 */
package com.example.onlock.bluetooth;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Message;

import com.example.onlock.fragment.KeyFragment;

import java.util.List;

class ScanResultCallbackImpl extends ScanCallback {
    final DeviceListActivity activity;

    ScanResultCallbackImpl(DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        if (Math.abs(result.getRssi()) > 90) {
            return;
        }
        // scannedDevice is shared on the activity and is overwritten by every result that passes
        // the RSSI check.
        activity.scannedDevice = result.getDevice();
        String name = activity.scannedDevice.getName();
        // 判断钥匙是否存在，若存在获取钥匙名称
        if (KeyFragment.keysInfo != null) {
            for (int i = 0; i < KeyFragment.keysInfo.getKeys().size(); i++) {
                if (!TextCheck.isEmpty(name) && activity.scannedDevice
                        .getAddress().equals(KeyFragment.keysInfo.getKeys().get(i).getKeys_code())) {
                    // A ten-letter name keeps its first eight letters, then "-" and the key name,
                    // with no parentheses.
                    name = name.substring(0, Math.min(8, name.length())) + "-"
                            + KeyFragment.keysInfo.getKeys().get(i).getKeys_name();
                }
            }
        }
        if (TextCheck.isEmpty(name)) {
            return;
        }
        if (activity.foundDevices.contains(name + "\n" + activity.scannedDevice.getAddress())) {
            return;
        }
        if (name.contains("JG")) {
            activity.foundDevices.add(name + "\n" + activity.scannedDevice.getAddress());
            activity.deviceAdapter.add(name + "\n" + activity.scannedDevice.getAddress());
            // 如果listview中的数据有更新,发消息更新ui
            if (activity.deviceAdapter.getCount() > 0) {
                // 发消息
                Message message = Message.obtain();
                message.what = DeviceListActivity.MSG_SCAN_STOPPED;
                // ActivityHandler stops the scan one second after a row is added. Each added row
                // posts its own message, so later ones arrive after the scan has already stopped.
                activity.handler.sendMessageDelayed(message, 1000);
            }
        }
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        super.onBatchScanResults(results);
    }

    @Override
    public void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
    }
}
