/*
 * Forwards the two local broadcasts that RecordFragment registers for into its handler: the
 * picture-selector action as code 0 and the delete-phone-source action as code 1. The work then
 * runs later on the handler's thread rather than inside onReceive.
 */
package com.example.onlock.fragmentxm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class RecordReceiver extends BroadcastReceiver {
    final RecordFragment fragment;

    RecordReceiver(RecordFragment recordFragment) {
        this.fragment = recordFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Message message = Message.obtain();
        switch (intent.getAction()) {
            case "com.example.onlock.application.PICTURE_SELECTOR":
                message.what = 0;
                this.fragment.handler.sendMessage(message);
                break;
            case "com.example.onlock.application.DELETE_PHONE_SOURCE":
                message.what = 1;
                this.fragment.handler.sendMessage(message);
                break;
        }
    }
}
