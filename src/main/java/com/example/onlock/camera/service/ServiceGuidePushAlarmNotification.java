/*
 * Runs as a started service that registers itself with FunSDK as a result receiver on its first
 * start command. It then begins listening through the overridable startListen and turns each alarm
 * message into a system notification. The registered user id is its shared state: -1 means not
 * registered, so repeated start commands do not register twice, and onDestroy unregisters and
 * resets it. Alarm payloads are JSON; their time and event fields become the notification text,
 * and the message's str field becomes the title.
 */
package com.example.onlock.camera.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;

import com.example.anzhiyun.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收云端推送的设备报警，每条报警发一个通知（设备序列号、时间、事件）。
 */
public class ServiceGuidePushAlarmNotification extends Service implements IFunSDKResult {
    private static final String CHANNEL_ID = "camera_alarm";
    /**
     * -1 means no SDK registration; onStartCommand and onDestroy both decide what to do from the
     * sign of this value.
     */
    private int mUserId = -1;
    /**
     * Incremented for each notification so every alarm gets its own id instead of replacing the
     * previous one.
     */
    private int mNotifyId = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mUserId < 0) {
            mUserId = FunSDK.RegUser(this);
            startListen(mUserId);
        }
        // START_STICKY asks the system to recreate the service after it is killed; the new
        // instance starts at -1, so registration runs again.
        return START_STICKY;
    }

    /** 开始接收云端推送的报警。 */
    void startListen(int userId) {
        FunSDK.SysStartAlarmListen(userId, false);
    }

    @Override
    public void onDestroy() {
        if (mUserId >= 0) {
            FunSDK.UnRegUser(mUserId);
            mUserId = -1;
        }
        super.onDestroy();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only messages with what 5130 that carry a payload are handled; every other message is
        // ignored, and every path returns 0.
        if (msg.what == 5130 && msgContent.pData != null) {
            try {
                // The bytes are decoded with the default charset. Missing keys give empty strings,
                // so {"time":"10:00"} produces the text "10:00 " with a trailing space.
                JSONObject alarm = new JSONObject(new String(msgContent.pData));
                notifyAlarm(msgContent.str, alarm.optString("time") + " " + alarm.optString("event"));
            } catch (JSONException e) {
                // A malformed payload is logged and that alarm produces no notification.
                e.printStackTrace();
            }
        }
        return 0;
    }

    private void notifyAlarm(String title, String text) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Notification channels exist from Android O onward; creating the same channel id on each
        // alarm leaves the existing channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "报警", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.drawable.icon_device).setContentTitle(title).setContentText(text).setAutoCancel(true);
        // setAutoCancel removes the notification once it is tapped.
        manager.notify(mNotifyId++, builder.build());
    }
}
