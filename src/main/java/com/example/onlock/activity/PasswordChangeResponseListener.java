/*
 * Handles the change-password reply: it dismisses the loading dialog and shows a toast chosen by
 * rb.message, where 1 means success and any other value means failure. The activity is closed in
 * both cases.
 */
package com.example.onlock.activity;

import com.android.volley.Response;
import com.example.onlock.entity.ChangePasswordInfo;

class PasswordChangeResponseListener implements Response.Listener {
    final ChangePassWordActivity activity;

    PasswordChangeResponseListener(ChangePassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleChangeResult((ChangePasswordInfo) response);
    }

    public void handleChangeResult(ChangePasswordInfo rb) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
        if (rb.message == 1) {
            activity.showToast("密码修改成功！");
            activity.finish();
        } else {
            activity.showToast("密码修改失败！");
            activity.finish();
        }
    }
}
