/*
 * Fetches the current time from the Date header of the server's HTTP reply and stores it in
 * activity.currentTimeText as yyyyMMddHHmmss text. It then posts what=3803 to uiHandler, or
 * what=3804 on any exception. It does network I/O, so it has to run off the Android main thread.
 */
package com.example.onlock.activity;

import android.os.Message;
import android.util.Log;

import com.example.onlock.util.AppState;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

class TimeSyncBackupTask implements Runnable {
    final MainActivity activity;

    TimeSyncBackupTask(MainActivity activity) {
        this.activity = activity;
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
            // getDate returns milliseconds since the epoch taken from the Date header, or 0 when
            // the header is absent; 0 formats as the epoch itself.
            long res = uc.getDate();
            ((java.net.HttpURLConnection) uc).disconnect();
            Date date = new Date(res);
            activity.currentTimeText = timeFormat.format(date);
            Log.i("TAG", "获取时间times=" + activity.currentTimeText);
            message.what = 3803;
            activity.uiHandler.sendMessage(message);
        } catch (Exception e) {
            message.what = 3804;
            activity.uiHandler.sendMessage(message);
            e.printStackTrace();
        }
    }
}
