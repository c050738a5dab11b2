/*
 * When the leave-site confirmation fails on the network, the confirmation is kept as an offline
 * log. The dialog is closed, and a LogOffLineInfo stamped with the current time is appended to
 * offlineLogs. That list is persisted under "logOffLineInfos". A sound then replaces any earlier
 * player, location updates and notifyPlayer are stopped, and a toast reports local saving.
 */
package com.example.onlock.activity;

import android.media.MediaPlayer;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.anzhiyun.R;
import com.example.onlock.entity.LogOffLineInfo;
import com.example.onlock.util.AppPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;

class LeaveSiteConfirmErrorListener implements Response.ErrorListener {
	final MainActivityHandler owner;

	LeaveSiteConfirmErrorListener(MainActivityHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (owner.activity.loadingDialog != null) {
			owner.activity.loadingDialog.dismiss();
			owner.activity.loadingDialog = null;
		}
		// The timestamp is taken from the clock at this moment, in the device's default time zone,
		// rather than from the activity's time text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		LogOffLineInfo log = new LogOffLineInfo();
		log.setOperation_time(sdf.format(new Date()));
		// LoginActivity.userId must hold a numeric user id, or parseInt throws before the log
		// is saved.
		log.setUser_id(Integer.parseInt(LoginActivity.userId));
		log.setLogs_task_type("蓝牙关锁");
		log.setKey_code("");
		if (owner.activity.leaveSiteLockCode != null) {
			log.setLockcode(owner.activity.leaveSiteLockCode);
		} else {
			// The leave-site lock code is preferred; lockCode is used only when that one is
			// null.
			log.setLockcode(owner.activity.lockCode);
		}
		log.setLogs_status("操作成功");
		log.setLogsType(1);
		log.setLock_open_type(owner.activity.openType);
		owner.activity.offlineLogs.add(log);
		AppPrefs.saveOfflineLogs("logOffLineInfos",
				owner.activity.offlineLogs);

		if (owner.activity.soundPlayer != null) {
			owner.activity.soundPlayer.stop();
			owner.activity.soundPlayer.release();
		}
		owner.activity.soundPlayer = MediaPlayer.create(owner.activity,
				R.raw.lizhansuccesslog);
		owner.activity.soundPlayer.start();
		// Location updates end here just as on either reply in LeaveSiteUploadListener, so the
		// leave-site flow stops listening whatever the outcome.
		owner.activity.locationManager.removeUpdates(owner.activity.locationListener);
		owner.activity.notifyPlayer.stop();
		owner.activity.showToast("离站确认成功，日志保存本地");
	}
}
