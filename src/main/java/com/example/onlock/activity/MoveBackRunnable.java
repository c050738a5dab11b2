/*
 * Wraps the MoveBackView call on MyActivity so it can be passed wherever a Runnable is expected.
 */
package com.example.onlock.activity;

class MoveBackRunnable implements Runnable {
    final MyActivity activity;

    MoveBackRunnable(MyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.MoveBackView();
    }
}
