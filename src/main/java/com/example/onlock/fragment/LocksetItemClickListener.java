/*
 * Click handler that starts coding the lock at position - 1 once a key is connected, which means
 * AppState.connectedName and connectedAddress are both set. Lock types 2 and 3 first get a dialog
 * for choosing the coding mode, and other types are coded directly.
 */
package com.example.onlock.fragment;

import android.view.View;

import com.example.onlock.util.AppState;

class LocksetItemClickListener  implements View.OnClickListener {
    final LocksetFragment fragment;
    final int position;

    LocksetItemClickListener(LocksetFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Both values must be non-null, and an empty string still passes this check.
        if (AppState.connectedName != null && AppState.connectedAddress != null) {
            //当锁的类型为蓝牙锁的或者都符合的迷锁，弹出特定的选择编码窗口，其他直接编码
            if (!fragment.locksetInfo.getLocks().get(position - 1).getLocks_type().
                    equals("2") &&
                    !fragment.locksetInfo.getLocks().get(position - 1).getLocks_type().
                            equals("3")) {
                // Lock types other than 2 and 3 always use core type 3 without showing the selector.
                LocksetFragment.lockCoreType = "3";
                fragment.startEncoding(position);
            } else {
                fragment.showCodeSelectDialog(position);
            }
        } else {
            fragment.showToast("钥匙未连接");
        }

    }
}
