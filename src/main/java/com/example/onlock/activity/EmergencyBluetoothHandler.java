/*
 * Handles message 3, the expiry step posted by the countdown timer, on the handler's thread. It
 * shows the expired text, disables the task button and turns the layout grey.
 */
package com.example.onlock.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

class EmergencyBluetoothHandler extends Handler {
   final EmergencyBluetoothLockActivity activity;

   EmergencyBluetoothHandler(EmergencyBluetoothLockActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message message) {
      switch(message.what) {
      case 3:
         this.activity.timeText.setText("密码的有效时间已到，请重新获取密码");
         this.activity.taskButton.setEnabled(false);
         this.activity.rootLayout.setBackgroundColor(Color.GRAY);
      default:
      }
   }
}
