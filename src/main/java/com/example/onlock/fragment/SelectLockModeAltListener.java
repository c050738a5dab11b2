/*
 * Sets the static lockCoreType after closing codeDialog and before startEncoding, so the coding
 * run reads the chosen mode; the choice depends on fragment.lockTypeName compared with 蓝牙锁
 * (Bluetooth lock).
 */
package com.example.onlock.fragment;

import android.view.View;

/**
 * Sets the alternative coding mode: core type 4 for a Bluetooth lock, otherwise 2.
 */
class SelectLockModeAltListener implements View.OnClickListener {
    final LocksetFragment fragment;
    final int position;

    SelectLockModeAltListener(LocksetFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (fragment.lockTypeName.equals("蓝牙锁")) {
            LocksetFragment.lockCoreType = "4";
        } else {
            LocksetFragment.lockCoreType = "2";
        }
        fragment.codeDialog.dismiss();
        fragment.startEncoding(position);
    }
}
