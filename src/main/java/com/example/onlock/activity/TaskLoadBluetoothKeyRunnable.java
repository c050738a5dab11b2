package com.example.onlock.activity;

import android.os.Message;

import com.example.onlock.util.AppState;

/**
 * Sends one authorization for every pair of lock and time slot, pausing 800 ms after each send;
 * offset counts the pairs sent.
 */
class TaskLoadBluetoothKeyRunnable implements Runnable {

    final TaskLoadBluetoothKeyListener owner;

    TaskLoadBluetoothKeyRunnable(TaskLoadBluetoothKeyListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Sequence 5 and offset 0 mark the start of the key sync.
        AppState.sequence = 5;
        AppState.offset = 0;
        for (int i = 0; i < owner.lockIds.size(); i++) {
            for (int j = 0; j < owner.startTimes.size(); j++) {
                // A null lock id stops the whole sync: the handler gets code 4 and the activity
                // finishes.
                if (owner.lockIds.get(i) == null) {
                    if (owner.activity.loadingDialog != null) {
                        owner.activity.loadingDialog.dismiss();
                        owner.activity.loadingDialog = null;
                    }
                    Message msg = new Message();
                    msg.what = 4;
                    owner.activity.handler.sendMessage(msg);
                    owner.activity.finish();
                    return;
                }
                boolean isSuccess = MainActivity.bluetoothService.sendKeyAuthorization(
                        owner.activity.userInfo,
                        (String) owner.lockIds.get(i),
                        (String) owner.startTimes.get(j),
                        (String) owner.endTimes.get(j),
                        owner.keyCode
                );
                // A failed send disconnects the service and ends the loop.
                if (!isSuccess) {
                    if (owner.activity.loadingDialog != null) {
                        owner.activity.loadingDialog.dismiss();
                        owner.activity.loadingDialog = null;
                    }
                    MainActivity.bluetoothService.disconnect();
                    owner.activity.showToast("蓝牙钥匙未连接");
                    return;
                }
                // offset grows for every pair sent; for 2 locks and 3 slots it ends at 6.
                AppState.offset++;
                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
