/*
 * Timer task that sets the shared AppState sequence to 223 and then sends a heartbeat through the
 * activity's static Bluetooth service.
 */
package com.example.onlock.activity;

import java.util.TimerTask;

class StatusTimerTask extends TimerTask {
    final MainActivityHandler owner;

    StatusTimerTask(MainActivityHandler owner2) {
        owner = owner2;
    }

    @Override
    public void run() {
        com.example.onlock.util.AppState.sequence = 223;
        MainActivity.bluetoothService.sendHeartbeat();
    }
}
