/*
 * The same server time fetch, except that the success code depends on the action string given at
 * construction: one value posts 3801 and the other posts 205. Any failure posts 3802.
 * currentTimeText is written before the message is sent, so the handler can read it.
 */
package com.example.onlock.activity;

import android.os.Message;
import android.util.Log;

import com.example.onlock.util.AppState;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

class TimeSyncLockTask implements Runnable {
    final MainActivity activity;
    final String action;

    TimeSyncLockTask(MainActivity activity, String action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        Message message = new Message();
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            URL url = new URL("http://" + AppState.serverIp + ":" + AppState.serverPort);
            Log.i("TAG", "校时服务器：http://" + AppState.serverIp + ":" + AppState.serverPort);
            URLConnection uc = url.openConnection();
            uc.connect();
            // The connection is cast to HttpURLConnection for disconnect; this holds because the
            // URL is always built with the http scheme.
            long res = uc.getDate();
            ((java.net.HttpURLConnection) uc).disconnect();
            Date date = new Date(res);
            activity.currentTimeText = timeFormat.format(date);
            Log.i("TAG", "获取时间times=" + activity.currentTimeText);
            if (action.equals("蓝牙锁")) {
                message.what = 3801;
                activity.uiHandler.sendMessage(message);
            } else if (action.equals("非蓝牙锁")) {
                message.what = 205;
                activity.uiHandler.sendMessage(message);
            }
        } catch (Exception e) {
            message.what = 3802;
            activity.uiHandler.sendMessage(message);
            e.printStackTrace();
        }
    }
}
