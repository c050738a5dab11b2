/*
 * Fires once on a Timer thread 8 seconds after a lock-info query. If MainActivity.lockInfoReceived
 * is still false, it sets AppState.sequence to 4 and posts message 65 to uiHandler.
 */
package com.example.onlock.activity;

import android.os.Message;

import com.example.onlock.util.AppState;

import java.util.TimerTask;

class ConnectTimeoutTask extends TimerTask
{
 final ButtonClickListener parent;

 ConnectTimeoutTask(ButtonClickListener listener)
 {
     this.parent = listener;
 }

 public void run() {
     if(!parent.mainActivity.lockInfoReceived)
     {
         AppState.sequence = 4;
         Message message = Message.obtain();
         message.what = 65;
         parent.mainActivity.uiHandler.sendMessage(message);
     }
 }
}
