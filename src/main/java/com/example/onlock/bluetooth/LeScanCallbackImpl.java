/*
 * Pre-Lollipop scan callback for DeviceListActivity. It drops weak signals, moves to the UI
 * thread, and labels a device whose address is a registered key with that key's name. It then adds
 * each new name containing "JG" as "name\naddress" and posts MSG_DEVICE_FOUND so ActivityHandler
 * stops the scan.
 */
package com.example.onlock.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Message;

import com.example.onlock.fragment.KeyFragment;

class LeScanCallbackImpl implements BluetoothAdapter.LeScanCallback {
    final DeviceListActivity activity;

    LeScanCallbackImpl(DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        // RSSI is negative. A result at -95 has an absolute value of 95 and is dropped, while one
        // at -60 passes.
        if (Math.abs(rssi) > 90) {
            return;
        }
        // 回调在蓝牙的线程上，列表和适配器在界面线程上改
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String name = device.getName();
                /* 判断钥匙是否存在，若存在获取钥匙名称 */
                if (KeyFragment.keysInfo != null) {
                    for (int i = 0; i < KeyFragment.keysInfo.getKeys().size(); i++) {
                        if (!TextCheck.isEmpty(name) && device.getAddress().equals(KeyFragment.keysInfo.getKeys().get(i).getKeys_code())) {
                            // The device name is cut to at most eight characters and followed by
                            // "-(", the key name and ")". A twelve-letter name keeps its first
                            // eight letters.
                            name = name.substring(0, Math.min(8, name.length())) + "-(" + KeyFragment.keysInfo.getKeys().get(i).getKeys_name() + ")";
                        }
                    }
                }
                if (TextCheck.isEmpty(name)) {
                    return;
                }
                // The duplicate check uses the labelled text, so a device seen again with the same
                // label is skipped.
                if (activity.foundDevices.contains(name + "\n" + device.getAddress())) {
                    return;
                }
                if (name.contains("JG")) {
                    activity.foundDevices.add(name + "\n" + device.getAddress());
                    activity.deviceAdapter.add(name + "\n" + device.getAddress());
                    // 如果listview中的数据有更新,发消息更新ui
                    if (activity.deviceAdapter.getCount() > 0) {
                        // 发消息
                        Message message = Message.obtain();
                        message.what = DeviceListActivity.MSG_DEVICE_FOUND;
                        activity.handler.sendMessage(message);
                    }
                }
            }
        });
    }
}
