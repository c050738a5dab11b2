package com.example.onlock.activity;

/**
 * Posted for delayed execution; all it does is call getLastLocation on the activity.
 */
class DelayedActionRunnable implements Runnable {
    final MainActivity activity;

    DelayedActionRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getLastLocation();
    }
}
