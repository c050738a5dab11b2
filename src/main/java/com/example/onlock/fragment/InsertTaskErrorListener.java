/*
 * Volley error callback for the task insert request; any network or server error shows the same
 * failure toast as a rejected insert.
 */
package com.example.onlock.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class InsertTaskErrorListener implements Response.ErrorListener {
    final ApplyTaskConfirmListener confirm;

    InsertTaskErrorListener(ApplyTaskConfirmListener confirm) {
        this.confirm = confirm;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        confirm.applyTask.fragment.showToast("任务申请失败");
    }
}
