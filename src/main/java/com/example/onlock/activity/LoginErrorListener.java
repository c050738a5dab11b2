/*
 * Handles a failed login request by logging it, showing a connection-error toast and hiding the
 * loading dialog.
 */
package com.example.onlock.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LoginErrorListener implements Response.ErrorListener {
   final LoginActivity activity;

   LoginErrorListener(LoginActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onErrorResponse(VolleyError error) {
      Log.i("TAG", "登录请求失败！");
      this.activity.showToast("网络连接失败！");
      // Dismissing is skipped while the activity is finishing or the dialog is hidden. The dialog
      // object is kept, since LoginClickListener shows it again.
      if (!this.activity.isFinishing() && this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
         this.activity.loadingDialog.dismiss();
      }

   }
}
