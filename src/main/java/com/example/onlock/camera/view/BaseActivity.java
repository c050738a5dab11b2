/*
 * Base for camera pages, adding a lazily created wait dialog, toasts from string resources and a
 * linear search over string arrays.
 */
package com.example.onlock.camera.view;

import com.example.onlock.camera.utils.DialogWaitting;

/**
 * 摄像头页面的基类：等待对话框、按资源 id 提示。
 */
public class BaseActivity extends com.example.onlock.activity.BaseActivity {
    private DialogWaitting mWaitDialog = null;

    public void showWaitDialog() {
        if (mWaitDialog == null) {
            mWaitDialog = new DialogWaitting(this);
        }
        // Skips showing on a finishing activity and avoids a second show while the dialog is
        // visible.
        if (!isFinishing() && !mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
    }

    public void hideWaitDialog() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public boolean contains(String[] array, String value) {
        for (String s : array) {
            // Exact, case-sensitive match; an empty array returns false.
            if (s.equals(value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity goes away.
        hideWaitDialog();
        super.onDestroy();
    }
}
