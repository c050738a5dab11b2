package com.example.onlock.activity;

import android.os.Message;
import android.util.Log;

import com.example.onlock.util.AppState;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Same server time fetch as TimeSyncTask, but it reports on separate codes, 36113 for success and
 * 36114 for failure, so the handler can tell the key timing menu item apart.
 */
class KeyTimingTask implements Runnable {
    final MainActivity activity;

    KeyTimingTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A new Message is built on each run, because a sent Message must not be reused.
        Message message = new Message();
        // yyyyMMddHHmmss gives 14 digits in the device's time zone.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            // Only the HTTP Date header of the app server is read, never the body.
            URL url = new URL("http://" + AppState.serverIp + ":" + AppState.serverPort);
            Log.i("TAG", "校时服务器：http://" + AppState.serverIp + ":" + AppState.serverPort);
            URLConnection uc = url.openConnection();
            uc.connect();
            // A missing Date header yields 0 here, not an exception, so success is still reported.
            long res = uc.getDate();
            ((java.net.HttpURLConnection) uc).disconnect();
            Date date = new Date(res);
            activity.currentTimeText = timeFormat.format(date);
            Log.i("TAG", "获取时间times=" + activity.currentTimeText);
            // currentTimeText is set before the message is sent, so the handler reads the new
            // value.
            message.what = 36113;
            activity.uiHandler.sendMessage(message);
        } catch (Exception e) {
            // Any failure, from a malformed URL to no connection, reports 36114.
            message.what = 36114;
            activity.uiHandler.sendMessage(message);
            e.printStackTrace();
        }
    }
}
