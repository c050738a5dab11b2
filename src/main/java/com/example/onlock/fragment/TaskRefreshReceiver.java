/*
 * Broadcast receiver for TaskFragment that acts only on REFRESHVIEW_TASK. It reloads both the task
 * list and the pending tasks for the fragment's current user, passing no refresh layout.
 */
package com.example.onlock.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TaskRefreshReceiver extends BroadcastReceiver {
    final TaskFragment fragment;

    TaskRefreshReceiver(TaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "com.example.onlock.application.REFRESHVIEW_TASK":
                fragment.loadTasks(fragment.userInfo, null);
                fragment.loadPendingTasks(fragment.userInfo, null);
                break;
        }
    }
}
