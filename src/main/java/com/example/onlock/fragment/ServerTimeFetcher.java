/*
 * Runnable that reads the current time from the Date header of an HTTP response from the
 * configured server. It stores that time on the fragment as yyyyMMddHHmmss text and posts message
 * 1, or posts message 2 on any exception.
 */
package com.example.onlock.fragment;

import android.os.Message;
import android.util.Log;

import com.example.onlock.util.AppState;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

class ServerTimeFetcher implements Runnable {
    final KeyFragment keyFragment;

    ServerTimeFetcher(KeyFragment fragment) {
        this.keyFragment = fragment;
    }

    @Override
    public void run() {
        Message msg = new Message();
        // SimpleDateFormat uses the device's default time zone, so the stored text is the server
        // instant in local time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

        // Android rejects network access on the main thread, so this must run on a background
        // thread; that rejection would otherwise surface here as message 2.
        try {
            URL url = new URL("http://" + AppState.serverIp + ":" + AppState.serverPort);
            Log.i("TAG", "校时服务器：http://" + AppState.serverIp + ":" + AppState.serverPort);
            URLConnection uc = url.openConnection();
            uc.connect();
            long timestamp = uc.getDate();
            Date date = new Date(timestamp);
            // serverTime is written before the message is sent, so the receiving handler can read
            // it.
            keyFragment.serverTime = sdf.format(date);
            msg.what = 1;
            keyFragment.handler.sendMessage(msg);
        } catch (Exception e) {
            msg.what = 2;
            keyFragment.handler.sendMessage(msg);
            e.printStackTrace();
        }
    }
}
