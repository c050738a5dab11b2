package com.example.onlock.adapterxm;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * A loaded alarm picture (arg1 position, obj bitmap) goes into the row that still shows that
 * position; rows scrolled away are skipped.
 */
class AlarmImageHandler extends Handler {
    final ListAdapterDeviceAlarmInfo adapter;

    AlarmImageHandler(ListAdapterDeviceAlarmInfo adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only the adapter's own message code is handled. Other codes on this handler are dropped.
        if (msg.what == adapter.messageWhat) {
            // arg1 is the list position the bitmap was loaded for.
            ListAdapterDeviceAlarmInfo.AlarmViewHolder holder = adapter.findHolderByPosition(msg.arg1);
            if (holder != null) {
                adapter.loadImage(holder.imageView, msg.arg1, null, (Bitmap) msg.obj);
            }
        }
    }
}
