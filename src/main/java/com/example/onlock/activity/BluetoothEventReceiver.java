/*
 * Routes broadcast intents from the Bluetooth UART service into MainActivity. Each action string
 * is checked in its own if, not an else-if chain, and each match either enables notifications,
 * passes the intent to a handler on the activity, or posts a numbered Message to
 * activity.uiHandler. An intent that matches none of the five actions is ignored.
 */
package com.example.onlock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

class BluetoothEventReceiver extends BroadcastReceiver {
    final MainActivity activity;

    BluetoothEventReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED")) {
            // Notifications are enabled only once services have been discovered. The what=0
            // message is posted only when enableNotification reports success, so a false result
            // changes nothing but the log.
            boolean flag = MainActivity.bluetoothService.enableNotification();
            Log.i("TAG", "flag=" + flag);
            if (flag) {
                Message message = new Message();
                message.what = 0;
                activity.uiHandler.sendMessage(message);
            }
        }
        if (action.equals("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE")) {
            activity.handleBluetoothData(intent);
        }
        if (action.equals("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE_ST")) {
            activity.handleStatusData(intent);
        }
        if (action.equals("com.nordicsemi.nrfUART.DEVICE_BLUETOOTH_OFF")) {
            Message message = new Message();
            message.what = 70;
            activity.uiHandler.sendMessage(message);
        }
        if (action.equals("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UARTS")) {
            // The loading dialog is dismissed and nulled before what=3 is posted and the service
            // disconnects, so later code finds no dialog.
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
                activity.loadingDialog = null;
            }
            Message message = new Message();
            message.what = 3;
            activity.uiHandler.sendMessage(message);
            MainActivity.bluetoothService.disconnect();
        }
    }
}
