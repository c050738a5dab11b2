/*
 * Turns the lock-sync result broadcasts into handler messages for TaskLoadActivity: the success
 * action becomes code 100 and the defeat action code 200; other actions are ignored.
 */
package com.example.onlock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class TaskLoadSyncReceiver extends BroadcastReceiver {

    final TaskLoadActivity activity;

    TaskLoadSyncReceiver(TaskLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // One Message serves both checks; an action can match only one string, so it is sent at
        // most once.
        Message msg = new Message();
        if (action.equals("com.example.onlock.application.LOCK_SYNC_SUCCESS")) {
            msg.what = 100;
            activity.handler.sendMessage(msg);
        }
        if (action.equals("com.example.onlock.application.LOCK_SYNC_DEFEAT")) {
            msg.what = 200;
            activity.handler.sendMessage(msg);
        }
    }
}
