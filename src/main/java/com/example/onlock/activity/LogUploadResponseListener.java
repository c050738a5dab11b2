package com.example.onlock.activity;

import android.media.MediaPlayer;

import com.android.volley.Response;
import com.example.anzhiyun.R;
import com.example.onlock.entity.uploadLogInfo;
import com.example.onlock.util.AppPrefs;

class LogUploadResponseListener implements Response.Listener {
	final MainActivityHandler owner;

	LogUploadResponseListener(MainActivityHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(Object o) {
		this.handleUploadResponse((uploadLogInfo) o);
	}

	public void handleUploadResponse(uploadLogInfo resp) {
		if (resp.message == 1) {
			owner.activity.showToast("日志上传成功");
			// Success clears the offline log store written by saveOfflineLogs and the list in
			// memory that was saved there, so uploaded logs are not saved again.
			AppPrefs.clearOfflineLogs();
			owner.activity.offlineLogList.clear();
			if (owner.activity.soundPlayer != null) {
				owner.activity.soundPlayer.stop();
				owner.activity.soundPlayer.release();
			}
			owner.activity.soundPlayer = MediaPlayer.create(owner.activity,
					R.raw.logupsuccess);
			owner.activity.soundPlayer.start();
		} else {
			owner.activity.showToast("日志上传失败");
		}
	}
}
