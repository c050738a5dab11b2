/*
 * Timer task that resets the shared AppState sequence to 0 and then asks the activity's static
 * Bluetooth service for the battery level.
 */
package com.example.onlock.activity;

import java.util.TimerTask;

class BatteryRequestTask extends TimerTask {
    final MainActivityHandler owner;

    BatteryRequestTask(MainActivityHandler owner2) {
        owner = owner2;
    }

    @Override
    public void run() {
        com.example.onlock.util.AppState.sequence = 0;
        MainActivity.bluetoothService.requestBattery();
    }
}
