package com.example.onlock.fragment;

import android.view.View;

/**
 * Sets the first coding mode: core type 3 for a Bluetooth lock, otherwise 1, before coding starts.
 */
class SelectLockModeListener implements View.OnClickListener {
    final LocksetFragment fragment;
    final int position;

    SelectLockModeListener(LocksetFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (fragment.lockTypeName.equals("蓝牙锁")) {
            // lockCoreType is static, so the value is shared by every fragment instance and must be set
            // before startEncoding reads it.
            LocksetFragment.lockCoreType = "3";
        } else {
            LocksetFragment.lockCoreType = "1";
        }
        fragment.codeDialog.dismiss();
        fragment.startEncoding(position);
    }
}
