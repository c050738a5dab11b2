/*
 * Runs once when the welcome timer fires: it starts the given intent and finishes the welcome
 * activity so it is not left on the back stack.
 */
package com.example.onlock.activity;

import android.content.Intent;

import java.util.TimerTask;

class WelcomeJumpTask extends TimerTask {
   final WelcomeActivity activity;
   final Intent intent;

   WelcomeJumpTask(WelcomeActivity activity, Intent intent) {
      super();
      this.activity = activity;
      this.intent = intent;
   }

   @Override
   public void run() {
      this.activity.startActivity(this.intent);
      this.activity.finish();
   }
}
