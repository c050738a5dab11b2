/*
 * Handles a tap on a task in the list. It finds the task lock whose unique id equals the
 * activity's currentLockId, picks the task time slot to use, and checks the current time against
 * that slot. When the time fits and a lock id is set, it starts the unlock exchange based on the
 * connected device name: a key-chain sync for JGLOCK-02 or an encrypted auth for JGLOCK03. Failed
 * checks end in a toast.
 */
package com.example.onlock.activity;

import android.view.View;
import android.widget.AdapterView;

import com.example.onlock.entity.TasksInfo;

class TaskItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivityHandler owner;

    TaskItemClickListener(MainActivityHandler owner2) {
        owner = owner2;
    }

    @Override
    // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int i = 0;
        // Scans every lock of the task; if several match currentLockId, the last one wins.
        for (int j = 0; j < owner.activity.taskBeans.get(position).getTask_locks_0().size(); j++) {
            for (int k = 0; k < owner.activity.taskBeans.get(position).getTask_locks_0().get(j).getLockInfo().size(); k++) {
                if (owner.activity.currentLockId.equals(owner.activity.taskBeans.get(position).getTask_locks_0().get(j).getLockInfo().get(k).getUnique_id())) {
                    // taskLockId is not reset before the scan, so when nothing matches it keeps
                    // the value from an earlier tap.
                    owner.activity.taskLockId = owner.activity.taskBeans.get(position).getTask_locks_0().get(j).getLockInfo().get(k).getUnique_id();
                }
            }
        }
        String now = owner.activity.currentTimeText;
        int len = owner.activity.taskBeans.get(position).getTask_time().size();
        // The first slot holding the current time is kept; otherwise the last slot is.
        while (i < len) {
            // Dashes, colons and spaces are stripped, so a start written as yyyy-MM-dd HH:mm:ss
            // becomes a yyyyMMddHHmmss digit string. Long.parseLong can then compare it with
            // currentTimeText, which must use the same digit form.
            owner.activity.taskStartTime = owner.activity.taskBeans.get(position).getTask_time().get(i).getStart_time().replace("-", "").replace(":", "").replace(" ", "").trim();
            owner.activity.taskEndTime = owner.activity.taskBeans.get(position).getTask_time().get(i).getEnd_time().replace("-", "").replace(":", "").replace(" ", "").trim();
            i++;
            if (Long.parseLong(now) >= Long.parseLong(owner.activity.taskStartTime) && Long.parseLong(now) <= Long.parseLong(owner.activity.taskEndTime)) {
                break;
            }
        }
        // These stay null only when the task has no time slots and no earlier tap has set them.
        if (owner.activity.taskStartTime == null || owner.activity.taskEndTime == null) {
            owner.activity.showToast("任务时间已过");
            return;
        }
        if (Long.parseLong(now) < Long.parseLong(owner.activity.taskStartTime)) {
            owner.activity.showToast("任务时间未到");
        } else if (Long.parseLong(now) > Long.parseLong(owner.activity.taskEndTime)) {
            owner.activity.showToast("任务时间已过");
        } else if (owner.activity.taskLockId == null || owner.activity.taskLockId.equals("")) {
            owner.activity.showToast("锁具未编码");
        } else if (com.example.onlock.util.AppState.connectedName.contains("JGLOCK-02")) {
            com.example.onlock.util.AppState.sequence = 106;
            MainActivity.bluetoothService.syncKeyChain(owner.activity.userInfo, owner.activity.taskLockId, owner.activity.taskStartTime, owner.activity.taskEndTime, owner.activity.lockResponse);
        } else if (com.example.onlock.util.AppState.connectedName.contains("JGLOCK03")) {
            com.example.onlock.util.AppState.sequence = 204;
            if (!MainActivity.bluetoothService.sendEncryptedAuth()) {
                if (owner.activity.loadingDialog != null) {
                    owner.activity.loadingDialog.dismiss();
                    owner.activity.loadingDialog = null;
                }
                owner.activity.showToast("蓝牙锁未连接");
            }
            // The unlock dialog is dismissed whether or not the auth command could be sent.
            if (owner.activity.unlockDialog != null) {
                owner.activity.unlockDialog.dismiss();
            }
        }
    }
}
