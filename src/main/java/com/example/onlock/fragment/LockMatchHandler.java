/*
 * Message handler for the lockset screen. Code 0 stops location updates. Code 2 checks the lock id
 * read over Bluetooth against the one or two core ids stored for the selected lock: a match starts
 * location, and a mismatch shows a toast and closes the info and loading dialogs. Other codes are
 * ignored.
 */
package com.example.onlock.fragment;

import android.os.Handler;
import android.os.Message;

import com.example.onlock.util.AppState;
import com.example.onlock.util.HexUtil;

class LockMatchHandler extends Handler {
    final LocksetFragment locksetFragment;

    LockMatchHandler(LocksetFragment fragment) {
        this.locksetFragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                locksetFragment.locationClient.stopLocation();
                break;
            case 2:
                String bleLockId;
                // && binds tighter than ||, so the hex path is taken when the name is null or
                // contains neither JGKEY-01 nor JGLOCK-02. Those two names use lockUniqueId, the
                // same split by name that LockUploadClickListener uses.
                if (AppState.connectedName == null || !AppState.connectedName.contains("JGKEY-01")
                        && !AppState.connectedName.contains("JGLOCK-02")) {
                    // Spaces are stripped, so hex text such as "0A 1B" is compared as "0A1B".
                    bleLockId = HexUtil.bytesToHex(AppState.lockIdBytes).replace(" ", "");
                } else {
                    bleLockId = AppState.lockUniqueId;
                }

                // secondCoreId may be null, so it is the argument of equals rather than the
                // receiver.
                if (!locksetFragment.firstCoreId.equals(bleLockId) &&
                        !bleLockId.equals(locksetFragment.secondCoreId)) {
                    locksetFragment.showToast("锁具不匹配");
                    if (locksetFragment.lockInfoDialog != null && locksetFragment.lockInfoDialog.isShowing()) {
                        locksetFragment.lockInfoDialog.cancel();
                        locksetFragment.lockInfoDialog = null;
                    }
                    if (locksetFragment.loadingDialog != null) {
                        locksetFragment.loadingDialog.dismiss();
                        locksetFragment.loadingDialog = null;
                    }
                } else {
                    locksetFragment.startLocation();
                }
        }
    }
}
