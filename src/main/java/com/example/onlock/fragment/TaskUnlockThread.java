/*
 * Background thread that sends the offline task at the chosen row to the connected key. It
 * collects every lock unique id of the task into the static KeyFragment.taskLockIds, then calls
 * sendOfflineTask. If the send fails, it clears the loading dialog and shows a toast.
 */
package com.example.onlock.fragment;

import com.example.onlock.activity.MainActivity;
import com.example.onlock.util.AppState;

import java.util.ArrayList;

class TaskUnlockThread extends Thread {
    final TaskItemClickListener owner;
    final int position;

    TaskUnlockThread(TaskItemClickListener listener, int position) {
        this.owner = listener;
        this.position = position;
    }

    @Override
    public void run() {
        int locksetCount = owner.owner.keyFragment.tasks.get(this.position)
                .getTask_locks_0().size();
        String startTime = owner.owner.keyFragment.tasks.get(this.position).getTask_time().get(0).getStart_time();
        String endTime = owner.owner.keyFragment.tasks.get(this.position).getTask_time().get(0).getEnd_time();
        int userId = owner.owner.keyFragment.userInfo.getUser().getUser_id();

        // A new list replaces the old one on each run. For example, a task with two locksets
        // holding two and one LockInfo entries gives locksetCount 2 and three ids.
        KeyFragment.taskLockIds = new ArrayList();
        for (int i = 0; i < locksetCount; i++) {
            for (int j = 0; j < owner.owner.keyFragment.tasks.get(this.position).getTask_locks_0().get(i).getLockInfo().size(); j++) {
                KeyFragment.taskLockIds.add(owner.owner.keyFragment.tasks.get(this.position).getTask_locks_0().get(i).getLockInfo().get(j).getUnique_id());
            }
        }

        AppState.sequence = 210;
        // Unlike in TaskListHandler, the start and end times are passed in their original format,
        // not stripped.
        boolean sent = MainActivity.bluetoothService.sendOfflineTask(locksetCount, userId, startTime, endTime,
                owner.owner.keyFragment.serverTime);

        if (!sent) {
            if (owner.owner.keyFragment.loadingDialog != null) {
                owner.owner.keyFragment.loadingDialog.dismiss();
                owner.owner.keyFragment.loadingDialog = null;
            }
            owner.owner.keyFragment.showToast("蓝牙钥匙未连接");
        }
    }
}
