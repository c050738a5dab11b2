/*
 * Handles a failed lock-info request by showing a network-error toast; it leaves the host handler
 * and any loading dialog untouched.
 */
package com.example.onlock.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.onlock.util.ToastUtil;

class LockInfoErrorListener implements Response.ErrorListener {
   final MainActivityHandler host;

   LockInfoErrorListener(MainActivityHandler host) {
      this.host = host;
   }

   @Override
   public void onErrorResponse(VolleyError error) {
      ToastUtil.showToast("网络异常");
   }
}
