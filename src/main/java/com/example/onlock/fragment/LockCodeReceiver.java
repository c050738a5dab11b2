/*
 * Broadcast receiver for LocksetFragment that turns lock coding results into toasts and UI
 * updates. Each of the five result actions closes the loading dialog and sets AppState.sequence to
 * 4. A successful coding also reloads the lock list. The location action is not handled here but
 * passed to the fragment's handler as message 2, and unknown actions are ignored.
 */
package com.example.onlock.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.example.onlock.util.AppState;

class LockCodeReceiver extends BroadcastReceiver {
    final LocksetFragment fragment;

    LockCodeReceiver(LocksetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            // The lock was already coded; it is reported as installed and no reload follows.
            case "com.example.onlock.application.LOCK_CODE_ED"://锁具已编码
                fragment.showToast("锁具已安装");
                if (fragment.loadingDialog != null) {
                    fragment.loadingDialog.dismiss();
                    fragment.loadingDialog = null;
                }
                AppState.sequence = 4;
                break;
            case "com.example.onlock.application.LOCK_CODE_SUCCESS"://编码成功
                fragment.showToast("编码成功");
                if (fragment.loadingDialog != null) {
                    fragment.loadingDialog.dismiss();
                    fragment.loadingDialog = null;
                }
                AppState.sequence = 4;
                // reloadAfterEncoding is set before reloading, so the list response does not add the
                // header view a second time.
                fragment.reloadAfterEncoding = true;
                //更新列表
                fragment.loadLocks(null);
                break;
            case "com.example.onlock.application.LOCK_CODE_YC":
                //编码失败
                fragment.showToast("编码失败");
                if (fragment.loadingDialog != null) {
                    fragment.loadingDialog.dismiss();
                    fragment.loadingDialog = null;
                }
                AppState.sequence = 4;
                break;

            // Coding failed because the key and the lock were not connected.
            case "com.example.onlock.application.LOCK_CODE_DEFEAT":
                //编码失败
                fragment.showToast("编码失败，钥匙与锁具未连接");
                AppState.sequence = 4;
                if (fragment.loadingDialog != null) {
                    fragment.loadingDialog.dismiss();
                    fragment.loadingDialog = null;
                }
                break;

            // Authorisation failed; the toast asks the user to check that a key is bound.
            case "com.example.onlock.application.LOCK_SYNC_DEFEAT":
                //授权失败
                fragment.showToast("授权失败,请确认是否绑定钥匙");
                if (fragment.loadingDialog != null) {
                    fragment.loadingDialog.dismiss();
                    fragment.loadingDialog = null;
                }
                AppState.sequence = 4;
                break;
            case "com.example.onlock.application.LOCK_INFO_LOCATION":
                // 交给handler处理锁具位置信息
                Message msg = new Message();
                // The handler tells messages apart by what, so 2 must match the case the
                // fragment's handler uses for lock location.
                msg.what = 2;
                fragment.handler.sendMessage(msg);
                break;
            default:
                break;
        }
    }
}
