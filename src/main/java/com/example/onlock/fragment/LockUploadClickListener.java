/*
 * Click handler for the upload action of a lock row. With location enabled and a Bluetooth service
 * present, it shows a loading dialog, loads the row's one or two core ids into the fragment and
 * stores its lock id. It then asks the connected device for the lock id, choosing the request by
 * device name. Each early exit closes and clears the loading dialog; the ids and lockId stay on
 * the fragment for the match step.
 */
package com.example.onlock.fragment;

import android.view.View;

import com.example.onlock.activity.MainActivity;
import com.example.onlock.ui.LoadingDialog;
import com.example.onlock.util.AppState;

class LockUploadClickListener implements View.OnClickListener {
    final LocksetFragment locksetFragment;
    final int position;

    LockUploadClickListener(LocksetFragment fragment, int position) {
        this.locksetFragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (locksetFragment.isLocationEnabled()) {
            // With no service there is nothing to send, so the loading dialog is cleared and the
            // click ends.
            if (MainActivity.bluetoothService == null) {
                locksetFragment.showToast("蓝牙未连接");
                if (locksetFragment.loadingDialog != null) {
                    locksetFragment.loadingDialog.dismiss();
                    locksetFragment.loadingDialog = null;
                }
                return;
            }

            if (locksetFragment.loadingDialog == null) {
                locksetFragment.loadingDialog = new LoadingDialog(locksetFragment.getActivity(), "正在上传");
                locksetFragment.loadingDialog.show();
            }

            // Both ids are reset first so that a value from an earlier row cannot survive. One
            // LockInfo sets only firstCoreId, two set both, and three or more still set only the
            // first.
            locksetFragment.firstCoreId = null;
            locksetFragment.secondCoreId = null;
            // position is one-based: position 1 reads getLocks().get(0).
            if (locksetFragment.locksetInfo.getLocks().get(position - 1).getLockInfo() != null &&
                    locksetFragment.locksetInfo.getLocks().get(position - 1).getLockInfo().size() > 0) {
                locksetFragment.firstCoreId = locksetFragment.locksetInfo.getLocks().get(position - 1)
                        .getLockInfo().get(0).getUnique_id();
                if (locksetFragment.locksetInfo.getLocks().get(position - 1).getLockInfo().size() == 2) {
                    locksetFragment.secondCoreId = locksetFragment.locksetInfo.getLocks().get(position - 1)
                            .getLockInfo().get(1).getUnique_id();
                }
            }

            locksetFragment.lockId = locksetFragment.locksetInfo.getLocks().get(position - 1).getLocks_id();

            // A lock without LockInfo entries keeps firstCoreId null and is reported as not
            // encoded.
            if (locksetFragment.firstCoreId == null) {
                locksetFragment.showToast("锁具未编码");
                if (locksetFragment.loadingDialog != null) {
                    locksetFragment.loadingDialog.dismiss();
                    locksetFragment.loadingDialog = null;
                }
                return;
            }

            // A null name falls to the else branch, matching the id source that LockMatchHandler
            // picks for the same names.
            if (AppState.connectedName != null && (AppState.connectedName.contains("JGKEY-01")
                    || AppState.connectedName.contains("JGLOCK-02"))) {
                AppState.sequence = 162;
                boolean flag = MainActivity.bluetoothService.requestLockId();
                if (!flag) {
                    // On a failed request, this path also calls reset on the service; the other
                    // path does not.
                    MainActivity.bluetoothService.reset();
                    locksetFragment.showToast("蓝牙未连接");
                    if (locksetFragment.loadingDialog != null) {
                        locksetFragment.loadingDialog.dismiss();
                        locksetFragment.loadingDialog = null;
                    }
                }
            } else {
                AppState.sequence = 221;
                boolean flag = MainActivity.bluetoothService.requestKeyLockId();
                if (!flag) {
                    if (locksetFragment.loadingDialog != null) {
                        locksetFragment.loadingDialog.dismiss();
                        locksetFragment.loadingDialog = null;
                    }
                    locksetFragment.showToast("蓝牙未连接");
                }
            }
        } else {
            locksetFragment.showLocationPrompt();
        }
    }
}
