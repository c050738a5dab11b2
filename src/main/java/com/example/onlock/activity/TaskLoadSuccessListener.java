/*
 * Ends the load after a lock sync succeeded. On a message of 1 it closes the dialog, shows a
 * success toast, broadcasts a task-list refresh, plays the success sound, marks the status as
 * sent, sets AppState.sequence to 4 and closes the activity. Any other message shows a failure
 * toast and closes the activity as well.
 */
package com.example.onlock.activity;

import android.media.MediaPlayer;

import com.android.volley.Response;
import com.example.anzhiyun.R;
import com.example.onlock.entity.downloadTaskInfo;
import com.example.onlock.util.AppState;

class TaskLoadSuccessListener implements Response.Listener {

    final TaskLoadHandler owner;

    TaskLoadSuccessListener(TaskLoadHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        handleSuccessResult((downloadTaskInfo) response);
    }

    public void handleSuccessResult(downloadTaskInfo downloadTaskInfo) {
        if (downloadTaskInfo.message == 1) {
            if (owner.activity.loadingDialog != null) {
                owner.activity.loadingDialog.dismiss();
                owner.activity.loadingDialog = null;
            }
            owner.activity.showToast("任务下发成功");
            owner.activity.sendBroadcastAction("com.example.onlock.application.REFRESHVIEW_TASK");
            // Any earlier player is stopped and released before being replaced, so only one player
            // is held at a time.
            if (owner.activity.mediaPlayer != null) {
                owner.activity.mediaPlayer.stop();
                owner.activity.mediaPlayer.release();
            }
            owner.activity.mediaPlayer = MediaPlayer.create(owner.activity, R.raw.tasksuceess);
            owner.activity.mediaPlayer.start();
            owner.activity.statusText.setText("已下发");
            // Shared state: TaskLoadBluetoothKeyRunnable sets this same field to 5 when it starts
            // sending.
            AppState.sequence = 4;
            owner.activity.finish();
        } else {
            if (owner.activity.loadingDialog != null) {
                owner.activity.loadingDialog.dismiss();
                owner.activity.loadingDialog = null;
            }
            owner.activity.showToast("任务下发失败");
            owner.activity.finish();
        }
    }
}
