/*
 * Runs the emergency lock screen, which connects to a Bluetooth lock and sends it lock commands
 * within a ten-minute window. onCreate registers the screen in the application's activity list,
 * wires four buttons, starts a ten-minute countdown that ticks every second, and records a start
 * timestamp. Each command click first writes a code into the shared AppState.sequence and then
 * calls the shared MainActivity.bluetoothService. The code it sends depends on whether
 * AppState.connectedName contains "JGLOCK-02" or "JGLOCK03". onDestroy cancels the timer, clears
 * the shared connected address and disconnects.
 */
package com.example.onlock.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.util.AppState;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 紧急上锁界面
 */
public class EmergencyBluetoothLockActivity extends BaseActivity implements View.OnClickListener {
	Button taskButton;
	private Button bluetoothLockButton;
	private Button bluetoothCloseButton;
	private Button backButton;
	private TextView lockInfoText;
	TextView timeText;
	RelativeLayout rootLayout;
	private SimpleDateFormat simpleDateFormat;
	private String startTime;
	private final int retryLimit = 3;
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergency_bluetooth_lock);
		BaseApplication.getInstance().addActivity(this);
		initViews();
		startCountdown();
		simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// startTime is taken once, when the screen is created. So every task sent from here starts
		// its window at the moment the screen opened, while the end time is computed fresh on each
		// click.
		startTime = simpleDateFormat.format(new Date());
	}

	private void startCountdown() {
		// The total is 10 * 60 * 1000 = 600000 ms with one tick per 1000 ms. The timer is given
		// this activity, so it can reach the package-visible fields and formatTime.
		timer = new EmergencyBluetoothCountDownTimer(this, 10 * 60 * 1000, 1 * 1000);
		timer.start();
	}

	/**
	 * Hours are discarded by the modulo 3600, so the result is always mm:ss and wraps after 59:59.
	 * Example: 3725 s gives 3725 % 3600 = 125, which is 2 minutes and 5 seconds, shown as "02:05".
	 * Zero gives "00:00".
	 */
	String formatTime(long totalSeconds) {
		long minutes = (totalSeconds % (60 * 60)) / 60;
		long seconds = totalSeconds % 60;
		return (minutes < 10 ? (minutes == 0 ? "0" + String.valueOf(0) : "0" + String.valueOf(minutes)) : String.valueOf(minutes))
				+ ":" + (seconds < 10 ? (seconds == 0 ? "0" + String.valueOf(0) : "0" + String.valueOf(seconds)) : String.valueOf(seconds));
	}

	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.activity_emergency_unlock);
		lockInfoText = (TextView) findViewById(R.id.tv_lockinfo);
		timeText = (TextView) findViewById(R.id.tv_time);
		taskButton = (Button) findViewById(R.id.bt_task);
		backButton = (Button) findViewById(R.id.bt_back);
		bluetoothLockButton = (Button) findViewById(R.id.bt_bluetooth_lock);
		// 关锁按钮
		bluetoothCloseButton = (Button) findViewById(R.id.bt_bluetooth_lock_colse);
		taskButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		bluetoothLockButton.setOnClickListener(this);
		bluetoothCloseButton.setOnClickListener(this);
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
		case R.id.bt_bluetooth_lock:
			// The connect button always sets this name. After a connect from this screen, the task
			// and close buttons therefore take their JGLOCK-02 branches.
			AppState.connectedName = "JGLOCK-02";
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			// The address comes from AppState.connectedAddress when it is set, otherwise from
			// BaseApplication.deviceAddress. The same choice is passed to connect below.
			BluetoothDevice device = adapter
					.getRemoteDevice(AppState.connectedAddress != null ? AppState.connectedAddress : BaseApplication.deviceAddress);
			MainActivity.bluetoothService.connect(AppState.connectedAddress != null ? AppState.connectedAddress : BaseApplication.deviceAddress);
			break;
		case R.id.bt_task:
			// The null checks matter because connectedName is shared state. If neither name
			// pattern matches, the click does nothing.
			if (AppState.connectedName != null && AppState.connectedName.contains("JGLOCK-02")) {
				Date date = new Date();
				Calendar calendar = new GregorianCalendar();
				calendar.setTime(date);
				// The end is ten minutes after the click. For example, a click at 12:05:30 gives
				// an end of 12:15:30, in the yyyyMMddHHmmss form used for startTime.
				calendar.add(calendar.MINUTE, 10);
				Date date1 = calendar.getTime();
				String endTime = simpleDateFormat.format(date1);
				Log.i("TAG", "startTime=" + startTime);
				Log.i("TAG", "endTime=" + endTime);
				// 开锁命令106
				AppState.sequence = 106;
				// The sequence code is set before the send, so the shared state already holds 106
				// when the service acts on the task.
				MainActivity.bluetoothService.sendTask(null, AppState.deviceId, startTime, endTime,
						MainActivity.decryptedKey);
			} else if (AppState.connectedName != null && AppState.connectedName.contains("JGLOCK03")) {
				AppState.sequence = 207;
				MainActivity.bluetoothService.sendLockCommand();
			}
			break;
		case R.id.bt_bluetooth_lock_colse:
			if (AppState.connectedName != null && AppState.connectedName.contains("JGLOCK-02")) {
				AppState.sequence = 886;
				MainActivity.bluetoothService.sendCommand();
			} else if (AppState.connectedName != null && AppState.connectedName.contains("JGLOCK03")) {
				AppState.sequence = 218;
				// sendLockCommand returns false when it cannot send, and only then is the
				// not-connected toast shown. The JGLOCK-02 branch ignores the result of
				// sendCommand.
				if (!MainActivity.bluetoothService.sendLockCommand()) {
					showToast("蓝牙未连接");
				}
			}
			break;
		}
	}

	/**
	 * The handler is given this activity. It is created when the instance is built, before
	 * onCreate runs.
	 */
	Handler handler = new EmergencyBluetoothHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onCreate always assigns timer, so it is non-null here. Clearing connectedAddress makes
		// the next screen fall back to BaseApplication.deviceAddress.
		timer.cancel();
		AppState.connectedAddress = null;
		MainActivity.bluetoothService.disconnect();
	}
}
