/*
 * Handles the reply to the leave-site log upload: the dialog is dismissed, then message 1 clears
 * pendingLogs, marks leaveSiteConfirmed and plays a success sound, while any other value plays a
 * failure sound and toasts failure. Both branches stop location updates and notifyPlayer.
 */
package com.example.onlock.activity;

import android.media.MediaPlayer;

import com.android.volley.Response;
import com.example.anzhiyun.R;
import com.example.onlock.entity.uploadLogInfo;

class LeaveSiteUploadListener implements Response.Listener {
	final MainActivityHandler owner;

	LeaveSiteUploadListener(MainActivityHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(Object o) {
		this.handleUploadResult((uploadLogInfo) o);
	}

	public void handleUploadResult(uploadLogInfo resp) {
		if (owner.activity.loadingDialog != null) {
			owner.activity.loadingDialog.dismiss();
			owner.activity.loadingDialog = null;
		}
		if (resp.message == 1) {
			// Only a confirmed upload empties pendingLogs; on failure they stay in memory.
			owner.activity.pendingLogs.clear();
			owner.activity.showToast("离站日志上传成功");
			if (owner.activity.soundPlayer != null) {
				owner.activity.soundPlayer.stop();
				owner.activity.soundPlayer.release();
			}
			owner.activity.soundPlayer = MediaPlayer.create(owner.activity,
					R.raw.lizhansuccess);
			owner.activity.soundPlayer.start();
			// leaveSiteConfirmed is set only on this path, not on failure and not in
			// LeaveSiteConfirmErrorListener.
			owner.activity.leaveSiteConfirmed = true;
			owner.activity.locationManager.removeUpdates(owner.activity.locationListener);
			owner.activity.notifyPlayer.stop();
		} else {
			if (owner.activity.soundPlayer != null) {
				owner.activity.soundPlayer.stop();
				owner.activity.soundPlayer.release();
			}
			owner.activity.soundPlayer = MediaPlayer.create(owner.activity,
					R.raw.lizhanfal);
			owner.activity.soundPlayer.start();
			owner.activity.locationManager.removeUpdates(owner.activity.locationListener);
			owner.activity.notifyPlayer.stop();
			owner.activity.showToast("离站日志上传失败");
		}
	}
}
