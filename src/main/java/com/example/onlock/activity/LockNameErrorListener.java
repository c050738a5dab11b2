/*
 * Handles a failed lock-name request: it shows a network-error toast, then dismisses and clears
 * the activity's loading dialog so the next request can create a new one.
 */
package com.example.onlock.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.onlock.util.ToastUtil;

class LockNameErrorListener implements Response.ErrorListener {
   final MainActivityHandler host;

   LockNameErrorListener(MainActivityHandler host) {
      this.host = host;
   }

   @Override
   public void onErrorResponse(VolleyError error) {
      ToastUtil.showToast("网络异常");
      if (this.host.activity.loadingDialog != null) {
         this.host.activity.loadingDialog.dismiss();
         this.host.activity.loadingDialog = null;
      }

   }
}
