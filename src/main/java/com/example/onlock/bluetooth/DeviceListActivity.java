/*
 * Lists nearby BLE devices and returns the one the user picks to the calling activity. onCreate
 * builds the list and adapter, then starts a scan at once when Bluetooth is on, or turns the
 * adapter on and shows the scan button. setScanEnabled picks the BluetoothLeScanner API or the
 * older adapter API by SDK level and creates its callback on first use. Results reach the callback
 * classes, are deduplicated through foundDevices and posted to ActivityHandler, which stops the
 * scan and restores the button. The fields are package-private so those helper classes can read
 * and change them.
 */
package com.example.onlock.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.activity.BaseActivity;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.ui.CustomDialogSingle;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends BaseActivity {
	BluetoothAdapter bluetoothAdapter;
	BluetoothLeScanner leScanner;
	BluetoothDevice scannedDevice;
	ScanCallback scanCallback;
	BluetoothAdapter.LeScanCallback leScanCallback;
	Button scanButton;
	TextView lineView;
	/**
	 * Each entry is the text "name\naddress", which DeviceItemClickListener later splits on the
	 * line break.
	 */
	ArrayAdapter<String> deviceAdapter;
	/**
	 * Set by DeviceItemClickListener while it matches a tapped address against the key list, read
	 * after the loop, and cleared after the disabled notice.
	 */
	boolean keyFound;
	boolean keyDisabled;
	ListView deviceListView;
	CustomDialogSingle dialog;

	private String loginFlag;

	/**
	 * What-codes read by ActivityHandler. The legacy callback sends MSG_DEVICE_FOUND and the
	 * Lollipop callback sends MSG_SCAN_STOPPED.
	 */
	static final int MSG_DEVICE_FOUND = 100012;
	static final int MSG_SCAN_STOPPED = 100013;
	/**
	 * Built with the no-argument Handler constructor while the activity is constructed, so it runs
	 * on the looper of that thread.
	 */
	Handler handler = new ActivityHandler(this);
    /**
     * Mirrors the adapter rows for duplicate checks; ScanButtonListener clears both together.
     */
    List<String> foundDevices = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		Intent intent=getIntent();
		loginFlag=intent.getStringExtra("isLongin");
		BaseApplication.getInstance().addActivity(this);

		// 初始化按钮
		scanButton = (Button) findViewById(R.id.button_scan);
		lineView = (TextView) findViewById(R.id.line);

		// 初始化列表适配器
		deviceAdapter = new ArrayAdapter<>(this, R.layout.listview_bluetoothdevicename);
		// 实例化list view
		deviceListView = (ListView) findViewById(R.id.paired_devices);
		LinearLayout ll_list_view = (LinearLayout) findViewById(R.id.empty_list_view);
		// The empty view shows in place of the list while the adapter has no rows.
		deviceListView.setEmptyView(ll_list_view);
		// 选择监听事件
		deviceListView.setOnItemClickListener(itemClickListener);

		// Without BLE support, or below API 18, no adapter is fetched and no scan starts here, so
		// the list stays empty.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			showToast("\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259\u529f\u80fd");
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
				bluetoothAdapter = bluetoothManager.getAdapter();
				if (bluetoothAdapter == null) {
					showToast("\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259\u529f\u80fd");
				} else {
					if (!bluetoothAdapter.isEnabled()) {
						// enable() only asks for Bluetooth to turn on and returns before it is on,
						// so no scan starts here; the scan button is shown for the user instead.
						bluetoothAdapter.enable();
						scanButton.setOnClickListener(new ScanButtonListener(this));
						scanButton.setVisibility(View.VISIBLE);
						lineView.setVisibility(View.VISIBLE);
					} else {
						scanButton.setOnClickListener(new ScanButtonListener(this));
						startScan();
					}
				}
			}
		}
	}

	/**
	 * 开始扫描
	 */
	final void startScan() {
		this.setTitle(R.string.scanning);
		setScanEnabled(true);
	}

	@Override
	protected void onDestroy() {
		// Stopping the scan before destruction stops callbacks from adding rows to this activity
		// afterwards.
		setScanEnabled(false);
		super.onDestroy();
	}

	// Bluetoothandle列表点击.
	private AdapterView.OnItemClickListener itemClickListener = new DeviceItemClickListener(this);

	/**
	 * Starts or stops scanning with the API that matches the SDK level. Starting creates the
	 * callback on first use. Stopping does nothing when the adapter or callback was never set, so
	 * it is harmless if no scan ran. A null scanner, as while Bluetooth is off, skips the Lollipop
	 * call.
	 */
	private void setScanEnabled(boolean enabled) {
		if (bluetoothAdapter == null) {
			// The adapter is still null when onCreate skipped the lookup, so it is fetched here
			// before use.
			bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
		}
		if (enabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (scanCallback == null) {
					createScanCallback();
				}

				BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
				if (scanner != null) {
					scanner.startScan(scanCallback);
				}

			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				if (leScanCallback == null) {
					createLeCallback();
				}

				bluetoothAdapter.startLeScan(leScanCallback);
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (bluetoothAdapter != null && scanCallback != null) {
					BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
					if (scanner != null) {
						scanner.stopScan(scanCallback);
					}
				}

			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				if (bluetoothAdapter != null && leScanCallback != null) {
					bluetoothAdapter.stopLeScan(leScanCallback);
				}
			}
		}
	}

	/**
	 * 创建Android 5.0以下版本使用的蓝牙扫描回调
	 */
	private void createLeCallback() {
        leScanCallback = new LeScanCallbackImpl(this);
	}

	private void createScanCallback() {
		scanCallback = new ScanResultCallbackImpl(this);
	}
}
