/*
 * Counts down the offline-unlock window on the emergency Bluetooth screen and shows the remaining
 * time on each tick. At the end it posts message 3 to the activity's handler, which locks the
 * screen.
 */
package com.example.onlock.activity;

import android.os.CountDownTimer;
import android.os.Message;

class EmergencyBluetoothCountDownTimer extends CountDownTimer {
   final EmergencyBluetoothLockActivity activity;

   EmergencyBluetoothCountDownTimer(EmergencyBluetoothLockActivity activity, long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
      this.activity = activity;
   }

   @Override
   public void onFinish() {
      Message message = Message.obtain();
      message.what = 3;
      this.activity.handler.sendMessage(message);
   }

   @Override
   public void onTick(long millisUntilFinished) {
      if (millisUntilFinished <= 1L) {
         this.activity.timeText.setText("密码的有效时间已到，请重新获取密码");
      } else {
         // Only whole seconds are passed on: 65,400 ms left gives 65 for formatTime.
         this.activity.timeText.setText("离线开锁功能还剩：" + this.activity.formatTime(millisUntilFinished / 1000L));
      }

   }
}
