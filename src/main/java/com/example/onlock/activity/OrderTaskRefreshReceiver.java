/*
 * Reloads the order task list when the REFRESHVIEW_ORDERTASK broadcast arrives. It passes a null
 * layout, so the reply is handled as a plain load and not as a pull-to-refresh.
 */
package com.example.onlock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OrderTaskRefreshReceiver extends BroadcastReceiver {
    final OrderTaskActivity activity;

    OrderTaskRefreshReceiver(OrderTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "com.example.onlock.application.REFRESHVIEW_ORDERTASK":
                // Without a user there is nothing to query, so the broadcast is ignored.
                if (activity.userInfo != null) {
                    activity.loadTasks(activity.userInfo, null);
                }
                break;
        }
    }
}
