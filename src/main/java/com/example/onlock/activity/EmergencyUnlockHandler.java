/*
 * Applies UI changes on the emergency unlock screen for messages from its broadcast receiver (1
 * and 2) and from its countdown timer (3). Messages 1 and 2 dismiss the loading dialog, show a
 * status text, set the shared AppState.sequence to 166 and play a sound. Message 3 disables the
 * unlock controls and clears AppState.waiting.
 */
package com.example.onlock.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.example.anzhiyun.R;
import com.example.onlock.util.AppState;

class EmergencyUnlockHandler extends Handler {
   final EmergencyUnlockActivity activity;

   EmergencyUnlockHandler(EmergencyUnlockActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message message) {
      switch(message.what) {
      case 1:
         if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
            this.activity.loadingDialog = null;
         }

         this.activity.lockInfoText.setText("读取成功");
         AppState.sequence = 166;
         // The previous player is stopped and released before a new one is created, so clips never
         // overlap and its resources are freed.
         if (this.activity.mediaPlayer != null) {
            this.activity.mediaPlayer.stop();
            this.activity.mediaPlayer.release();
         }

         this.activity.mediaPlayer = MediaPlayer.create(this.activity, R.raw.readsuccess);
         this.activity.mediaPlayer.start();
         break;
      case 2:
         if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
            this.activity.loadingDialog = null;
         }

         this.activity.lockInfoText.setText("任务下发成功");
         AppState.sequence = 166;
         // Same replace-then-play order as above, here with the task-success clip.
         if (this.activity.mediaPlayer != null) {
            this.activity.mediaPlayer.stop();
            this.activity.mediaPlayer.release();
         }

         this.activity.mediaPlayer = MediaPlayer.create(this.activity, R.raw.tasksuceess);
         this.activity.mediaPlayer.start();
         break;
      // Reached when the countdown ends: the Bluetooth, task and lock-info buttons are disabled
      // and the layout turns grey.
      case 3:
         this.activity.timeText.setText("密码的有效时间已到，请重新获取密码");
         this.activity.bluetoothButton.setEnabled(false);
         this.activity.taskButton.setEnabled(false);
         this.activity.lockInfoButton.setEnabled(false);
         this.activity.rootLayout.setBackgroundColor(Color.GRAY);
         AppState.waiting = false;
      }

   }
}
