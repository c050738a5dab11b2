/*
 * Runs the emergency unlock screen. It reads lock information, sends a ten-minute unlock task, or
 * connects to the key over Bluetooth. onCreate wires the buttons, registers a local broadcast
 * receiver for two actions, and starts a ten-minute countdown ticking each second. Each action
 * sets the shared AppState.sequence before calling MainActivity.bluetoothService. When a send
 * fails, it dismisses the loading dialog, shows a not-connected toast and sets the sequence to
 * 166. The receiver, handler and timer all get this activity, and onDestroy undoes the
 * registration, the timer, the connection and any media player.
 */
package com.example.onlock.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.ui.LoadingDialog;
import com.example.onlock.util.AppState;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 紧急解锁界面
 */
public class EmergencyUnlockActivity extends BaseActivity implements View.OnClickListener {
	Button taskButton;
	Button lockInfoButton;
	Button bluetoothButton;
	private Button backButton;
	TextView lockInfoText;
	TextView timeText;
	RelativeLayout rootLayout;
	MediaPlayer mediaPlayer;
	LoadingDialog loadingDialog;
	private final int modeFirst = 1;
	private final int modeSecond = 2;
	private final int modeThird = 3;
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergency_unlock);
		BaseApplication.getInstance().addActivity(this);
		initViews();
		// The receiver is registered here and unregistered in onDestroy. These two calls must stay
		// paired, or the receiver outlives the screen.
		registerUnlockReceiver();
		startCountdown();
	}

	/**
	 * 倒计时实现
	 */
	private void startCountdown() {
		// The timer runs 600000 ms with one tick per 1000 ms, and it receives this activity so it
		// can update the screen's fields.
		timer = new EmergencyUnlockCountDownTimer(this, 10 * 60 * 1000, 1 * 1000);
		timer.start();
	}

	private void registerUnlockReceiver() {
		LocalBroadcastManager.getInstance(this).registerReceiver(unlockReceiver, buildReceiverFilter());
	}

	/**
	 * This is built at field initialisation, before onCreate, so it already exists when
	 * registerUnlockReceiver runs.
	 */
	private final BroadcastReceiver unlockReceiver = new EmergencyUnlockReceiver(this);

	/**
	 * Only these two action strings reach the receiver through LocalBroadcastManager, so they must
	 * match the actions the senders broadcast.
	 */
	private static IntentFilter buildReceiverFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.onlock.application.REDLOCKINFOJINJI");
		filter.addAction("com.example.onlock.application.LIXIANTASK");
		return filter;
	}

	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.activity_emergency_unlock);
		lockInfoText = (TextView) findViewById(R.id.tv_lockinfo);
		timeText = (TextView) findViewById(R.id.tv_time);
		lockInfoButton = (Button) findViewById(R.id.bt_lockinfo);
		taskButton = (Button) findViewById(R.id.bt_task);
		backButton = (Button) findViewById(R.id.bt_back);
		bluetoothButton = (Button) findViewById(R.id.bt_bluetooth);
		lockInfoButton.setOnClickListener(this);
		taskButton.setOnClickListener(this);
		bluetoothButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// AppState.connectedName must already be non-null when the screen is created, or this
		// throws. For names containing "JGKEY-03" or "JGLOCK03", the lock-info and task buttons
		// are hidden, leaving only connect and back.
		if (AppState.connectedName.contains("JGKEY-03") || AppState.connectedName.contains("JGLOCK03")) {
			lockInfoButton.setVisibility(View.GONE);
			taskButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			BaseApplication.getInstance().finishAll();
			break;
		case R.id.bt_lockinfo:
			// 锁信息
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this, "读取锁信息中");
				loadingDialog.show();
			}

			// The sequence is set to 164 before the send. If sendCommand reports no connection,
			// the code is replaced by 166.
			AppState.sequence = 164;
			boolean isConnected = MainActivity.bluetoothService.sendCommand();
			if (!isConnected) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				showToast("钥匙未连接");
				AppState.sequence = 166;
			}
			break;
		case R.id.bt_task:
			// 任务下发
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this, "任务下发中");
				loadingDialog.show();
			}

			// Both bounds are taken at click time, now and now plus ten minutes, in yyyyMMddHHmmss
			// form. For example, 12:05:30 and 12:15:30.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String startTime = simpleDateFormat.format(new Date());
			Date date = new Date();
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			calendar.add(calendar.MINUTE, 10);
			Date date1 = calendar.getTime();
			String endTime = simpleDateFormat.format(date1);
			Log.i("TAG", "startTime=" + startTime);
			Log.i("TAG", "endTime=" + endTime);
			AppState.sequence = 165;
			// The last argument uses the same address choice as the connect button: the shared
			// connected address, else the application's device address.
			boolean isTask = MainActivity.bluetoothService.sendTask(1, MainActivity.lockSerial, startTime, endTime,
					AppState.connectedAddress != null ? AppState.connectedAddress : BaseApplication.deviceAddress);
			if (!isTask) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				showToast("钥匙未连接");
				AppState.sequence = 166;
			}
			break;
		case R.id.bt_bluetooth:
			// 蓝牙连接
			AppState.connectedName = BaseApplication.deviceName;

			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			BluetoothDevice device = adapter
					.getRemoteDevice(AppState.connectedAddress != null ? AppState.connectedAddress : BaseApplication.deviceAddress);
			MainActivity.bluetoothService.connect(AppState.connectedAddress != null ? AppState.connectedAddress : BaseApplication.deviceAddress);
			break;
		}
	}

	/**
	 * The minutes wrap after an hour. For example, 125 seconds gives "02:05" and 0 gives "00:00".
	 */
	String formatTime(long totalSeconds) {
		long minutes = (totalSeconds % (60 * 60)) / 60;
		long seconds = totalSeconds % 60;
		return (minutes < 10 ? (minutes == 0 ? "0" + String.valueOf(0) : "0" + String.valueOf(minutes)) : String.valueOf(minutes))
				+ ":" + (seconds < 10 ? (seconds == 0 ? "0" + String.valueOf(0) : "0" + String.valueOf(seconds)) : String.valueOf(seconds));
	}

	Handler handler = new EmergencyUnlockHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is cancelled first, so no tick touches the views after teardown. The shared
		// address is then cleared and the Bluetooth connection closed.
		timer.cancel();
		AppState.connectedAddress = null;
		MainActivity.bluetoothService.disconnect();
		// The player is stopped and released only when the field is non-null.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(unlockReceiver);
	}
}
