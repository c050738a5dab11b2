/*
 * Turns the two broadcast actions the emergency unlock screen listens for into handler messages,
 * so the UI work runs in EmergencyUnlockHandler. REDLOCKINFOJINJI becomes message 1 and LIXIANTASK
 * becomes message 2; any other action sends nothing.
 */
package com.example.onlock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class EmergencyUnlockReceiver extends BroadcastReceiver {
   final EmergencyUnlockActivity activity;

   EmergencyUnlockReceiver(EmergencyUnlockActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      Message message = Message.obtain();
      switch(action) {
      case "com.example.onlock.application.REDLOCKINFOJINJI":
         message.what = 1;
         this.activity.handler.sendMessage(message);
         break;
      case "com.example.onlock.application.LIXIANTASK":
         message.what = 2;
         this.activity.handler.sendMessage(message);
      }

   }
}
