package com.example.onlock.activity;

/**
 * Run every minute by the activity's scheduler; it only calls getLastLocation on the activity.
 */
class LocationPollTask implements Runnable {
    final MainActivity activity;

    LocationPollTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // All the work, and any handling of its result, happens inside getLastLocation.
        activity.getLastLocation();
    }
}
