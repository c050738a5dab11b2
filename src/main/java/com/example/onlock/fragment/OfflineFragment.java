/*
 * Drives offline unlocking over Bluetooth through three buttons. One button scans for or
 * disconnects a device. One unlocks in a way chosen by the connected device's name. The third
 * sends a leave-station command. Every command goes through MainActivity.bluetoothService after a
 * value is written to AppState.sequence, so the sequence must be set before sendCommand or connect
 * is called. For key devices the user types a password that must equal a value derived from the
 * device address plus a four-digit random code. That value is computed before the password dialog
 * opens. actionReceiver is registered for three local-broadcast actions from view creation until
 * onDestroy.
 */
package com.example.onlock.fragment;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.anzhiyun.R;
import com.example.onlock.activity.MainActivity;
import com.example.onlock.bluetooth.DeviceListActivity;
import com.example.onlock.ui.CommomDialog;
import com.example.onlock.ui.CustomDialog;
import com.example.onlock.ui.LoadingDialog;
import com.example.onlock.util.AppState;
import com.example.onlock.util.DesCipher;
import com.example.onlock.util.HexUtil;
import com.example.onlock.util.Md5Util;

import java.util.Random;

/**
 * 离线功能，主要蓝牙离线开锁
 */
public class OfflineFragment extends BaseFragment implements View.OnClickListener {

	// 蓝牙适配器

	BluetoothAdapter bluetoothAdapter;

	// 密钥已连接提示对话框
	CustomDialog disconnectDialog;

	// 显示下发密钥
	CustomDialog lockPasswordDialog;

	// 显示验证对话框
	CustomDialog keyPasswordDialog;

	MediaPlayer player;

	// 离站认证按钮
	Button bt_offline_lock_liz;

	/**
	 * Loading dialog for lock unlocks. It is null when none is held, and the null checks use this
	 * to avoid stacking dialogs.
	 */
	LoadingDialog mDialog;

	// 密码确认“关闭”时的退出确认对话框
	CustomDialog confirmDialog;

	// 接收广播：密码验证、关闭对话框、显示离站按钮
	private final BroadcastReceiver actionReceiver = new OfflineActionReceiver(this);

	// 接收广播，关闭对话框
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// 关闭密码输入框
			if ("com.example.onlock.application.CLOSEOFFLINEWINDOWS".equals(intent.getAction())) {
				if (lockPasswordDialog != null) {
					lockPasswordDialog.cancel();
					lockPasswordDialog = null;
				}
				if (keyPasswordDialog != null) {
					keyPasswordDialog.cancel();
					keyPasswordDialog = null;
				}
			}
			
			// 显示输入错误alertdialog
			if("com.example.onlock.application.PASSWORDVERIFICATION".equals(intent.getAction())){
				if(lockPasswordDialog != null){
					Bundle b = intent.getExtras();
					String str = b.getString("key");
					lockPasswordDialog.setContentText(str);
				}
			}
			
			
			//开启离线离站认证
			if("com.example.onlock.application.VISIBILITYLZ".equals(intent.getAction())){
				bt_offline_lock_liz.setVisibility(View.VISIBLE);
			}
		}
	};

	// 注册广播
	private void registerReceivers() {
		LocalBroadcastManager localManager = LocalBroadcastManager
				.getInstance(getActivity());
		localManager.registerReceiver(actionReceiver, buildIntentFilter());

	}

	/**
	 * Filter for the three actions handed to actionReceiver. An action missing here is never
	 * delivered to it.
	 */
	private static IntentFilter buildIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("com.example.onlock.application.CLOSEOFFLINEWINDOWS");
		
		intentFilter.addAction("com.example.onlock.application.PASSWORDVERIFICATION");
		
		intentFilter.addAction("com.example.onlock.application.VISIBILITYLZ");

		return intentFilter;
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater,
			@Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
		View view = layoutInflater.inflate(R.layout.offline_fragment, null);
		// 获取蓝牙设备适配器
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// 初始化控件
		initViews(view);
		// 注册广播
		registerReceivers();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removed in onDestroy rather than with the view, so the receiver outlives the view until
		// the fragment is destroyed.
		LocalBroadcastManager.getInstance(this.getActivity())
				.unregisterReceiver(actionReceiver);
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		// 蓝牙搜索按钮
		Button bt_bluetooth_search = (Button) view
				.findViewById(R.id.bt_bluetooth_search);
		// 开锁按钮
		Button bt_offline_lock = (Button) view
				.findViewById(R.id.bt_offline_lock);
		// 离站开锁按钮
		bt_offline_lock_liz = (Button) view
				.findViewById(R.id.bt_offline_lock_liz);

		bt_bluetooth_search.setOnClickListener(this);
		bt_offline_lock.setOnClickListener(this);
		bt_offline_lock_liz.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		/**
		 * 蓝牙搜索按钮：通过蓝牙搜索设备钥匙、设备智能钥匙
		 */
		case R.id.bt_bluetooth_search:
			// 是否已连接设备
			if (AppState.connectedAddress != null) {
				// 是否断开连接
				if (disconnectDialog == null) {
					// The disconnect prompt is built only when none is open, so repeated taps
					// while it shows do nothing.
					View v1 = LayoutInflater.from(getActivity()).inflate(
							R.layout.key_connet, null);
					TextView tx_key = (TextView) v1
							.findViewById(R.id.key_connet);
					tx_key.setText("已连接" + MainActivity.deviceName + "设备，是否要断开？");
					CustomDialog.Builder b = new CustomDialog.Builder(
							getActivity());
					b.setTitle("提示")
							.setContentView(v1)
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
											// Clearing the field lets the next tap build a fresh
											// prompt.
											disconnectDialog = null;
										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// 断开连接
											AppState.connectedAddress = null;
											// connectedAddress is cleared before disconnecting.
											// The search branch and the unlock button both test it
											// to decide whether a device is connected. The
											// leave-station button is also hidden.
											MainActivity.bluetoothService.disconnect();
											bt_offline_lock_liz
													.setVisibility(View.GONE);
											dialog.cancel();
											disconnectDialog.dismiss();
											disconnectDialog = null;
										}
									});
					disconnectDialog = b.create();
					disconnectDialog.show();
				}
			} else {
				// Only API level 23 gets the GPS prompt. Scanning continues below whether or not
				// the user accepts it.
				if (Build.VERSION.SDK_INT == 23) {
					// 没有GPS增加提示信息
					boolean enabled = isLocationEnabled();
					if (!enabled) {
						new CommomDialog(
								getActivity(),
								R.style.dialog,
								"该功能需要开启GPS",
								new CommomDialog.DialogCallback() {
									@Override
									public void onClick(Dialog dialog,
											boolean confirm) {
										if (confirm) {
											Intent intent = new Intent(
													Settings.ACTION_LOCATION_SOURCE_SETTINGS);
											startActivity(intent);
											dialog.dismiss();
										}
									}
								}).setTitle("提示").setPositiveButton("确定").show();
					}
				}
				// 开启蓝牙
				if (bluetoothAdapter.isEnabled()) {
					// Opens DeviceListActivity with request code 1 and the extra "isLongin" set to
					// "offline".
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("isLongin", "offline");
					intent.putExtras(bundle);
					intent.setClass(this.getActivity(), DeviceListActivity.class);
					startActivityForResult(intent, 1);
				} else {
					// With Bluetooth off, the stored connection is cleared before the user is
					// asked to enable it. The null check covers a service that was never created.
					if (MainActivity.bluetoothService != null) {
						// 断开蓝牙连接
						AppState.connectedAddress = null;
						MainActivity.bluetoothService.disconnect();
					}
					showToast("请打开蓝牙");
				}
			}
			break;
		/**
		 * 开锁按钮
		 */
		case R.id.bt_offline_lock:
			// 判断蓝牙是否被连接
			if (AppState.connectedAddress != null) {
				// 判断设备类型
				if (AppState.connectedName != null
						&& AppState.connectedName.contains("JGKEY")) {
					// The password input is the colon-free device address plus a fresh four-digit
					// code, so each press gives a new code and a new expected password. For
					// example, "AA:BB:CC:DD:EE:FF" with code "0427" becomes "AABBCCDDEEFF0427"
					// before hex conversion.
					String plain = AppState.connectedAddress.replace(":", "");
					plain = plain.trim();
					String randomCode = generateRandomCode();
					plain = plain + randomCode;
					plain = HexUtil.toHex(plain);

					String key = HexUtil.toHex("changeme");
					byte[] data = HexUtil.hexToBytes(plain);
					byte[] key2 = HexUtil.hexToBytes(key);
					data = DesCipher.encryptWithKey(data, key2);
					String newData = HexUtil.bytesToHex(data);
					newData = newData.replace(" ", "");
					// The cipher output, with spaces removed, must hold at least 32 characters, or
					// substring throws. Only those 32 characters are hashed, and only the first
					// six characters of the MD5 text are kept.
					newData = newData.substring(0, 32);
					newData = newData.trim();
					newData = Md5Util.md5(newData);
					newData = newData.substring(0, 6);
					newData = newData.trim();

					// Computed once before the dialog opens and captured by the confirm handler,
					// so the typed value is checked against this press's random code.
					String expectedPassword = letterToNumberCode(newData);
					Log.i("TAG","数据="+HexUtil.bytesToHex(HexUtil.hexToBytes(plain)));
					View v = LayoutInflater.from(getActivity()).inflate(
							R.layout.key_password, null);
					EditText pass = (EditText) v
							.findViewById(R.id.key_password);
					// Any earlier key-password dialog is cancelled before the field is overwritten
					// below.
					if (keyPasswordDialog != null) {
						keyPasswordDialog.cancel();
					}

					CustomDialog.Builder b = new CustomDialog.Builder(
							getActivity());
					// The title shows the random code the expected password was built from.
					b.setTitle("随机数：" + randomCode + "\n 请输入与随机数对应的密码")
							.setContentView(v)
							.setNegativeButton("关闭",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
											if (keyPasswordDialog != null) {
												keyPasswordDialog.dismiss();
												keyPasswordDialog = null;
											}
										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The dialog is cancelled before the input is checked.
											// An empty or wrong entry therefore also closes it,
											// and pressing unlock again creates a new random code.
											dialog.cancel();
											String str = pass.getText()
													.toString();
											if (str == null
													|| str.equals("")) {
												Toast.makeText(
														OfflineFragment.this
																.getActivity(),
														"请输入验证密码",
														Toast.LENGTH_SHORT)
														.show();
											} else {
												// Key names containing "JGKEY-03" use sequence 553,
												// and all other JGKEY names use 102. Either value is
												// written to AppState before sendCommand is called.
												if (AppState.connectedName
														.contains("JGKEY-03")) {
													if (str
															.equals(expectedPassword)) {
														AppState.sequence = 553;
														MainActivity.bluetoothService
																.sendCommand();
														if (keyPasswordDialog != null) {
															keyPasswordDialog.dismiss();
															keyPasswordDialog = null;
														}
													} else {
														Toast.makeText(
																OfflineFragment.this
																		.getActivity(),
																"密码错误",
																Toast.LENGTH_SHORT)
																.show();
													}
												} else {
													// 判断输入密码正确性
													if (str.equals(expectedPassword)) {
														AppState.sequence = 102;
														MainActivity.bluetoothService
																.sendCommand();
														if (keyPasswordDialog != null) {
															keyPasswordDialog.dismiss();
															keyPasswordDialog = null;
														}
													} else {
														Toast.makeText(
																OfflineFragment.this
																		.getActivity(),
																"密码错误",
																Toast.LENGTH_SHORT)
																.show();
													}
												}
											}
										}
									});
					keyPasswordDialog = b.create();
					keyPasswordDialog.show();

				} else if (AppState.connectedName != null
						&& AppState.connectedName.contains("JGLOCK")) {
					// The loading dialog is closed here only on connect failure or when location
					// is off. After a successful send it stays open.
					if (mDialog == null) {
						mDialog = new LoadingDialog(getActivity(), "正在加载");
						mDialog.show();
					}

					// Locks need GPS or network location to be on. Otherwise the location prompt
					// is shown and no command is sent.
					boolean enabled = isLocationEnabled();
					if (enabled) {
						// 开锁：判断密码＋判断蓝牙连接状态
						if (AppState.connectedName.contains("JGLOCK03")) {
							AppState.sequence = 219;
							boolean connect = MainActivity.bluetoothService.connect();
							if (!connect) {
								showToast("蓝牙未连接");
								if (mDialog != null) {
									mDialog.dismiss();
									mDialog = null;
								}
							}
						} else {
							AppState.sequence = 101;
							MainActivity.bluetoothService.sendCommand();
						}
					}else{
						if (mDialog != null) {
							mDialog.dismiss();
							mDialog = null;
						}
						showLocationDialog();
					}
				} else {
					// A connected device whose name matches neither JGKEY nor JGLOCK gets the same
					// toast as having no connection at all.
					showToast("蓝牙未连接");
				}
			} else {
				showToast("蓝牙未连接");
			}
			break;
		/**
		 * 门锁上电，开启蓝牙，点击离站开锁按钮，发送离站开锁指令
		 */
		case R.id.bt_offline_lock_liz:
			// Sequence 886 selects the leave-station command before sendCommand is called on the
			// shared service.
			AppState.sequence = 886;
			MainActivity.bluetoothService.sendCommand();
			break;

		default:
			break;
		}
	}

	/**
	 * 显示GPS权限框
	 */
	private void showLocationDialog() {
		// 判断是否开启定位
		boolean enabled = isLocationEnabled();
		// Location is re-checked here, so calling this while location is on shows nothing. Only
		// the confirm button opens the system location settings.
		if (!enabled) {
			new CommomDialog(getActivity(), R.style.dialog, "离站确认功能需要开启定位功能",
					new CommomDialog.DialogCallback() {
						@Override
						public void onClick(Dialog dialog, boolean confirm) {
							if (confirm) {
								Intent intent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(intent);
								dialog.dismiss();
							}
						}
					}).setTitle("提示").setPositiveButton("确定").show();
		}
	}

	/**
	 * 发送本地广播
	 */
	final void sendLocalBroadcast(String action) {

		// Sends the bare action, with no extras, through this process's LocalBroadcastManager.
		// Receivers in the same app that are registered for that action get it.
		Intent intent = new Intent(action);
		LocalBroadcastManager
				.getInstance(OfflineFragment.this.getActivity())
				.sendBroadcast(intent);
	}

	/**
	 * 是否开启了GPS或网络定位
	 */
	public boolean isLocationEnabled() {
		LocationManager locationManager = (LocationManager) getActivity()
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Either provider being enabled is enough to return true.
		return gps || network;
	}

	/**
	 * nextInt(10000) gives 0 to 9999, and shorter values are left-padded with zeros. For example,
	 * 42 becomes "0042" and 0 becomes "0000", so the result always has four digits.
	 */
	public static String generateRandomCode() {
		Random random = new Random();
		String str = ""; // 用于储存随机数
		str = str + random.nextInt(10000);// 获取最多4位随机数
		// 如果随机数小于4位则在前方加“0”补齐4位
		int len = str.length();
		if (len < 4) {
			for (int i = 1; i <= 4 - len; i++) {
				str = "0" + str;
			}
		}
		return str;
	}

	/**
	 * Lowercases the input, then replaces each letter with its alphabet position and keeps every
	 * other character. For example, "3fA0c1" becomes "361031". Letters after i give two digits, so
	 * the output can be longer than the input. An empty input is returned as it is.
	 */
	public static String letterToNumberCode(String code) {
		StringBuffer sb = new StringBuffer();
		String targetCode = code.toLowerCase();
		if (targetCode == null || "".equals(targetCode)) {
			return targetCode;
		}
		char[] source = targetCode.toCharArray();
		for (char a : source) {
			String s = String.valueOf(a);
			if (s.matches("[a-zA-Z]")) {
				sb.append((int) a - 96);
			} else {
				sb.append(a);
			}
		}
		return sb.toString();
	}
}
