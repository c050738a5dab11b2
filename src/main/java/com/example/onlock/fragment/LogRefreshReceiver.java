/*
 * Broadcast receiver for LogFragment that turns a log refresh broadcast into message 1 on the
 * fragment's handler, so the list update runs on that handler's thread; other actions are ignored.
 */
package com.example.onlock.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class LogRefreshReceiver extends BroadcastReceiver {
    final LogFragment fragment;

    LogRefreshReceiver(LogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "com.example.onlock.application.REFRESHVIEW_LOG":
                //发送消息更新列表
                Message meg = Message.obtain();
                meg.what = 1;
                fragment.handler.sendMessage(meg);
                break;
            default:
                break;
        }

    }
}
