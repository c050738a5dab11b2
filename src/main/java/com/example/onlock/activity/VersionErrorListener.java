/*
 * Handles a failed version check: it shows a network-error toast, hides the loading dialog, marks
 * that there is no new version and logs the failure. No login request is sent on this path.
 */
package com.example.onlock.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.onlock.application.BaseApplication;

class VersionErrorListener implements Response.ErrorListener {
   final LoginActivity activity;

   VersionErrorListener(LoginActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onErrorResponse(VolleyError error) {
      this.activity.showToast("网络异常");
      if (!this.activity.isFinishing() && this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
         this.activity.loadingDialog.dismiss();
      }

      BaseApplication.hasNewVersion = false;
      Log.e("TAG", "版本检测失败");
   }
}
