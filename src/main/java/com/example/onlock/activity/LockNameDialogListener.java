/*
 * Closes the lock-name result dialog on either button and then dismisses the activity's loading
 * dialog, which LockNameResponseListener leaves showing while the result is on screen.
 */
package com.example.onlock.activity;

import android.app.Dialog;

import com.example.onlock.ui.CommomDialog;

class LockNameDialogListener implements CommomDialog.DialogCallback {
   final LockNameResponseListener parent;

   LockNameDialogListener(LockNameResponseListener parent) {
      this.parent = parent;
   }

   @Override
   public void onClick(Dialog dialog, boolean confirmed) {
      dialog.cancel();
      if (this.parent.host.activity.loadingDialog != null) {
         this.parent.host.activity.loadingDialog.dismiss();
         this.parent.host.activity.loadingDialog = null;
      }

   }
}
