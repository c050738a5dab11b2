/*
 * Volley success callback for the lock-map request. It closes LockMapctivity's loading dialog,
 * then draws the lock markers when the response's message field is 1 and otherwise shows a retry
 * toast.
 */
package com.example.onlock.map;

import com.android.volley.Response;
import com.example.onlock.entity.FavoritePointInfo;

class LockMapResponseListener implements Response.Listener<FavoritePointInfo> {
    final LockMapctivity activity;

    LockMapResponseListener(LockMapctivity lockMapctivity) {
        this.activity = lockMapctivity;
    }

    @Override
    public void onResponse(FavoritePointInfo response) {
        handlePointInfo(response);
    }

    public void handlePointInfo(FavoritePointInfo pointInfo) {
        if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
            this.activity.loadingDialog = null;
        }
        // Only the value 1 counts as success; on any other value the point list is never read.
        if (pointInfo.getMessage() == 1) {
            this.activity.showLockMarkers(pointInfo);
        } else {
            this.activity.showToast("数据请求失败，请重试");
            if (this.activity.loadingDialog != null) {
                this.activity.loadingDialog.dismiss();
                this.activity.loadingDialog = null;
            }
        }
    }
}
