/*
 * Runs a countdown on a button: each tick disables it and shows the seconds left, and finishing
 * restores the idle label and enables it again.
 */
package com.example.onlock.activity;

import android.os.CountDownTimer;
import android.widget.Button;

class CountdownButtonTimer extends CountDownTimer {
    final MainActivity activity;
    final Button button;

    CountdownButtonTimer(MainActivity activity, long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (millisUntilFinished <= 1) {
            button.setText("获取短信验证");
        } else {
            button.setEnabled(false);
            // Integer division floors the seconds, so 59900 ms left shows 59s.
            button.setText("已发送\n(" + millisUntilFinished / 1000 + "s)");
        }
    }

    @Override
    public void onFinish() {
        button.setText("获取短信验证");
        button.setEnabled(true);
    }
}
