/*
 * Handles a log upload reply: the dialog is dismissed, then message 1 clears pendingLogs, toasts
 * success and plays the upload-success sound, while any other value only toasts failure and leaves
 * pendingLogs as they were.
 */
package com.example.onlock.activity;

import android.media.MediaPlayer;

import com.android.volley.Response;
import com.example.anzhiyun.R;
import com.example.onlock.entity.uploadLogInfo;
import com.example.onlock.util.ToastUtil;

class LogUploadResultListener implements Response.Listener {
	final MainActivityHandler owner;

	LogUploadResultListener(MainActivityHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(Object o) {
		this.handleUploadResult((uploadLogInfo) o);
	}

	public void handleUploadResult(uploadLogInfo uploadLogs) {
		if (owner.activity.loadingDialog != null) {
			owner.activity.loadingDialog.dismiss();
			owner.activity.loadingDialog = null;
		}
		if (uploadLogs.message == 1) {
			owner.activity.pendingLogs.clear();
			// Toasts go through ToastUtil here rather than the activity's showToast used by
			// LeaveSiteUploadListener.
			ToastUtil.showToast("日志上传成功");
			if (owner.activity.soundPlayer != null) {
				owner.activity.soundPlayer.stop();
				owner.activity.soundPlayer.release();
			}
			owner.activity.soundPlayer = MediaPlayer.create(owner.activity,
					R.raw.logupsuccess);
			owner.activity.soundPlayer.start();
		} else {
			ToastUtil.showToast("日志上传失败");
		}
	}
}
