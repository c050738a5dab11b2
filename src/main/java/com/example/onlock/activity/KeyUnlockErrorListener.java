/*
 * When a key-unlock request fails on the network, the operation is kept as an offline log instead.
 * A LogOffLineInfo is built from the activity's time text, the user id, the connected key address
 * and this lock code. It is appended to pendingLogs, and the whole list is persisted under
 * "logOffLineInfo". A sound then replaces any earlier player, and the loading dialog is closed.
 */
package com.example.onlock.activity;

import android.media.MediaPlayer;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.anzhiyun.R;
import com.example.onlock.entity.LogOffLineInfo;
import com.example.onlock.util.AppPrefs;
import com.example.onlock.util.AppState;
import com.example.onlock.util.ToastUtil;

class KeyUnlockErrorListener implements Response.ErrorListener {
	final MainActivityHandler owner;
	/**
	 * Lock code captured when the request was made, written into the log.
	 */
	final String lockCode;

	KeyUnlockErrorListener(MainActivityHandler owner, String lockCode) {
		this.owner = owner;
		this.lockCode = lockCode;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		ToastUtil.showToast("网络异常，日志保存本地");
		LogOffLineInfo logOffLineInfo = new LogOffLineInfo();
		logOffLineInfo.setOperation_time(owner.activity.currentTimeText);
		// Throws if LoginActivity.userId is not numeric, and then nothing is saved.
		logOffLineInfo.setUser_id(Integer.parseInt(LoginActivity.userId));
		logOffLineInfo.setLogs_task_type("钥匙开锁");
		logOffLineInfo.setKey_code(AppState.connectedAddress);
		logOffLineInfo.setLockcode(lockCode);
		logOffLineInfo.setLogs_status("操作成功");
		logOffLineInfo.setLogsType(1);
		logOffLineInfo.setLock_open_type(owner.activity.openType);

		owner.activity.pendingLogs.add(logOffLineInfo);
		// The full list is saved, not just the new entry, so earlier unsent logs stay persisted
		// too.
		AppPrefs.savePendingLogs("logOffLineInfo", owner.activity.pendingLogs);

		// The old player is stopped and released before a new one is created, so only one plays at
		// a time.
		if (owner.activity.soundPlayer != null) {
			owner.activity.soundPlayer.stop();
			owner.activity.soundPlayer.release();
		}
		owner.activity.soundPlayer = MediaPlayer.create(owner.activity,
				R.raw.lixianlog);
		owner.activity.soundPlayer.start();
		if (owner.activity.loadingDialog != null) {
			owner.activity.loadingDialog.dismiss();
			owner.activity.loadingDialog = null;
		}
	}
}
