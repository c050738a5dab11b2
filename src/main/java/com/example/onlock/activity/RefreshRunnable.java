/*
 * Calls MainActivity.refreshLocation on whatever thread runs it.
 */
package com.example.onlock.activity;

class RefreshRunnable implements Runnable {
    final MainActivity activity;

    RefreshRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void run() {
        activity.refreshLocation();
    }
}
