/*
 * Reads the time from the Date header of the server's HTTP reply and stores it in
 * MainActivity.currentTimeText as yyyyMMddHHmmss text. It reports through uiHandler with
 * what=36111 on success or what=36112 on any exception.
 */
package com.example.onlock.activity;

import android.os.Message;
import android.util.Log;

import com.example.onlock.util.AppState;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

class TimeSyncTask implements Runnable {
    final MainActivity activity;

    TimeSyncTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // One Message is created up front, so both the success path and the catch path send it,
        // each with its own what.
        Message message = new Message();
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            // The URL is built from AppState.serverIp as host and AppState.serverPort as port, so both
            // must be set before this runs.
            URL url = new URL("http://" + AppState.serverIp + ":" + AppState.serverPort);
            Log.i("TAG", "校时服务器：http://" + AppState.serverIp + ":" + AppState.serverPort);
            URLConnection uc = url.openConnection();
            uc.connect();
            long res = uc.getDate();
            ((java.net.HttpURLConnection) uc).disconnect();
            Date date = new Date(res);
            activity.currentTimeText = timeFormat.format(date);
            Log.i("TAG", "获取时间times=" + activity.currentTimeText);
            message.what = 36111;
            activity.uiHandler.sendMessage(message);
        } catch (Exception e) {
            // Any failure, from building the URL through connect, ends up here, and
            // currentTimeText then keeps its earlier value.
            message.what = 36112;
            activity.uiHandler.sendMessage(message);
            e.printStackTrace();
        }
    }
}
