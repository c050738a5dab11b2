/*
 * Hosts the main screen of the lock app: a ViewPager of tabs, a popup menu, and the Bluetooth
 * exchange with locks and keys. The GATT service is bound in onCreate and a local receiver is
 * registered for its broadcasts. Packets arrive in intents. handleBluetoothData and
 * handleStatusData parse them in the branch chosen by AppState.sequence, which each command sender
 * sets just before it sends. Each parsed result is posted to uiHandler as a numbered Message, so
 * UI work runs on the main thread. Alongside this, the activity uploads stored offline logs when a
 * network is present, polls location once a minute, and checks task order and time windows before
 * it sends an unlock command.
 */
package com.example.onlock.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.anzhiyun.R;
import com.example.onlock.api.ServerApi;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.bluetooth.BluetoothService;
import com.example.onlock.entity.LogOffLineInfo;
import com.example.onlock.entity.TasksInfo;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.fragment.KeyFragment;
import com.example.onlock.fragment.LocksetFragment;
import com.example.onlock.fragment.LogFragment;
import com.example.onlock.fragment.OfflineFragment;
import com.example.onlock.fragment.PersonnelFragment;
import com.example.onlock.fragment.TaskFragment;
import com.example.onlock.ui.CommomDialog;
import com.example.onlock.ui.CustomDialog;
import com.example.onlock.ui.CustomDialogSingle;
import com.example.onlock.util.AppPrefs;
import com.example.onlock.util.AppState;
import com.example.onlock.util.DesCipher;
import com.example.onlock.util.HexUtil;
import com.example.onlock.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Implements the pager and click callbacks itself, so the ViewPager and the title buttons all
 * report back to this instance.
 */
public class MainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	ViewPager viewPager;// 页卡内容
	private RadioGroup tabGroup;
	private RadioButton personnelRadio, keyRadio, locksetRadio, taskRadio, logRadio;
	private Button taskTypeButton;
	private List<Fragment> fragments; // Tab页面列表
	private PersonnelFragment personnelFragment;
	private OfflineFragment offlineFragment;
	private KeyFragment keyFragment;
	private LocksetFragment locksetFragment;
	private TaskFragment taskFragment;
	private LogFragment logFragment;
	BluetoothAdapter bluetoothAdapter;
	private Button menuButton, backButton; // 头部控件
	private RelativeLayout titleLayout; // 头部布局
	/**
	 * Passed to bindService in bindBluetoothService and to unbindService in onDestroy, so the same
	 * instance must be used for both calls.
	 */
	private ServiceConnection serviceConnection = new BluetoothServiceConnection(this);
	private final String emptyPrefix = "", emptySuffix = "";
	/**
	 * Registered with LocalBroadcastManager, so it only receives broadcasts sent inside this
	 * process.
	 */
	private final BroadcastReceiver gattReceiver = new BluetoothEventReceiver(this);
	/**
	 * Static and public, so other classes and the handler reach the same service object without
	 * holding a reference to this activity.
	 */
	public static BluetoothService bluetoothService; // 蓝牙服务
	LocationManager locationManager; // 位置管理器
	public static String lockSerial;
	CustomDialog disconnectDialog;
	PopupWindow menuPopup; // 菜单
	int menuHeight = 0; // 菜单高度
	private CustomDialogSingle keyConnectDialog;
	UserInfo userInfo; // 登录返回数据
	public static String deviceName;
	String loginType; // 登录方式
	/**
	 * Filled from payload byte 2 of a complete frame parsed in the 1051 status branch.
	 */
	public static byte lastStatus;
	com.example.onlock.ui.LoadingDialog loadingDialog; // 蓝牙加载
	ListView taskListView;
	List<TasksInfo.TasksBean> taskBeans; // 任务列表
	boolean lockInfoReceived;
	String lockId, lockCode;
	com.example.onlock.adapter.TaskSelectorAdapter taskAdapter;
	/**
	 * Set true when the current lock matches any entry of task_locks_0 in validateTaskStep, and
	 * set false when it matches an ordered entry of task_locks_1.
	 */
	boolean taskLockMatched = false;
	double currentDistance;
	private Location lastLocation; // 位置
	private ScheduledExecutorService scheduler;
	/**
	 * lockType and lockOpenType are filled by the record-frame parsers (cases 4 and 166);
	 * leaveSiteLockCode comes from case 886; recordLockCode comes from bytes 24 to 39 of the
	 * decrypted record.
	 */
	String lockType, lockOpenType, leaveSiteLockCode, recordLockCode, currentTimeText;
	CustomDialog certDialog; // 超级用户认证弹窗
	public CommomDialog commonDialog;
	String taskStartTime = "";
	/**
	 * These three arrays form a chain. unlockKey is set in case 103 or 1002. sessionSeed, set in
	 * case 104 or 1004, is the decryption key for lockResponse in case 105 or 1005. lockResponse
	 * is then the key used in case 1111, so the replies must arrive in that order.
	 */
	byte[] unlockKey;
	byte[] sessionSeed;
	byte[] lockResponse;
	String retrieveCode, lockStatusText, queriedLockId, statusMessage, operationTime = "";
	boolean leaveSiteConfirmed = false; // 离站已确认

	/**
	 * Collects multi-packet status frames as hex text: cases 220 and 1051 use this buffer, case
	 * 221 uses the status buffer, and cases 207, 218, 219, 225 and 226 share the log buffer.
	 * connectLock also resets the log buffer.
	 */
	StringBuffer pendingFrameBuffer = new StringBuffer();
	private StringBuffer statusFrameBuffer = new StringBuffer();
	StringBuffer logFrameBuffer = new StringBuffer();
	/**
	 * Used only by case 212. It is cleared once a complete 62-byte or 42-byte decoded log entry is
	 * recognised, not when a 0x7E start marker arrives.
	 */
	private StringBuffer logEntryBuffer = new StringBuffer(); // 缓冲
	List<LogOffLineInfo> pendingLogs = new ArrayList<LogOffLineInfo>();
	/**
	 * Every log entry parsed in case 212 is appended here, and the whole list is written to prefs
	 * under "logOffLineInfos". checkOfflineData reads and uploads that same key.
	 */
	List<LogOffLineInfo> offlineLogList = new ArrayList<LogOffLineInfo>(); // 离线日志
	List<LogOffLineInfo> offlineLogBackup = new ArrayList<LogOffLineInfo>();
	int openType; // 开锁方式
	/**
	 * Minus one means not yet known. validateTaskStep copies the first task's locks_status here on
	 * its first run, and only a value of 2 lets the next lock in the sort order open.
	 */
	int lastLocksStatus = -1;
	CustomDialogSingle unlockDialog; // 开锁弹窗
	public static boolean altDeviceMode;
	String lockOpenStatus;
	double distance; // 离站距离（米）
	String currentLockId, taskLockId, taskEndTime; // 当前锁ID 任务锁ID 任务结束时间
	List<LogOffLineInfo> offlineLogs = new ArrayList<LogOffLineInfo>(), errorLogList = new ArrayList<LogOffLineInfo>(); // 离站日志
	private final String JAGON_DEVICE_ONE = "jagon-1", JAGON_DEVICE_TWO = "jagon-2"; // 设备型号
	/**
	 * Written in cases 105 and 1005 with the same decryption result as lockResponse; it is static
	 * so other classes can read it.
	 */
	public static byte[] decryptedKey;
	MediaPlayer notifyPlayer, soundPlayer; // 提示音 互动音

	// 主线程Handler 更新UI
	Handler uiHandler = new MainActivityHandler(this);

	/**
	 * Setup runs in order. Bluetooth must exist, then the views and fragments are built, then the
	 * pager is filled from those fragments, then the service is bound, then offline data and
	 * server settings are handled. initPager depends on the fragments that initViews creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		BaseApplication.getInstance().addActivity(this);

		// With no Bluetooth adapter the activity finishes and returns at once, so nothing below is
		// initialised.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			Toast.makeText(this, "不支持蓝牙功能！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Asks the adapter to turn Bluetooth on without showing a prompt to the user.
		bluetoothAdapter.enable();

		// 获取登录数据
		Intent intent = getIntent();
		// The login screen passes the user object. Its id and name are saved to prefs so they
		// outlast this activity.
		userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
		if (userInfo != null) {
			AppPrefs.putInt("user_id", userInfo.getUser().getUser_id());
			AppPrefs.putString("user_name", userInfo.getUser().getUser_name());
		}
		// A value of "offline" switches the title, back button, pager and parsers to the offline
		// key flow throughout the class.
		loginType = intent.getStringExtra("isLongin");
		// 初始化控件
		initViews();
		// 初始化ViewPager
		initPager();
		// Binding and receiver registration happen after the views exist, because parsed packets
		// post messages that update those views.
		bindBluetoothService();

		// 判断WiFi连接或网络可用
		if (ServerApi.isWifiConnected(this) || ServerApi.isNetworkAvailable(this)) {
			// Stored offline logs are only uploaded when Wi-Fi or some other network reports as
			// available.
			checkOfflineData();
		}

		// 提示音
		notifyPlayer = MediaPlayer.create(this, R.raw.lizhan2);
		// GPS
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// 更新地址
		String ip = AppPrefs.getStringOrEmpty("");
		String port = AppPrefs.getStringOrEmpty("port");
		// Saved server address values only fill AppState when it is still empty, so any value
		// already set at runtime takes precedence.
		if (TextUtils.isEmpty(AppState.serverIp)) {
			AppState.serverIp = ip;
		}

		if (TextUtils.isEmpty(AppState.serverPort)) {
			AppState.serverPort = port;
		}

		if (userInfo != null) {
			// Task data is fetched only for a logged-in user; the offline flow has no user object.
			fetchUserData();
		}

		if (userInfo != null) {
			if (userInfo.getUser().getOpen_all_door_flag() == 1) {
				showToast("");
			}
		}
	}

	/**
	 * 查看是否有离线日志
	 */
	private void checkOfflineData() {
		// 获取本地离线日志
		List<LogOffLineInfo> storedPendingLogs = AppPrefs.loadPendingLogs("logOffLineInfo");
		// Two lists are stored under different keys. Each non-empty list is uploaded separately,
		// with its own success and error listeners.
		List<LogOffLineInfo> storedOfflineLogs = AppPrefs.loadOfflineLogs("logOffLineInfos");

		// 上传离线日志
		if (storedOfflineLogs != null && storedOfflineLogs.size() > 0) {
			// Only a non-null list with at least one entry is sent; an empty list skips the
			// upload.
			ServerApi.uploadOfflineLogs(storedOfflineLogs, new StoredOfflineLogsUploadListener(this), new StoredOfflineLogsErrorListener(this));
		}
		if (storedPendingLogs != null && storedPendingLogs.size() > 0) {
			ServerApi.uploadOfflineLogs(storedPendingLogs, new StoredPendingLogsUploadListener(this), new StoredPendingLogsErrorListener(this));
		}
		// The prompt below appears only when this stored flag reads exactly "true". Any other
		// value, or null, shows nothing.
		String flag = AppPrefs.getStringOrEmpty(emptySuffix);
		if (flag != null) {
			if (flag.equals("true")) {
				// Any earlier player is stopped and released before a new one is created, so at
				// most one interaction sound plays and none leaks.
				if (soundPlayer != null) {
					soundPlayer.stop();
					soundPlayer.release();
				}
				soundPlayer = MediaPlayer.create(this, R.raw.tuojiafter);
				soundPlayer.start();
				View view = LayoutInflater.from(this).inflate(R.layout.key_connet, null);
				TextView keyConnect = (TextView) view.findViewById(R.id.key_connet);
				keyConnect.setText("脱机开锁后请立即连接钥匙上传日志");
				com.example.onlock.ui.CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(this);
				// The dialog's confirm action is handed to OfflineUnlockFlagClearListener, which
				// receives this activity.
				builder.setTitle("").setContentView(view).setPositiveButton("", new OfflineUnlockFlagClearListener(this));
				keyConnectDialog = builder.create();
				keyConnectDialog.show();
			}
		}

	}

	/**
	 * 初始化广播 蓝牙消息响应
	 *
	 * @return
	 */
	private static IntentFilter buildGattIntentFilter() {
		// Lists the six service actions this screen listens for, covering service discovery, data
		// on the two channels, unsupported devices and Bluetooth turning off. Any action that is
		// not listed here never reaches gattReceiver.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE_ST");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_DATA_WAVAILABLE");
		intentFilter.addAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UARTS");
		intentFilter.addAction("com.nordicsemi.nrfUART.DEVICE_BLUETOOTH_OFF");
		return intentFilter;
	}

	// 绑定蓝牙服务
	private void bindBluetoothService() {
		// BIND_AUTO_CREATE starts the service if it is not already running. The local receiver is
		// registered in the same step so service broadcasts are not missed.
		Intent gattServiceIntent = new Intent(BaseApplication.context, BluetoothService.class);
		bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
		LocalBroadcastManager.getInstance(this).registerReceiver(gattReceiver, buildGattIntentFilter());
	}

	/**
	 * Undoes onCreate's work: releases the sound, unregisters the receiver, unbinds the service,
	 * clears the connected device in AppState, stops the location schedule and removes location
	 * updates.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (soundPlayer != null) {
			soundPlayer.stop();
			soundPlayer.release();
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(gattReceiver);
		unbindService(serviceConnection);

		// 清空当前设备信息
		AppState.connectedAddress = null;
		// Clearing both the name and the address means the next connection has to go through
		// device selection again.
		AppState.connectedName = null;

		if (scheduler != null) {
			scheduler.shutdown();
		}
		locationManager.removeUpdates(locationListener);
	}

	void showToast(String str) {
		ToastUtil.showToast(str);
	}

	/**
	 * Static bridge so helper classes holding a MainActivity can show a toast through the instance
	 * method.
	 */
	static void showToast(MainActivity activity, String str) {
		activity.showToast(str);
	}

	/**
	 * Builds a status-bar notification whose text is the message. It always uses notification id
	 * 0, so a newer call replaces the earlier notification instead of stacking.
	 */
	void showNotification(String message) {

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.logo2).setTicker(message).setWhen(System.currentTimeMillis());// 图标，状态栏显示的信息，时间
		// Android 8.0 and later drop notifications that have no channel. Creating a channel whose
		// id already exists leaves the existing one in place.
		if (Build.VERSION.SDK_INT >= 26) { // 8.0 起通知需要渠道
			mNotificationManager.createNotificationChannel(new NotificationChannel("onlock", "离站提醒", NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("onlock");
		}

		// Tapping the notification launches LoginActivity as a launcher intent. NEW_TASK plus
		// RESET_TASK_IF_NEEDED brings the existing task forward instead of piling up copies.
		Intent nf_intent = new Intent(Intent.ACTION_MAIN);
		nf_intent.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName cn = new ComponentName(this, LoginActivity.class);
		nf_intent.setComponent(cn);
		nf_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// FLAG_IMMUTABLE is required for PendingIntents on newer platform versions; this intent
		// needs no later changes.
		PendingIntent nf_pi = PendingIntent.getActivity(this, 0, nf_intent, PendingIntent.FLAG_IMMUTABLE);
		Notification notification = builder.setContentTitle("").setContentText("" + message).setContentIntent(nf_pi).build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;// 设置通知类型

		// NotificationManager.notify posts or replaces the notification with id 0.
		mNotificationManager.notify(0, notification);
	}

	/**
	 * Looks up the views and creates all six fragments. Each fragment except the offline one gets
	 * its own Bundle carrying userInfo under "userInfos".
	 */
	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tabGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		personnelRadio = (RadioButton) findViewById(R.id.rb_personnel);
		keyRadio = (RadioButton) findViewById(R.id.rb_key);
		locksetRadio = (RadioButton) findViewById(R.id.rb_lockset);
		taskRadio = (RadioButton) findViewById(R.id.rb_task);
		logRadio = (RadioButton) findViewById(R.id.rb_log);

		menuButton = (Button) findViewById(R.id.main_menu);
		backButton = (Button) findViewById(R.id.main_back);
		titleLayout = (RelativeLayout) findViewById(R.id.rl_title_main);
		TextView title = (TextView) findViewById(R.id.tv_title);

		taskTypeButton = (Button) findViewById(R.id.tv_task_type);

		// In offline mode the menu button is replaced by a back button. The matching single-page
		// pager is set up in initPager.
		if (loginType != null) {
			if (loginType.equals("offline")) {
				title.setText("");
				menuButton.setVisibility(View.GONE);
				backButton.setVisibility(View.VISIBLE);
			}
		}

		// Each fragment gets a separate Bundle because setArguments keeps the Bundle it is given,
		// so one Bundle must not be shared between fragments.
		keyFragment = new KeyFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putSerializable("userInfos", userInfo);
		keyFragment.setArguments(bundle1);

		locksetFragment = new LocksetFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putSerializable("userInfos", userInfo);
		locksetFragment.setArguments(bundle2);

		taskFragment = new TaskFragment();
		Bundle bundle3 = new Bundle();
		bundle3.putSerializable("userInfos", userInfo);
		taskFragment.setArguments(bundle3);

		logFragment = new LogFragment();
		Bundle bundle4 = new Bundle();
		bundle4.putSerializable("userInfos", userInfo);
		logFragment.setArguments(bundle4);

		personnelFragment = new PersonnelFragment();
		Bundle bundle5 = new Bundle();
		bundle5.putSerializable("userInfos", userInfo);
		personnelFragment.setArguments(bundle5);

		// Built for every login, but it is only added to the pager in offline mode.
		offlineFragment = new OfflineFragment();

		// Page changes call onPageSelected on this activity, which keeps the radio buttons in step
		// with swipes.
		viewPager.setOnPageChangeListener(this);
		menuButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		taskTypeButton.setOnClickListener(this);

		// A global-layout listener on the pager runs once layout has happened, when view sizes can
		// be measured.
		viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ActivityLayoutListener(this));
	}

	/**
	 * 初始化ViewPager
	 */
	private void initPager() {
		// The order in which fragments are added fixes the page indexes. onPageSelected and
		// clickMethod assume 0 key, 1 lockset, 2 task, 3 log, 4 personnel.
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragments = new ArrayList<Fragment>();

		// Offline login gets a single page and no tab bar, so only index 0 can be selected.
		if (loginType != null && loginType.equals("offline")) {
			fragments.add(offlineFragment);
			tabGroup.setVisibility(View.GONE);
		} else {
			fragments.add(keyFragment);
			fragments.add(locksetFragment);
			fragments.add(taskFragment);
			fragments.add(logFragment);
			fragments.add(personnelFragment);
		}
		// The adapter reads the shared fragments list live, so the list must be complete before
		// setAdapter is called.
		TabPagerAdapter adapter = new TabPagerAdapter(fragmentManager);
		viewPager.setAdapter(adapter);
	}

	/**
	 * 标签栏Pager适配器
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Backed by the activity's fragments list; FragmentPagerAdapter keeps created fragments in
		 * the FragmentManager.
		 */
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Returns the fragment at the given position in the list that initPager built.
		 */
		@Override
		public Fragment getItem(int intex) {
			return fragments.get(intex);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	/**
	 * Required by ViewPager.OnPageChangeListener; only onPageSelected does work.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	// 滑动状态变化的回调方法
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * 滑动选择
	 *
	 * @param intex
	 */
	@Override
	public void onPageSelected(int intex) {
		// Checks the radio button for the new page. The task-type button is hidden on every page
		// except index 2, where it appears only if the user has the "sort_task_send" function.
		switch (intex) {
			case 0:
				keyRadio.setChecked(true);
				taskTypeButton.setVisibility(View.GONE);
				break;

			case 1:
				locksetRadio.setChecked(true);
				taskTypeButton.setVisibility(View.GONE);
				break;

			case 2:
				taskRadio.setChecked(true);
				// Reads userInfo.getFuncs, so a non-null userInfo is required whenever the task
				// page is selected. This branch never hides the button; it only shows it.
				for (String function : userInfo.getFuncs()) {
					if (function.equals("sort_task_send")) {
						taskTypeButton.setVisibility(View.VISIBLE);
					}
				}
				break;

			case 3:
				logRadio.setChecked(true);
				taskTypeButton.setVisibility(View.GONE);
				break;

			case 4:
				personnelRadio.setChecked(true);
				taskTypeButton.setVisibility(View.GONE);
				break;

			default:
				break;
		}
	}

	/**
	 * 点击选择标签
	 *
	 * @param v
	 */
	public void clickMethod(View v) {
		// Maps each tab radio button id to the same page index that initPager assigned, and
		// mirrors onPageSelected's rule for the task-type button.
		switch (v.getId()) {

			case R.id.rb_key:
				viewPager.setCurrentItem(0);
				taskTypeButton.setVisibility(View.GONE);
				break;

			case R.id.rb_lockset:
				viewPager.setCurrentItem(1);
				taskTypeButton.setVisibility(View.GONE);
				break;

			case R.id.rb_task:
				viewPager.setCurrentItem(2);
				for (String function : userInfo.getFuncs()) {
					if (function.equals("sort_task_send")) {
						taskTypeButton.setVisibility(View.VISIBLE);
					}
				}
				break;

			case R.id.rb_log:
				viewPager.setCurrentItem(3);
				taskTypeButton.setVisibility(View.GONE);
				break;

			case R.id.rb_personnel:
				viewPager.setCurrentItem(4);
				taskTypeButton.setVisibility(View.GONE);
				break;

			default:
				break;
		}
	}

	/**
	 * Handles the three title-bar buttons set up in initViews. Menu items use menuClickListener
	 * instead.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			// AppState.running is set before OrderTaskActivity starts, and the user object goes
			// with it as an extra.
			case R.id.tv_task_type:
				AppState.running = true;
				intent = new Intent(MainActivity.this, OrderTaskActivity.class);
				intent.putExtra("userInfo", userInfo);
				startActivity(intent);
				break;

			case R.id.main_menu:
				// 获取PopupWindow中的布局
				View body = getLayoutInflater().inflate(R.layout.menu_popupwindow, null);

				// A new PopupWindow is built on every tap, with full width and the height stored
				// in menuHeight.
				menuPopup = new PopupWindow(body, LayoutParams.MATCH_PARENT, menuHeight);
				menuPopup.setAnimationStyle(R.style.popup_window_anim);
				menuPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor(emptyPrefix)));
				// A focusable popup takes key events and closes when the user touches outside it.
				menuPopup.setFocusable(true);
				menuPopup.update();

				// 显示在标题栏正下方，不设置偏移
				menuPopup.showAsDropDown(titleLayout, 0, 0);
				// Buttons are bound after the popup is shown; both steps work on the same inflated
				// body view.
				setupMenu(body);
				break;

			case R.id.main_back:
				intent = new Intent(MainActivity.this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// System.exit(0) ends the whole process right after the login screen is requested,
				// so no other activity in this process keeps running.
				System.exit(0);
				break;

			default:
				break;
		}
	}

	/**
	 * 初始化Menu
	 */
	private void setupMenu(View menuView) {
		// Menu rows become visible only when the user holds the matching function string; this
		// method never hides a row. All eleven buttons share one click listener.
		Button bluetooth = (Button) menuView.findViewById(R.id.bt_bluetooth);
		Button keyInitial = (Button) menuView.findViewById(R.id.bt_key_init);
		Button bluetoothKey = (Button) menuView.findViewById(R.id.bt_bluetooth_key);
		Button bk_timing = (Button) menuView.findViewById(R.id.bt_key_timing);
		Button bt_ftsc = (Button) menuView.findViewById(R.id.bt_ftsc);
		Button bt_task_found = (Button) menuView.findViewById(R.id.bt_task_found);
		Button bt_task_apply = (Button) menuView.findViewById(R.id.bt_task_apply);
		Button bt_task_audit = (Button) menuView.findViewById(R.id.bt_task_audit);
		Button bt_task_third = (Button) menuView.findViewById(R.id.bt_task_third);
		Button bt_task_third_found = (Button) menuView.findViewById(R.id.bt_task_third_found);
		Button bt_search_lockinfo = (Button) menuView.findViewById(R.id.bt_search_lockinfo);

		RelativeLayout rl_key_bond = (RelativeLayout) menuView.findViewById(R.id.rl_key_bond);
		RelativeLayout rl_bluetooth_lock = (RelativeLayout) menuView.findViewById(R.id.rl_bluetooth_lock);
		RelativeLayout rl_key_timing = (RelativeLayout) menuView.findViewById(R.id.rl_key_timing);
		RelativeLayout rl_ftsc = (RelativeLayout) menuView.findViewById(R.id.rl_ftsc);
		RelativeLayout rl_task_found = (RelativeLayout) menuView.findViewById(R.id.rl_task_found);
		RelativeLayout rl_task_apply = (RelativeLayout) menuView.findViewById(R.id.rl_task_apply);
		RelativeLayout rl_task_audit = (RelativeLayout) menuView.findViewById(R.id.rl_task_audit);
		RelativeLayout rl_task_third = (RelativeLayout) menuView.findViewById(R.id.rl_task_third);
		RelativeLayout rl_task_third_found = (RelativeLayout) menuView.findViewById(R.id.rl_task_third_found);
		// With no user object no rows are turned on, and only the layout's default visibility
		// applies.
		if (userInfo != null) {
			for (String function : userInfo.getFuncs()) {
				if (function.equals("regional_plan")) {
					rl_task_third_found.setVisibility(View.VISIBLE);
				}

				if (function.equals("confirm_regional_plan")) {
					rl_task_third.setVisibility(View.VISIBLE);
				}

				if (function.equals("create_task")) {
					rl_task_found.setVisibility(View.VISIBLE);
				}

				if (function.equals("apply_task")) {
					rl_task_apply.setVisibility(View.VISIBLE);
				}

				if (function.equals("examine_task")) {
					rl_task_audit.setVisibility(View.VISIBLE);
				}

				if (function.equals("offsite_confirm")) {
					rl_ftsc.setVisibility(View.VISIBLE);
				}

				if (function.equals("bluetooth_open_lock")) {
					rl_bluetooth_lock.setVisibility(View.VISIBLE);
				}

				if (function.equals("key_timing")) {
					rl_key_timing.setVisibility(View.VISIBLE);
				}

				// The key-bond row is shown for user id 1. Because this check sits inside the
				// function loop, it runs only when the user has at least one function.
				if (userInfo != null) {
					if (userInfo.getUser().getUser_id() == 1) {
						rl_key_bond.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		// ButtonClickListener tells the buttons apart by view id, so every button can share the
		// one instance.
		bluetooth.setOnClickListener(menuClickListener);
		keyInitial.setOnClickListener(menuClickListener);
		bluetoothKey.setOnClickListener(menuClickListener);
		bk_timing.setOnClickListener(menuClickListener);
		bt_ftsc.setOnClickListener(menuClickListener);
		bt_task_found.setOnClickListener(menuClickListener);
		bt_task_apply.setOnClickListener(menuClickListener);
		bt_task_audit.setOnClickListener(menuClickListener);
		bt_task_third.setOnClickListener(menuClickListener);
		bt_task_third_found.setOnClickListener(menuClickListener);
		bt_search_lockinfo.setOnClickListener(menuClickListener);
	}

	/**
	 * Field initialisers run when the activity is constructed, so this listener exists before
	 * setupMenu first uses it.
	 */
	private View.OnClickListener menuClickListener = new ButtonClickListener(this);

	/**
	 * 验证超级用户
	 */
	void showSuperCertDialog() {
		// Builds the super-user check dialog showing the user's phone number. userInfo must be
		// non-null here.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.super_certification, null);
		final EditText et_superpassword = (EditText) view.findViewById(R.id.et_superpassword);
		TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		Button bt_getpassword = (Button) view.findViewById(R.id.bt_getpassword);
		tv_phone.setText("验证手机号：" + userInfo.getUser().getUser_phone());

		// Any dialog already open is cancelled first, so repeated calls leave only one on screen.
		if (certDialog != null) {
			certDialog.cancel();
		}

		// The request-code button is passed to its own listener, so that listener can change the
		// button, for example through startCountdown.
		bt_getpassword.setOnClickListener(new SendRequestClickListener(this, bt_getpassword));
		// The confirm listener gets the password field and reads it when pressed; the cancel
		// button is handled by ReconnectDialogListener.
		builder.setTitle("超级用户认证").setContentView(view).setNegativeButton("", new ReconnectDialogListener(this)).setPositiveButton("", new VerifyClickListener(this, et_superpassword));

		certDialog = builder.create();
		certDialog.show();
	}

	/**
	 * 连接锁
	 */
	void connectLock() {
		// Starts the first exchange with the connected lock. Only one loading dialog is created,
		// and it stays until a later step dismisses it.
		if (loadingDialog == null) {
			loadingDialog = new com.example.onlock.ui.LoadingDialog(this, "");
			loadingDialog.show();
		}
		// AppState.connectedName must be set beforehand, which onActivityResult does when a device
		// is chosen. A "JGLOCK03" device talks on the status channel; any other device uses the
		// data channel.
		if (AppState.connectedName.contains("JGLOCK03")) {
			logFrameBuffer = new StringBuffer();
			// The sequence is set before sending so the reply is parsed in handleStatusData case
			// 226. The log buffer is cleared first so stale hex text is not joined to the new
			// frame.
			AppState.sequence = 226;
			boolean success = bluetoothService.sendLinkCheckAlt();
			if (!success) {
				ToastUtil.showToast("");
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			}
		} else {
			// Replies to sendInit are parsed in handleBluetoothData case 1167.
			AppState.sequence = 1167;
			bluetoothService.sendInit();
		}
	}

	/*
	 * 判断定位服务是否开启
	 */
	public boolean isLocationEnabled() {
		// Reports true if either the GPS provider or the network provider is enabled;
		// checkLocationEnabled prompts the user when both are off.
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		boolean openGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean openNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return (openGps || openNetwork);
	}


	/**
	 * 定义位置监听
	 */
	final LocationListener locationListener = new LocationUpdateListener(this);

	/**
	 * 系统重新获取经纬度
	 */
	final void refreshLocation() {
		// With a last-known fix, the coordinates are stored in AppState and the one-minute poll
		// starts. Without one, message 91 is posted and a retry is scheduled.
		lastLocation = getLastLocation();

		if (lastLocation != null) {
			AppState.latitude = lastLocation.getLatitude();
			AppState.longitude = lastLocation.getLongitude();
			System.out.println("" + lastLocation.getLatitude() + "" + lastLocation.getLongitude());

			// Each successful refresh calls startLocationTimer, which builds a new scheduler and
			// stores it in the field.
			startLocationTimer();
		} else {
			// Message 91 goes to uiHandler so the UI can react to the missing fix on the main
			// thread.
			Message mMsg = new Message();
			mMsg.what = 91;
			uiHandler.sendMessage(mMsg);
			System.out.println("获取不到数据1");
			// Retries stop once leaveSiteConfirmed is true. Otherwise RefreshRunnable runs again
			// after 10 000 ms.
			if (!leaveSiteConfirmed) {
				Handler retryHandler = new Handler();
				RefreshRunnable mRefresh = new RefreshRunnable(this);
				// new Handler() binds to the calling thread's Looper, so this path must be called
				// from a thread that has one, such as the main thread.
				retryHandler.postDelayed(mRefresh, 10000); // 10s
			}

		}
	}

	/**
	 * 每分钟执行一次定时任务
	 */
	public void startLocationTimer() {
		// Runs locationTask at once and then every 60 000 ms on a single background thread. It
		// keeps going until the scheduler held in the field is shut down in onDestroy.
		scheduler = Executors.newScheduledThreadPool(1);
		scheduler.scheduleAtFixedRate(locationTask, 0, 60000, TimeUnit.MILLISECONDS);
	}

	/**
	 * 定时任务
	 */
	Runnable locationTask = new LocationPollTask(this);

	/**
	 * 获取当前经纬度
	 */
	final Location getLastLocation() {
		// Asks for a fine, low-power provider with no altitude or bearing and allows one that may
		// cost money. getBestProvider is passed true, so it only considers providers that are
		// enabled.
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);// 较高精度
		criteria.setAltitudeRequired(false);// 不要求海拔
		criteria.setBearingRequired(false);// 不要求方位
		criteria.setCostAllowed(true);// 允许产生资费
		criteria.setPowerRequirement(Criteria.POWER_LOW);// 低功耗
		// The chosen provider name is used both for the last-known fix and for live updates.
		String provider = locationManager.getBestProvider(criteria, true);

		Location location = locationManager.getLastKnownLocation(provider);
		// Each call also registers locationListener for updates at most every 1000 ms, and only
		// after moving 50 m. onDestroy removes this registration.
		locationManager.requestLocationUpdates(provider, 1000, 50, // 间隔n米提醒一次
				locationListener);

		return location;
	}

	/**
	 * 确认两地距离
	 *
	 * @param lon1
	 * @param lat1
	 * @param lon2
	 * @param lat2
	 * @return
	 */
	public double calculateDistance(double lon1, double lat1, // A位置的经纬度
			double lon2, double lat2) { // B位置的经纬度
		// Location.distanceBetween writes the result in metres into dist[0]. If it throws, the
		// array keeps its starting 0.0f, so the method returns 0.
		float[] dist = new float[1];
		try {
			Location.distanceBetween(lon1, lat1, lon2, lat2, dist);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The float result is widened to double for callers such as the leave-site distance check.
		return dist[0];
	}

	/**
	 * Handles the result of the device picker. Only RESULT_OK is acted on, and its data must carry
	 * the device string extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == Activity.RESULT_OK) {

			// The returned string is split into parts: element 0 is stored as the device name and
			// element 1 as the address, in AppState and BaseApplication alike.
			String address = data.getStringExtra("android.bluetooth.device.extra.DEVICE");
			AppState.connectedAddress = address.split("")[1].toString().trim();
			deviceName = address.split("")[0].toString().trim();

			BaseApplication.deviceAddress = address.split("")[1].toString().trim();
			BaseApplication.deviceName = address.split("")[0].toString().trim();

			if (deviceName.contains("")) {
				altDeviceMode = false;
			} else {
				altDeviceMode = true;
			}
			// Any existing GATT connection is closed before the new address is connected, so only
			// one link is open at a time.
			bluetoothService.closeGatt();
			AppState.connectedName = address.split("")[0].toString().trim();

			// 连接蓝牙
			bluetoothService.connectDevice(AppState.connectedAddress);
			// The menu popup is dismissed if it is still showing, since the picker was opened from
			// it.
			if (menuPopup != null) {
				if (menuPopup.isShowing()) {
					menuPopup.dismiss();
				}
			}
		}
	}

	/**
	 * 上传锁具编码
	 */
	void uploadLockCode() {
		// Reports the lock's code, type and open time to the server. The connected device name
		// decides which id source is used.
		String type = "", lockno = "";
		// AppState.retryCount is sent as the open-door time value.
		int opendoortime = AppState.retryCount; // 开门时间

		// The first branch pairs JAGON_DEVICE_ONE with the unique id read in case 2. The second
		// pairs JAGON_DEVICE_TWO with lockId, with spaces removed, which the status-channel frames
		// fill.
		if (AppState.connectedName.contains("") || AppState.connectedName.contains("JGLOCK-02")) {
			type = JAGON_DEVICE_ONE;
			lockno = AppState.lockUniqueId;
		} else if (AppState.connectedName.contains("") || AppState.connectedName.contains("JGLOCK03")) {
			type = JAGON_DEVICE_TWO;
			lockno = lockId.replace(" ", "").trim();
		}

		// userInfo must be non-null. The server's reply is handled by UpdateLocksResponseListener,
		// and failures by UpdateLocksErrorListener.
		ServerApi.updateLocks(type, opendoortime, lockno, LocksetFragment.lockCoreType, userInfo.getUser().getUser_id(),
				new UpdateLocksResponseListener(this),
				new UpdateLocksErrorListener(this));
	}

	/**
	 * 广播
	 *
	 * @param action 1
	 */
	void sendBroadcastAction(final String action) {
		// Sends an intent with only an action through LocalBroadcastManager, so only receivers in
		// this process see it.
		final Intent iIntent = new Intent(action);
		LocalBroadcastManager.getInstance(this).sendBroadcast(iIntent);
	}

	/**
	 * 处理蓝牙数据
	 *
	 * @param intent 意图
	 */
	void handleBluetoothData(Intent intent) {
		// Parses one data-channel packet in the branch chosen by AppState.sequence and posts the
		// outcome code to uiHandler. Several branches build a reply from two or three packets held
		// in AppState between calls.
		Message message = Message.obtain();
		byte[] byteArrayExtra = intent.getByteArrayExtra("com.nordicsemi.nrfUART.EXTRA_DATA");

		// A broadcast without the data extra is ignored.
		if (byteArrayExtra == null) {
			return;
		}

		// A 20-byte packet starting FA FB 04 changes the sequence to the record-reading branch no
		// matter what was sent: 166 when logged in offline, otherwise 4.
		if (byteArrayExtra.length == 20 && byteArrayExtra[0] == (byte) 250 && byteArrayExtra[1] == (byte) 251 && byteArrayExtra[2] == (byte) 4) {
			if (loginType != null && loginType.equals("offline")) {
				AppState.sequence = 166;
			} else {
				AppState.sequence = 4;
			}
		}

		// Each branch expects the reply to the command that set this sequence. A packet that
		// arrives under another sequence is misread or dropped in default.
		switch (AppState.sequence) {

			// Byte 5 of the raw packet is stored as the battery level before message 285 is
			// posted.
			case 0:
				Log.i("TAG", "" + HexUtil.bytesToHex(byteArrayExtra));
				AppState.batteryLevel = byteArrayExtra[5];
				message.what = 285;
				uiHandler.sendMessage(message);
				break;
			// Takes 8 bytes from offset 5, appends AppState.sendBuffer and decrypts; a first plain
			// byte of 1 posts 111, and any other value posts nothing.
			case 1:
				byte[] bytes2 = new byte[0x8];
				System.arraycopy(byteArrayExtra, 0x5, bytes2, 0x0, 0x8);
				final byte[] sourceBytes2 = DesCipher.decrypt(HexUtil.concatBytes(bytes2, AppState.sendBuffer));
				Log.i("TAG", "" + HexUtil.bytesToHex(sourceBytes2));
				if (sourceBytes2[0] == 1) {
					message.what = 111;
					uiHandler.sendMessage(message);
				}
				break;
			// A reply arrives as a 20-byte packet followed by a 19-byte packet. The first is kept
			// in AppState.sessionKey until the second arrives and the two are joined.
			case 2:
				if (byteArrayExtra.length == 20) {
					AppState.sessionKey = byteArrayExtra;
				}
				// Joined length is 20 + 19 = 39. Copying 0x20 = 32 bytes from offset 5 reads
				// indexes 5 to 36, which fits inside the 39 bytes.
				if (byteArrayExtra.length == 19) {
					AppState.header = byteArrayExtra;
					// Byte 2 of the joined frame must equal 1; otherwise the pair is ignored and
					// nothing is posted.
					final byte[] concatBytes2 = HexUtil.concatBytes(AppState.sessionKey, AppState.header);
					if (concatBytes2[2] == 1) {
						final byte[] array = new byte[0x20];
						// The 32 cipher bytes have AppState.recvBuffer appended before decryption.
						System.arraycopy(concatBytes2, 0x5, array, 0x0, 0x20);
						final byte[] sourceBytes = DesCipher.decrypt(HexUtil.concatBytes(array, AppState.recvBuffer));

						byte[] bytes3 = new byte[0x10];
						System.arraycopy(sourceBytes, 0x0, bytes3, 0x0, 0x10);
						// The first 16 plain bytes become the lock's unique id as hex without
						// spaces; uploadLockCode sends it for the first device type.
						AppState.lockUniqueId = HexUtil.bytesToHex(bytes3).replace(" ", "").trim();

						// Plain byte 17 chooses the result: 0 posts 100, and any other value posts
						// 200.
						if (sourceBytes[17] == 0) {
							message.what = 100;
							uiHandler.sendMessage(message);
						} else {

							message.what = 200;
							uiHandler.sendMessage(message);
						}
					}
				}
				break;
			// Decrypts 8 bytes from offset 5 with AppState.timeBytes appended; plain byte 0 equal
			// to 1 posts 300, and anything else posts 301.
			case 3:
				byte[] timeBytes = new byte[0x8];
				System.arraycopy(byteArrayExtra, 0x5, timeBytes, 0x0, 0x8);
				final byte[] time = DesCipher.decrypt(HexUtil.concatBytes(timeBytes, AppState.timeBytes));
				if (time[0] == 1) {

					message.what = 300;
					uiHandler.sendMessage(message);
				} else {
					message.what = 301;
					uiHandler.sendMessage(message);
				}
				break;
			// Reads a stored record that arrives in three packets. The two 20-byte packets are
			// told apart by the first byte: 0xFA goes to hashA and anything else to hashB. A
			// 15-byte or 7-byte tail completes the record.
			case 4:
				if (byteArrayExtra.length == 20) {
					// The & 0xFF turns the signed byte into 0 to 255, so it can be compared with
					// 0xFA (250).
					if ((byteArrayExtra[0] & 0xFF) == 0xFA) {
						AppState.hashA = byteArrayExtra;
					} else {
						AppState.hashB = byteArrayExtra;
					}
				}

				// With a 15-byte tail the record is 20 + 20 + 15 = 55 bytes. 0x30 = 48 cipher
				// bytes from offset 5 end at index 52.
				if (byteArrayExtra.length == 15) {
					AppState.frameTail = byteArrayExtra;
					// hashA must come first, so the packet that starts with 0xFA has to arrive
					// before the tail completes the record.
					final byte[] concatBytes4 = HexUtil.concatBytes(HexUtil.concatBytes(AppState.hashA, AppState.hashB), AppState.frameTail);
					if (concatBytes4[2] == 4) {

						final byte[] bytes4 = new byte[0x30];
						// The 48 cipher bytes are decrypted with the fixed-key routine, with an
						// empty array appended.
						System.arraycopy(concatBytes4, 0x5, bytes4, 0x0, 0x30);
						final byte[] sourceBytes4 = DesCipher.decryptWithFixedKey(HexUtil.concatBytes(bytes4, new byte[] {}));
						byte[] bytes5 = new byte[14];
						System.arraycopy(sourceBytes4, 4, bytes5, 0, 14);
						// Plain bytes 4 to 17 (14 bytes) go through hex and back with fromHex to
						// form operationTime. Bytes 24 to 39 (16 bytes) become recordLockCode.
						operationTime = HexUtil.fromHex(HexUtil.bytesToHex(bytes5).replace(" ", "").trim());

						byte[] bytes6 = new byte[16];
						// Offsets 24 to 39 need a plain result of at least 40 bytes, and the
						// byte-40 check below needs at least 41.
						System.arraycopy(sourceBytes4, 24, bytes6, 0, 16);
						recordLockCode = HexUtil.bytesToHex(bytes6).replace(" ", "").trim();

						Log.i("TAG", "" + sourceBytes4[19]);
						Log.i("TAG", "" + sourceBytes4[40]);

						// Byte 18 must be 1, 7 or 5, and byte 19 must be 1, before the type fields
						// are set. A byte-40 value other than 0, 1 or 2 is kept as its decimal
						// text. For other byte-18 values the fields keep their old values, yet 800
						// is still posted.
						if (sourceBytes4[18] == 1) {
							if (sourceBytes4[19] == 1) {
								lockOpenType = "";
								if (sourceBytes4[40] == 2) {
									lockType = "";
								} else if (sourceBytes4[40] == 1) {
									lockType = "";
								} else if (sourceBytes4[40] == 0) {
									lockType = "";
								} else {
									lockType = sourceBytes4[40] + "";
								}
							}
						} else if (sourceBytes4[18] == 7) {
							if (sourceBytes4[19] == 1) {
								lockOpenType = "";
								if (sourceBytes4[40] == 2) {
									lockType = "";
								} else if (sourceBytes4[40] == 1) {
									lockType = "";
								} else if (sourceBytes4[40] == 0) {
									lockType = "";
								} else {
									lockType = sourceBytes4[40] + "";
								}
							}
						} else if (sourceBytes4[18] == 5) {
							if (sourceBytes4[19] == 1) {
								lockOpenType = "";
								if (sourceBytes4[40] == 2) {
									lockType = "";
								} else if (sourceBytes4[40] == 1) {
									lockType = "";
								} else if (sourceBytes4[40] == 0) {
									lockType = "";
								} else {
									lockType = sourceBytes4[40] + "";
								}
							}
						}
						message.what = 800;
						uiHandler.sendMessage(message);

					}
				}

				// With a 7-byte tail the record is 20 + 20 + 7 = 47 bytes. 0x28 = 40 cipher bytes
				// from offset 5 end at index 44, and AppState.blockD is appended before
				// decryption.
				if (byteArrayExtra.length == 7) {
					AppState.frameTail = byteArrayExtra;
					// The 7-byte form sets lockType from byte 18 alone and does not read byte 40.
					final byte[] concatBytes4 = HexUtil.concatBytes(HexUtil.concatBytes(AppState.hashA, AppState.hashB),
							AppState.frameTail);
					if (concatBytes4[2] == 4) {
						final byte[] bytes4 = new byte[0x28];
						System.arraycopy(concatBytes4, 0x5, bytes4, 0x0, 0x28);
						final byte[] sourceBytes4 = DesCipher.decryptWithFixedKey(HexUtil.concatBytes(bytes4, AppState.blockD));
						Log.i("TAG", "" + HexUtil.bytesToHex(sourceBytes4));
						byte[] bytes5 = new byte[14];
						System.arraycopy(sourceBytes4, 4, bytes5, 0, 14);
						operationTime = HexUtil.fromHex(HexUtil.bytesToHex(bytes5).replace(" ", "").trim());
						byte[] bytes6 = new byte[16];
						System.arraycopy(sourceBytes4, 24, bytes6, 0, 16);
						recordLockCode = HexUtil.bytesToHex(bytes6).replace(" ", "").trim();

						// Accepts the same byte-18 values 1, 7 and 5 as the 15-byte form.
						if (sourceBytes4[18] == 1) {
							lockType = "";
							if (sourceBytes4[19] == 1) {
								lockOpenType = "";
							}
						} else if (sourceBytes4[18] == 7) {
							lockType = "";
							if (sourceBytes4[19] == 1) {
								lockOpenType = "";
							}
						} else if (sourceBytes4[18] == 5) {
							lockType = "";
							if (sourceBytes4[19] == 1) {
								lockOpenType = "";
							}
						}

						message.what = 800;
						uiHandler.sendMessage(message);
					}
				}
				break;

			// Each reply to a multi-part write is checked with blockC. A plain byte 0 other than 1
			// posts 700 at once and stops.
			case 5:
				final byte[] bytes7 = new byte[0x8];
				System.arraycopy(byteArrayExtra, 0x5, bytes7, 0x0, 0x8);
				final byte[] sourceBytes5 = DesCipher.decryptWithFixedKey(HexUtil.concatBytes(bytes7, AppState.blockC));
				// The failure is reported at any point in the write, even before the last part.
				if (sourceBytes5[0] != 1) {
					message.what = 700;
					uiHandler.sendMessage(message);
					break;
				}
				// A success posts 600 only once AppState.offset has reached AppState.length.
				// Earlier successful parts post nothing, so the sender decides when to send the
				// next one.
				if (AppState.offset == AppState.length) {
					if (sourceBytes5[0] == 1) {
						message.what = 600;
						uiHandler.sendMessage(message);
					} else {
						message.what = 700;
						uiHandler.sendMessage(message);
					}
				}
				break;

			// Uses the same 20 + 19 pairing and decryption as case 2 but only stores the first 16
			// plain bytes as AppState.deviceId; no message is posted.
			case 6:
				if (byteArrayExtra.length == 20) {
					AppState.sessionKey = byteArrayExtra;
				}
				if (byteArrayExtra.length == 19) {
					AppState.header = byteArrayExtra;
					final byte[] concatBytes5 = HexUtil.concatBytes(AppState.sessionKey, AppState.header);
					if (concatBytes5[2] == 1) {
						final byte[] bytes8 = new byte[0x20];
						System.arraycopy(concatBytes5, 0x5, bytes8, 0x0, 0x20);
						final byte[] sourceBytes6 = DesCipher.decrypt(HexUtil.concatBytes(bytes8, AppState.recvBuffer));
						byte[] bytes9 = new byte[0x10];
						System.arraycopy(sourceBytes6, 0x0, bytes9, 0x0, 0x10);
						AppState.deviceId = HexUtil.bytesToHex(bytes9).replace(" ", "").trim();
					}
				}
				break;

			// Raw byte 5 equal to 1 posts 271; any other value is logged and dropped.
			case 27:
				Log.i("TAG", "" + HexUtil.bytesToHex(byteArrayExtra));
				if (byteArrayExtra[5] == 1) {
					message.what = 271;
					uiHandler.sendMessage(message);
				}
				break;

			case 28:
				Log.i("TAG", "" + HexUtil.bytesToHex(byteArrayExtra));
				if (byteArrayExtra[5] == 1) {
					message.what = 281;
					uiHandler.sendMessage(message);
				}
				break;

			// Same pairing as case 6, stores deviceId as well, then reads plain byte 17.
			case 101:
				if (byteArrayExtra.length == 20) {
					AppState.sessionKey = byteArrayExtra;
				}
				if (byteArrayExtra.length == 19) {
					AppState.header = byteArrayExtra;
					final byte[] concatBytes6 = HexUtil.concatBytes(AppState.sessionKey, AppState.header);
					if (concatBytes6[2] == 1) {
						final byte[] bytes10 = new byte[0x20];
						System.arraycopy(concatBytes6, 0x5, bytes10, 0x0, 0x20);
						final byte[] sourceBytes7 = DesCipher.decrypt(HexUtil.concatBytes(bytes10, AppState.recvBuffer));
						byte[] bytes11 = new byte[0x10];
						System.arraycopy(sourceBytes7, 0x0, bytes11, 0x0, 0x10);
						AppState.deviceId = HexUtil.bytesToHex(bytes11).replace(" ", "").trim();

						// Byte 17 equal to 0 posts 900; any other value posts 1000.
						byte install_state = sourceBytes7[17];
						Log.i("TAG", "install_state=" + install_state);
						if (install_state == 0) {
							message.what = 900;
							uiHandler.sendMessage(message);
						} else {
							message.what = 1000;
							uiHandler.sendMessage(message);
						}
					}
				}
				break;

			// Only a packet with byte 2 equal to 0x15 is handled; any other packet in this
			// sequence is ignored.
			case 103:

				// 8 bytes from offset 5 with blockD appended are decrypted into unlockKey.
				// Non-null posts 3002 and null posts 3012.
				if (byteArrayExtra[2] == 0x15) {
					final byte[] challengeBytes = new byte[0x8];
					System.arraycopy(byteArrayExtra, 0x5, challengeBytes, 0x0, 0x8);

					// unlockKey stays in the field for the next step of the unlock exchange.
					unlockKey = DesCipher.decryptWithFixedKey(HexUtil.concatBytes(challengeBytes, AppState.blockD));
					if (unlockKey != null) {
						message.what = 3002;
						uiHandler.sendMessage(message);
					} else {
						message.what = 3012;
						uiHandler.sendMessage(message);
					}
				}
				break;

			// Decrypts the seed reply into sessionSeed. A null result posts nothing, so the
			// exchange stops at this step.
			case 104:
				final byte[] seedBytes = new byte[0x8];
				System.arraycopy(byteArrayExtra, 0x5, seedBytes, 0x0, 0x8);
				sessionSeed = DesCipher.decryptWithFixedKey(HexUtil.concatBytes(seedBytes, AppState.blockD));
				if (sessionSeed != null) {
					message.what = 3003;
					uiHandler.sendMessage(message);
				}
				break;

			// The reply is decrypted with sessionSeed as the key, so case 104 must have succeeded
			// first in this session.
			case 105:

				final byte[] responseBytes = new byte[0x8];
				System.arraycopy(byteArrayExtra, 0x5, responseBytes, 0x0, 0x8);
				final byte[] keyData = HexUtil.concatBytes(responseBytes, AppState.keyPartB);
				// lockResponse and decryptedKey each get their own call with the same inputs.
				// lockResponse is the key for the case 1111 check.
				lockResponse = DesCipher.decryptWithKey(keyData, sessionSeed);
				decryptedKey = DesCipher.decryptWithKey(keyData, sessionSeed);
				if (lockResponse != null) {
					message.what = 3004;
					uiHandler.sendMessage(message);
				}
				break;

			// Raw byte 5 equal to 1 ends the unlock exchange: the sequence goes back to 4 so the
			// next packets are read as records, the unlock dialog closes and 3008 is posted.
			case 106:

				if (byteArrayExtra[5] == 1) {
					// Setting the sequence before posting the message means a record packet
					// arriving right after this lands in case 4.
					AppState.sequence = 4;
					if (unlockDialog != null) {
						unlockDialog.cancel();
					}
					message.what = 3008;
					uiHandler.sendMessage(message);
				} else {
					Log.i("TAG", "");
				}
				break;

			// Same pairing as case 2. The 16-byte unique id is stored and 63 is posted without
			// checking byte 17.
			case 162:
				if (byteArrayExtra.length == 20) {
					AppState.sessionKey = byteArrayExtra;
				}
				if (byteArrayExtra.length == 19) {
					AppState.header = byteArrayExtra;
					final byte[] concatBytes2 = HexUtil.concatBytes(AppState.sessionKey, AppState.header);
					if (concatBytes2[2] == 1) {
						final byte[] array = new byte[0x20];
						System.arraycopy(concatBytes2, 0x5, array, 0x0, 0x20);
						final byte[] sourceBytes = DesCipher.decrypt(HexUtil.concatBytes(array, AppState.recvBuffer));
						byte[] bytes3 = new byte[0x10];
						System.arraycopy(sourceBytes, 0x0, bytes3, 0x0, 0x10);
						AppState.lockUniqueId = HexUtil.bytesToHex(bytes3).replace(" ", "").trim();

						message.what = 63;
						uiHandler.sendMessage(message);
					}
				}
				break;

			// Same pairing. The id goes to queriedLockId and plain byte 17 sets lockStatusText for
			// 0 or 1; other values keep the old text. Message 64 is posted either way.
			case 163:
				if (byteArrayExtra.length == 20) {
					AppState.sessionKey = byteArrayExtra;
				}

				if (byteArrayExtra.length == 19) {
					AppState.header = byteArrayExtra;
					final byte[] rts1 = HexUtil.concatBytes(AppState.sessionKey, AppState.header);
					if (rts1[2] == 1) {
						byte[] rtsA = new byte[0x20];
						System.arraycopy(rts1, 0x5, rtsA, 0x0, 0x20);
						final byte[] rstB = DesCipher.decrypt(HexUtil.concatBytes(rtsA, AppState.recvBuffer));
						byte[] rtsC = new byte[0x10];
						System.arraycopy(rstB, 0x0, rtsC, 0x0, 0x10);
						queriedLockId = HexUtil.bytesToHex(rtsC).replace(" ", "").trim();

						// Only 0 and 1 change the text, so a status value outside those two leaves
						// whatever the last query stored.
						byte status = rstB[17];
						if (status == 0) {
							lockStatusText = "";
						} else if (status == 1) {
							lockStatusText = "";
						}

						message.what = 64;
						uiHandler.sendMessage(message);
					}
				}
				break;

			// Same pairing. The id is stored in the static lockSerial so other classes can read
			// it, then 66 is posted.
			case 164:
				if (byteArrayExtra.length == 20) {
					AppState.sessionKey = byteArrayExtra;
				}

				if (byteArrayExtra.length == 19) {
					AppState.header = byteArrayExtra;
					final byte[] rts1 = HexUtil.concatBytes(AppState.sessionKey, AppState.header);
					if (rts1[2] == 1) {

						byte[] rtsA = new byte[0x20];
						System.arraycopy(rts1, 0x5, rtsA, 0x0, 0x20);
						final byte[] rstB = DesCipher.decrypt(HexUtil.concatBytes(rtsA, AppState.recvBuffer));
						byte[] rtsC = new byte[0x10];
						System.arraycopy(rstB, 0x0, rtsC, 0x0, 0x10);
						lockSerial = HexUtil.bytesToHex(rtsC).replace(" ", "").trim();

						message.what = 66;
						uiHandler.sendMessage(message);
					}
				}
				break;

			// 8 bytes from offset 5 with blockC appended are decrypted. A plain first byte of 1
			// posts 67; anything else posts nothing.
			case 165:
				final byte[] bytes12 = new byte[0x8];
				System.arraycopy(byteArrayExtra, 0x5, bytes12, 0x0, 0x8);
				final byte[] sourceBytes9 = DesCipher.decryptWithFixedKey(HexUtil.concatBytes(bytes12, AppState.blockC));
				if (sourceBytes9[0] == 1) {

					message.what = 67;
					uiHandler.sendMessage(message);
				}
				break;

			// Offline copy of the case 4 record parser with the same packet assembly and field
			// offsets. It posts 801 instead of 800, so the handler can tell the offline flow
			// apart.
			case 166:

				if (byteArrayExtra.length == 20) {
					if ((byteArrayExtra[0] & 0xFF) == 0xFA) {
						AppState.hashA = byteArrayExtra;
					} else {
						AppState.hashB = byteArrayExtra;
					}
				}

				if (byteArrayExtra.length == 15) {
					AppState.frameTail = byteArrayExtra;
					final byte[] concatBytes4 = HexUtil.concatBytes(HexUtil.concatBytes(AppState.hashA, AppState.hashB), AppState.frameTail);
					if (concatBytes4[2] == 4) {

						final byte[] bytes4 = new byte[0x30];
						System.arraycopy(concatBytes4, 0x5, bytes4, 0x0, 0x30);
						final byte[] sourceBytes4 = DesCipher.decryptWithFixedKey(HexUtil.concatBytes(bytes4, new byte[] {}));
						byte[] bytes5 = new byte[14];
						System.arraycopy(sourceBytes4, 4, bytes5, 0, 14);
						operationTime = HexUtil.fromHex(HexUtil.bytesToHex(bytes5).replace(" ", "").trim());

						byte[] bytes6 = new byte[16];
						System.arraycopy(sourceBytes4, 24, bytes6, 0, 16);
						recordLockCode = HexUtil.bytesToHex(bytes6).replace(" ", "").trim();

						Log.i("TAG", "" + sourceBytes4[19]);
						Log.i("TAG", "" + sourceBytes4[40]);

						if (sourceBytes4[18] == 1) {
							if (sourceBytes4[19] == 1) {
								lockOpenType = "";
								if (sourceBytes4[40] == 2) {
									lockType = "";
								} else if (sourceBytes4[40] == 1) {
									lockType = "";
								} else if (sourceBytes4[40] == 0) {
									lockType = "";
								} else {
									lockType = sourceBytes4[40] + "";
								}
							}
						} else if (sourceBytes4[18] == 7) {
							if (sourceBytes4[19] == 1) {
								lockOpenType = "";
								if (sourceBytes4[40] == 2) {
									lockType = "";
								} else if (sourceBytes4[40] == 1) {
									lockType = "";
								} else if (sourceBytes4[40] == 0) {
									lockType = "";
								} else {
									lockType = sourceBytes4[40] + "";
								}
							}
						} else if (sourceBytes4[18] == 5) {
							if (sourceBytes4[19] == 1) {
								lockOpenType = "";
								if (sourceBytes4[40] == 2) {
									lockType = "";
								} else if (sourceBytes4[40] == 1) {
									lockType = "";
								} else if (sourceBytes4[40] == 0) {
									lockType = "";
								} else {
									lockType = sourceBytes4[40] + "";
								}
							}
						}
						// Posted after every 55-byte record whose byte 2 is 4, even when the
						// byte-18 value left the type fields unchanged.
						message.what = 801;
						uiHandler.sendMessage(message);

					}
				}

				if (byteArrayExtra.length == 7) {
					AppState.frameTail = byteArrayExtra;
					final byte[] concatBytes4 = HexUtil.concatBytes(HexUtil.concatBytes(AppState.hashA, AppState.hashB),
							AppState.frameTail);
					if (concatBytes4[2] == 4) {
						final byte[] bytes4 = new byte[0x28];
						System.arraycopy(concatBytes4, 0x5, bytes4, 0x0, 0x28);
						final byte[] sourceBytes4 = DesCipher.decryptWithFixedKey(HexUtil.concatBytes(bytes4, AppState.blockD));
						Log.i("TAG", "" + HexUtil.bytesToHex(sourceBytes4));
						byte[] bytes5 = new byte[14];
						System.arraycopy(sourceBytes4, 4, bytes5, 0, 14);

						operationTime = HexUtil.fromHex(HexUtil.bytesToHex(bytes5).replace(" ", "").trim());
						byte[] bytes6 = new byte[16];
						System.arraycopy(sourceBytes4, 24, bytes6, 0, 16);
						recordLockCode = HexUtil.bytesToHex(bytes6).replace(" ", "").trim();
						if (sourceBytes4[18] == 1) {
							lockType = "";
							if (sourceBytes4[19] == 1) {
								lockOpenType = "";
							}
						} else if (sourceBytes4[18] == 7) {
							lockType = "";
							if (sourceBytes4[19] == 1) {
								lockOpenType = "";
							}
						} else if (sourceBytes4[18] == 5) {
							lockType = "";
							if (sourceBytes4[19] == 1) {
								lockOpenType = "";
							}
						}

						message.what = 801;
						uiHandler.sendMessage(message);
					}
				}
				break;

			case 280:
				Log.i("TAG", "" + HexUtil.bytesToHex(byteArrayExtra));
				if (byteArrayExtra[5] == 1) {
					message.what = 282;
					uiHandler.sendMessage(message);
				}
				break;

			// Same 20 + 19 pairing as case 2. The first 16 plain bytes are stored as
			// leaveSiteLockCode.
			case 886:
				if (byteArrayExtra.length == 20) {
					AppState.sessionKey = byteArrayExtra;
				}

				if (byteArrayExtra.length == 19) {
					AppState.header = byteArrayExtra;
					final byte[] frame = HexUtil.concatBytes(AppState.sessionKey, AppState.header);
					if (frame[2] == 1) {

						byte[] payload = new byte[0x20];
						System.arraycopy(frame, 0x5, payload, 0x0, 0x20);
						final byte[] decrypt2 = DesCipher.decrypt(HexUtil.concatBytes(payload, AppState.recvBuffer));

						byte[] codeBytes = new byte[16];
						System.arraycopy(decrypt2, 0, codeBytes, 0, 16);
						leaveSiteLockCode = HexUtil.bytesToHex(codeBytes).replace(" ", "").trim();

						// Plain byte 16, not 17 as in the other pairings, chooses the result: 0
						// posts 8862 and any other value posts 8861.
						if (decrypt2[16] == 0) {
							message.what = 8862;
							uiHandler.sendMessage(message);
						} else {

							message.what = 8861;
							uiHandler.sendMessage(message);
						}
					}
				}
				break;

			// Checks a reply decrypted with AppState.optKey appended: plain byte 0 equal to 1
			// posts 3000, and anything else posts 3001.
			case 1000:
				final byte[] bytes13 = new byte[0x8];
				System.arraycopy(byteArrayExtra, 0x5, bytes13, 0x0, 0x8);
				final byte[] sourceBytes10 = DesCipher.decrypt(HexUtil.concatBytes(bytes13, AppState.optKey));
				Log.i("TAG", "" + HexUtil.bytesToHex(sourceBytes10));
				if (sourceBytes10[0] == 1) {
					message.what = 3000;
					uiHandler.sendMessage(message);
				} else {
					message.what = 3001;
					uiHandler.sendMessage(message);
				}
				break;

			// Same as case 103 but posts 3016 on success, so the handler follows the other
			// exchange started under sequence 1002.
			case 1002:

				if (byteArrayExtra[2] == 0x15) {
					final byte[] challengeBytes = new byte[0x8];
					System.arraycopy(byteArrayExtra, 0x5, challengeBytes, 0x0, 0x8);

					unlockKey = DesCipher.decryptWithFixedKey(HexUtil.concatBytes(challengeBytes, AppState.blockD));
					if (unlockKey != null) {
						message.what = 3016;
						uiHandler.sendMessage(message);
					} else {
						message.what = 3012;
						uiHandler.sendMessage(message);
					}
				}
				break;

			// Second-flow copy of case 104, posting 3018.
			case 1004:
				final byte[] seedReplyBytes = new byte[0x8];
				System.arraycopy(byteArrayExtra, 0x5, seedReplyBytes, 0x0, 0x8);

				sessionSeed = DesCipher.decryptWithFixedKey(HexUtil.concatBytes(seedReplyBytes, AppState.blockD));
				if (sessionSeed != null) {
					message.what = 3018;
					uiHandler.sendMessage(message);
				}
				break;
			// Second-flow copy of case 105. It depends on the sessionSeed from case 1004 and posts
			// 3015.
			case 1005:
				final byte[] responseBytes2 = new byte[0x8];
				System.arraycopy(byteArrayExtra, 0x5, responseBytes2, 0x0, 0x8);

				final byte[] keyData2 = HexUtil.concatBytes(responseBytes2, AppState.keyPartB);
				lockResponse = DesCipher.decryptWithKey(keyData2, sessionSeed);
				decryptedKey = DesCipher.decryptWithKey(keyData2, sessionSeed);
				if (lockResponse != null) {
					message.what = 3015;
					uiHandler.sendMessage(message);
				}
				break;
			// Stores raw byte 5 as the battery level without posting a message, unlike case 0.
			case 1024:
				Log.i("TAG", "" + HexUtil.bytesToHex(byteArrayExtra));
				AppState.batteryLevel = byteArrayExtra[5];
				break;

			// Uses lockResponse from case 105 or 1005 as the key, with keyPartC appended. Running
			// it before either of those leaves no key to decrypt with.
			case 1111:

				final byte[] bytes16 = new byte[0x8];
				System.arraycopy(byteArrayExtra, 0x5, bytes16, 0x0, 0x8);
				final byte[] sourceBytes14 = DesCipher.decryptWithKey(HexUtil.concatBytes(bytes16, AppState.keyPartC), lockResponse);
				if (sourceBytes14[0] == 1) {
					message.what = 3005;
					uiHandler.sendMessage(message);
				}
				break;

			// Decrypts with keyPartD through the fixed-key routine: plain byte 0 equal to 1 posts
			// 3006, otherwise 3007.
			case 1112:
				final byte[] timeResultBytes = new byte[0x8];
				System.arraycopy(byteArrayExtra, 0x5, timeResultBytes, 0x0, 0x8);
				final byte[] decrypt3 = DesCipher.decryptWithFixedKey(HexUtil.concatBytes(timeResultBytes, AppState.keyPartD));
				if (decrypt3[0] == 1) {
					message.what = 3006;
					uiHandler.sendMessage(message);
				} else {
					message.what = 3007;
					uiHandler.sendMessage(message);
				}
				break;

			// Same check as case 1112 but posts 3009 or 3010, so the two commands that share this
			// reply layout stay apart.
			case 1113:
				final byte[] timingResultBytes = new byte[0x8];
				System.arraycopy(byteArrayExtra, 0x5, timingResultBytes, 0x0, 0x8);
				final byte[] decrypt4 = DesCipher.decryptWithFixedKey(HexUtil.concatBytes(timingResultBytes, AppState.keyPartD));
				if (decrypt4[0] == 1) {
					message.what = 3009;
					uiHandler.sendMessage(message);
				} else {
					message.what = 3010;
					uiHandler.sendMessage(message);
				}
				break;

			// Reply to connectLock's sendInit. It stores deviceId from the 20 + 19 pair and posts
			// 900 when plain byte 17 is 0, otherwise 3017.
			case 1167:
				if (byteArrayExtra.length == 20) {
					AppState.sessionKey = byteArrayExtra;
				}
				if (byteArrayExtra.length == 19) {
					AppState.header = byteArrayExtra;
					final byte[] concatBytes2 = HexUtil.concatBytes(AppState.sessionKey, AppState.header);
					if (concatBytes2[2] == 1) {
						final byte[] array = new byte[0x20];
						System.arraycopy(concatBytes2, 0x5, array, 0x0, 0x20);
						final byte[] sourceBytes = DesCipher.decrypt(HexUtil.concatBytes(array, AppState.recvBuffer));
						byte[] bytes3 = new byte[0x10];
						System.arraycopy(sourceBytes, 0x0, bytes3, 0x0, 0x10);
						AppState.deviceId = HexUtil.bytesToHex(bytes3).replace(" ", "").trim();

						byte install_state = sourceBytes[17];
						Log.i("TAG", "install_state=" + install_state);
						if (install_state == 0) {
							message.what = 900;
							uiHandler.sendMessage(message);
						} else {

							message.what = 3017;
							uiHandler.sendMessage(message);
						}
					}
				}
				break;

			default:
				break;
		}

	}

	/**
	 * Parses status-channel packets, most of them frames that begin and end with 0x7E and may be
	 * split over several notifications. The array must be non-null, since its length is read at
	 * once.
	 */
	void handleStatusData(Intent intent) {
		Message message = new Message();
		byte[] byteArrayExtra = intent.getByteArrayExtra("com.nordicsemi.nrfUART.EXTRA_DATA_ST");

		// Fourteen-byte packets with byte 10 equal to (byte) 133 are handled here and return
		// before the sequence switch. Byte 9 equal to 0 posts 204, 1 is only logged, and 6 posts
		// 229.
		if (byteArrayExtra.length == 14) {
			// (byte) 133 is the signed value -123, so the cast is needed for the comparison to
			// match the wire byte 0x85.
			if (byteArrayExtra[10] == (byte) 133 && byteArrayExtra[9] == 0) {
				Log.i("TAG", "" + HexUtil.bytesToHex(byteArrayExtra));
				message.what = 204;
				uiHandler.sendMessage(message);
				return;
			} else if (byteArrayExtra[10] == (byte) 133 && byteArrayExtra[9] == 1) {
				Log.i("TAG", "" + HexUtil.bytesToHex(byteArrayExtra));
				return;
			} else if (byteArrayExtra[10] == (byte) 133 && byteArrayExtra[9] == 0x06) {
				Log.i("TAG", "" + HexUtil.bytesToHex(byteArrayExtra));
				message.what = 229;
				uiHandler.sendMessage(message);
				return;
			}
		}

		// Every other status packet goes to the branch for the command last sent, chosen by
		// AppState.sequence.
		switch (AppState.sequence) {

			// Bytes 11 and 12 both 0 post 300; any other pair posts 301.
			case 107:
				Log.i("TAG", "" + HexUtil.bytesToHex(byteArrayExtra));
				if (byteArrayExtra[11] == 0 && byteArrayExtra[12] == 0) {
					message.what = 300;
					uiHandler.sendMessage(message);
				} else {
					message.what = 301;
					uiHandler.sendMessage(message);
				}
				break;

			// The sequence is reset to 0 first. This switch has no case 0, so later status packets
			// outside the early 14-byte check are ignored until a new command sets the sequence.
			case 204:

				// Both zero bytes at 11 and 12 post 225 when offline and 217 otherwise; a non-zero
				// pair is only logged.
				AppState.sequence = 0;
				Log.i("TAG", "" + HexUtil.bytesToHex(byteArrayExtra));
				Log.i("TAG", "" + AppState.lockState);

				statusMessage = "";
				if (byteArrayExtra[11] == 0 && byteArrayExtra[12] == 0) {
					if (loginType != null && loginType.equals("offline")) {
						message.what = 225;
						uiHandler.sendMessage(message);
					} else {
						message.what = 217;
						uiHandler.sendMessage(message);
					}
				} else {
					Log.i("TAG", "");
				}
				break;

			// A chunk starting 7E 00 begins a new frame and clears the buffer. Chunks are added as
			// hex text until one ends in 0x7E.
			case 207:
				// A chunk that starts a frame and also ends in 0x7E is handled as a complete
				// one-packet frame in the same call.
				if (byteArrayExtra[0] == 0x7E && byteArrayExtra[1] == 0x00) {
					logFrameBuffer = new StringBuffer();
				}

				String bytesToHexStr = HexUtil.bytesToHex(byteArrayExtra);
				logFrameBuffer = logFrameBuffer.append(bytesToHexStr);
				String jsonStr = logFrameBuffer.toString();
				// Completion is judged only by the last byte of the chunk, so a 0x7E ending a
				// middle chunk would end the frame early.
				if (byteArrayExtra[byteArrayExtra.length - 1] == 0x7E) {
					Log.i("TAG", "" + jsonStr);
					String logData = jsonStr.replace(" ", "");
					byte[] bytes = HexUtil.hexToBytes(logData);
					byte[] bytes1 = decodeFrame(bytes);
					// The decoded frame must hold 11 header bytes plus a 48-byte payload, so at
					// least 59 bytes. A shorter frame is dropped and its buffer stays as it is
					// until the next 7E 00 start.
					if (bytes1.length < 11 + 48) {
						break;
					}

					byte[] byteArray = new byte[48];
					System.arraycopy(bytes1, 11, byteArray, 0, 48);
					// Payload byte 3 is mapped inversely: 0 sets lockState 1 and 1 sets lockState
					// 0. Other values leave lockState unchanged.
					if (byteArray[3] == 0) {
						AppState.lockState = 1;
						Log.i("TAG", "锁开关状态：关");
					} else if (byteArray[3] == 1) {
						AppState.lockState = 0;
						Log.i("TAG", "锁开关状态：开");
					}
					// Payload bytes 4 to 19 go into AppState.lockIdBytes and bytes 40 to 47 into
					// AppState.macKey. Both arrays are written in place, so they must already be
					// at least 16 and 8 bytes long.
					System.arraycopy(byteArray, 4, AppState.lockIdBytes, 0, 16);
					System.arraycopy(byteArray, 40, AppState.macKey, 0, 8);

					lockCode = HexUtil.bytesToHex(AppState.lockIdBytes);
					Log.i("TAG", "" + lockCode);

					// Offline login posts 224 whatever the payload says. Otherwise payload byte 2
					// equal to 0x02 posts 3005, and any other value posts 212.
					if (loginType != null && loginType.equals("offline")) {
						message.what = 224;
						uiHandler.sendMessage(message);
					} else if (byteArray[2] == 0x02) {
						message.what = 3005;
						uiHandler.sendMessage(message);
					} else {
						message.what = 212;
						uiHandler.sendMessage(message);
					}

				}
				break;

			case 210:
				Log.i("TAG", "offline1=" + HexUtil.bytesToHex(byteArrayExtra));
				message.what = 214;
				uiHandler.sendMessage(message);
				break;

			case 211:
				Log.i("TAG", "offline2=" + HexUtil.bytesToHex(byteArrayExtra));
				if (byteArrayExtra[11] == byteArrayExtra[12] && byteArrayExtra[13] == byteArrayExtra[14] && byteArrayExtra[14] == 0) {
					message.what = 216;
					uiHandler.sendMessage(message);
				}
				break;

			// Collects hex text without waiting for a 0x7E end, and tries to decode the whole
			// buffer after every chunk. The buffer is only cleared once a known entry length and
			// type appear.
			case 212:
				String rsright = HexUtil.bytesToHex(byteArrayExtra);
				// Until a full entry has built up, the decoded length matches neither 62 nor 42,
				// nothing is posted, and the text keeps growing.
				logEntryBuffer = logEntryBuffer.append(rsright);
				StringBuffer rsBuilder = logEntryBuffer;
				String rsjsonStr = rsBuilder.toString().replace(" ", "");
				byte[] byteCode = HexUtil.hexToBytes(rsjsonStr);
				byte[] rsecode = decodeFrame(byteCode);
				// A 62-byte frame with bytes 9 and 10 equal to 30 05 is only logged; the buffer is
				// cleared so the next entry starts fresh.
				if (rsecode.length == 62 && rsecode[9] == 0x30 && rsecode[10] == 0x05) {
					logEntryBuffer = new StringBuffer();
					Log.i("TAG", "st_log1=" + HexUtil.bytesToHex(rsecode));
				}

				// A 42-byte frame with bytes 9 and 10 equal to 31 05 is an offline log entry. Byte
				// 11 equal to -1 (0xFF) posts 220 instead of saving anything.
				if (rsecode.length == 42 && rsecode[9] == 0x31 && rsecode[10] == 0x05) {
					logEntryBuffer = new StringBuffer();
					Log.i("TAG", "st_log2=" + HexUtil.bytesToHex(rsecode));
					if (rsecode[11] != -1) {
						// Two bytes from offset 11 go into AppState.blockB in place. The record
						// time is the next 7 bytes, from offset 13, as hex without spaces.
						System.arraycopy(rsecode, 0xB, AppState.blockB, 0x0, 0x2);
						byte[] bytes18 = new byte[7];
						System.arraycopy(rsecode, 0xD, bytes18, 0x0, 7);
						String recordTime = HexUtil.bytesToHex(bytes18).replace(" ", "");
						byte[] bytes19 = new byte[16];
						// The lock code is the 16 bytes from offset 0x14 (20). That ends at index
						// 35, just before the type byte at 0x24 (36).
						System.arraycopy(rsecode, 0x14, bytes19, 0x0, 16);
						String logsCode = HexUtil.bytesToHex(bytes19).replace(" ", "");

						String taskType = "";
						// Byte 0x24 sets the task type only for 0x03 and 0x04, and byte 0x26 (38)
						// sets the log type only for 0 to 2. Other values keep the empty starting
						// strings.
						if (rsecode[0x24] == 0x03) {
							taskType = "";
						}
						if (rsecode[0x24] == 0x04) {
							taskType = "";
						}
						String logType = "";
						if (rsecode[0x26] == 0x00) {
							logType = "";
						}
						if (rsecode[0x26] == 0x01) {
							logType = "";
						}
						if (rsecode[0x26] == 0x02) {
							logType = "";
						}
						// The key code is the connected address if set, otherwise the address
						// saved in BaseApplication. If both are null it becomes an empty string.
						String username = "";
						if (AppState.connectedAddress != null) {
							username = AppState.connectedAddress;
						} else {
							username = BaseApplication.deviceAddress;
						}
						if (username == null) {
							username = "";
						} else {
							if (AppState.connectedAddress != null) {
								username = AppState.connectedAddress;
							} else {
								username = BaseApplication.deviceAddress;
							}
						}
						LogOffLineInfo logOffLineInfo = new LogOffLineInfo();
						logOffLineInfo.setOperation_time(recordTime);
						// LoginActivity.userId must hold a decimal string; Integer.parseInt throws
						// NumberFormatException on null or non-numeric text.
						logOffLineInfo.setUser_id(Integer.parseInt(LoginActivity.userId));
						logOffLineInfo.setLogs_task_type(taskType);
						logOffLineInfo.setKey_code(username);
						logOffLineInfo.setLockcode(logsCode);
						logOffLineInfo.setLogs_status(logType);
						logOffLineInfo.setLogsType(1);
						logOffLineInfo.setLock_open_type(openType);
						// New entries go to the end of the in-memory list, and the whole list is
						// saved each time, so the stored copy always holds every entry parsed
						// since the activity started.
						offlineLogList.add(logOffLineInfo);

						AppPrefs.saveOfflineLogs("logOffLineInfos", offlineLogList);

						message.what = 219;
						uiHandler.sendMessage(message);

					} else {
						// A 0xFF marker at byte 11 posts 220, leaving the list and prefs
						// unchanged.
						message.what = 220;
						uiHandler.sendMessage(message);
					}
				}
				break;

			// Same framing and 59-byte minimum as case 207, and it copies the lock id and MAC key
			// the same way. It leaves lockState alone and reports the open state as a message:
			// payload byte 3 equal to 0 posts 3011, and 1 posts 3013.
			case 218:
				if (byteArrayExtra[0] == 0x7E && byteArrayExtra[1] == 0x00) {
					logFrameBuffer = new StringBuffer();
				}
				String rsrightA = HexUtil.bytesToHex(byteArrayExtra);
				logFrameBuffer = logFrameBuffer.append(rsrightA);
				String rsBuilderA = logFrameBuffer.toString();
				if (byteArrayExtra[byteArrayExtra.length - 1] == 0x7E) {
					Log.i("TAG", "" + rsBuilderA);
					String jsonDataStrA = rsBuilderA.replace(" ", "");
					byte[] byteCodeA = HexUtil.hexToBytes(jsonDataStrA);
					byte[] ecodeA = decodeFrame(byteCodeA);
					if (ecodeA.length < 11 + 48) {
						break;
					}

					byte[] byteArrayA = new byte[48];
					System.arraycopy(ecodeA, 11, byteArrayA, 0, 48);

					System.arraycopy(byteArrayA, 4, AppState.lockIdBytes, 0x0, 16);
					System.arraycopy(byteArrayA, 40, AppState.macKey, 0x0, 8);

					lockCode = HexUtil.bytesToHex(AppState.lockIdBytes);
					Log.i("TAG", "" + lockCode);

					// A byte-3 value other than 0 or 1 posts nothing, though the id and key have
					// already been copied.
					if (byteArrayA[3] == 0) {
						message.what = 3011;
						uiHandler.sendMessage(message);
						Log.i("TAG", "锁开关状态：关");
					} else if (byteArrayA[3] == 1) {
						message.what = 3013;
						uiHandler.sendMessage(message);
						Log.i("TAG", "锁开关状态：开");
					}
				}
				break;

			// Same framing and state updates as case 207. It also copies the hex id into lockId,
			// then sends a local broadcast instead of posting a handler message.
			case 219:
				if (byteArrayExtra[0] == 0x7E && byteArrayExtra[1] == 0x00) {
					logFrameBuffer = new StringBuffer();
				}
				String rsrightB = HexUtil.bytesToHex(byteArrayExtra);
				logFrameBuffer = logFrameBuffer.append(rsrightB);
				String rsBuilderB = logFrameBuffer.toString();
				if (byteArrayExtra[byteArrayExtra.length - 1] == 0x7E) {
					Log.i("TAG", "" + rsBuilderB);
					String jsonDataStrB = rsBuilderB.replace(" ", "");
					byte[] byteCodeB = HexUtil.hexToBytes(jsonDataStrB);
					byte[] ecodeB = decodeFrame(byteCodeB);
					if (ecodeB.length < 11 + 48) {
						break;
					}

					byte[] byteArrayB = new byte[48];
					System.arraycopy(ecodeB, 11, byteArrayB, 0, 48);
					if (byteArrayB[3] == 0) {
						AppState.lockState = 1;
						Log.i("TAG", "锁开关状态：关");
					} else if (byteArrayB[3] == 1) {
						AppState.lockState = 0;
						Log.i("TAG", "锁开关状态：开");
					}
					System.arraycopy(byteArrayB, 4, AppState.lockIdBytes, 0x0, 16);
					System.arraycopy(byteArrayB, 40, AppState.macKey, 0x0, 8);

					lockCode = HexUtil.bytesToHex(AppState.lockIdBytes);
					// lockId keeps the spaced hex form here; validateTaskStep and uploadLockCode
					// strip the spaces before comparing or sending.
					lockId = lockCode;
					Log.i("TAG", "" + lockCode);

					// The action is sent through sendBroadcastAction, so only receivers registered
					// with LocalBroadcastManager in this process get it.
					sendBroadcastAction("com.example.onlock.application.PASSWORDVERIFICATION");

				}
				break;

			// Uses its own frame buffer and needs at least 0xB + 0x30 = 59 decoded bytes. It
			// stores only the lock id, in AppState.lockIdBytes and lockId, then posts 226.
			case 220:
				if (byteArrayExtra[0] == 0x7E && byteArrayExtra[1] == 0x00) {
					pendingFrameBuffer = new StringBuffer();
				}

				String rsright1 = HexUtil.bytesToHex(byteArrayExtra);
				pendingFrameBuffer = pendingFrameBuffer.append(rsright1);
				StringBuffer rsBuilder1 = pendingFrameBuffer;
				if (byteArrayExtra[byteArrayExtra.length - 1] == 0x7E) {
					Log.i("TAG", "" + rsBuilder1);
					String rsViod1 = rsBuilder1.toString();
					String rsjsonStr1 = rsViod1.replace(" ", "");
					byte[] byteCode1 = HexUtil.hexToBytes(rsjsonStr1);
					byte[] rsecode1 = decodeFrame(byteCode1);
					// Too short a frame leaves pendingFrameBuffer as it is, and the next chunk is
					// added to it unless that chunk starts with 7E 00.
					if (rsecode1.length < 0xB + 0x30) {
						break;
					}
					byte[] byteArray1 = new byte[48];
					System.arraycopy(rsecode1, 0xB, byteArray1, 0x0, 0x30);
					System.arraycopy(byteArray1, 4, AppState.lockIdBytes, 0, 16);

					lockId = HexUtil.bytesToHex(AppState.lockIdBytes);
					message.what = 226;
					uiHandler.sendMessage(message);
				}
				break;

			// Uses the separate status buffer. After copying the id, payload byte 2 equal to 0
			// posts 227, and any other value posts 228.
			case 221:
				if (byteArrayExtra[0] == 0x7E && byteArrayExtra[1] == 0x00) {
					statusFrameBuffer = new StringBuffer();
				}
				String rsright3 = HexUtil.bytesToHex(byteArrayExtra);
				statusFrameBuffer = statusFrameBuffer.append(rsright3);
				StringBuffer rsBuilder3 = statusFrameBuffer;
				if (byteArrayExtra[byteArrayExtra.length - 1] == 0x7E) {
					Log.i("TAG", "" + rsBuilder3);
					String rsViod3 = rsBuilder3.toString();
					String jsonstr3 = rsViod3.replace(" ", "");
					byte[] byteCode3 = HexUtil.hexToBytes(jsonstr3);
					byte[] rsecode3 = decodeFrame(byteCode3);
					if (rsecode3.length < 0xB + 48) {
						break;
					}
					byte[] byteArray3 = new byte[48];
					System.arraycopy(rsecode3, 0xB, byteArray3, 0x0, 48);
					System.arraycopy(byteArray3, 4, AppState.lockIdBytes, 0x0, 16);
					if (byteArray3[2] == 0) {
						message.what = 227;
						uiHandler.sendMessage(message);
					} else {
						message.what = 228;
						uiHandler.sendMessage(message);
					}
				}
				break;

			// Maps the level code in byte 11 to a percentage: 0 gives 0, 1 gives 20, 2 gives 60
			// and 3 gives 100. Any other code leaves the previous level. Message 230 is posted in
			// every case.
			case 223:
				String bytesToHexStr1 = HexUtil.bytesToHex(byteArrayExtra);
				byte battery = byteArrayExtra[11];
				if (battery == 0) {
					AppState.batteryLevel = 0;
				} else if (battery == 0x01) {
					AppState.batteryLevel = 20;
				} else if (battery == 0x02) {
					AppState.batteryLevel = 60;
				} else if (battery == 0x03) {
					AppState.batteryLevel = 100;
				}
				message.what = 230;
				uiHandler.sendMessage(message);
				Log.i("TAG", "electricitys=" + bytesToHexStr1);
				break;

			// Three bytes, at 11, 12 and 13, all equal to 1 post 3014. Any other combination posts
			// 3013.
			case 224:
				Log.i("TAG", "lizan=" + HexUtil.bytesToHex(byteArrayExtra));
				if (byteArrayExtra[11] == 1 && byteArrayExtra[12] == 1 && byteArrayExtra[13] == 1) {
					message.what = 3014;
					uiHandler.sendMessage(message);
					Log.i("TAG", "锁开关状态：关");
				} else {
					message.what = 3013;
					uiHandler.sendMessage(message);
					Log.i("TAG", "锁开关状态：开");
				}
				break;

			// Offline form of case 207. Payload byte 2 equal to 0x02 posts 233, and anything else
			// posts 232.
			case 225:
				if (byteArrayExtra[0] == 0x7E && byteArrayExtra[1] == 0x00) {
					logFrameBuffer = new StringBuffer();
				}

				String rsright2 = HexUtil.bytesToHex(byteArrayExtra);
				logFrameBuffer = logFrameBuffer.append(rsright2);
				StringBuffer rsBuilder2 = logFrameBuffer;
				if (byteArrayExtra[byteArrayExtra.length - 1] == 0x7E) {
					Log.i("TAG", "" + rsBuilder2);
					String rsViod2 = rsBuilder2.toString();
					String jsonstr2 = rsViod2.replace(" ", "");
					byte[] byteCode2 = HexUtil.hexToBytes(jsonstr2);
					byte[] rsecode2 = decodeFrame(byteCode2);
					if (rsecode2.length < 0xB + 48) {
						break;
					}
					byte[] byteArray2 = new byte[48];
					System.arraycopy(rsecode2, 0xB, byteArray2, 0x0, 48);
					if (byteArray2[3] == 0) {
						AppState.lockState = 1;
						Log.i("TAG", "锁开关状态：关");
					} else if (byteArray2[3] == 1) {
						AppState.lockState = 0;
						Log.i("TAG", "锁开关状态：开");
					}
					System.arraycopy(byteArray2, 4, AppState.lockIdBytes, 0x0, 16);
					System.arraycopy(byteArray2, 40, AppState.macKey, 0x0, 8);

					lockId = HexUtil.bytesToHex(AppState.lockIdBytes);
					Log.i("TAG", "" + lockId);

					if (byteArray2[2] == 0x02) {
						message.what = 233;
						uiHandler.sendMessage(message);
					} else {
						message.what = 232;
						uiHandler.sendMessage(message);
					}
				}
				break;

			// The reply to connectLock for a "JGLOCK03" device, using the log buffer that
			// connectLock cleared. Byte 2 equal to 0x02 posts 3805; other values post 212, as case
			// 207 does.
			case 226:
				if (byteArrayExtra[0] == 0x7E && byteArrayExtra[1] == 0x00) {
					logFrameBuffer = new StringBuffer();
				}

				String rsright5 = HexUtil.bytesToHex(byteArrayExtra);
				logFrameBuffer = logFrameBuffer.append(rsright5);
				StringBuffer rsBuilder5 = logFrameBuffer;
				if (byteArrayExtra[byteArrayExtra.length - 1] == 0x7E) {
					Log.i("TAG", "" + rsBuilder5);
					String rsViod5 = rsBuilder5.toString();
					String jsonstr5 = rsViod5.replace(" ", "");
					byte[] byteCode5 = HexUtil.hexToBytes(jsonstr5);
					byte[] rsecode5 = decodeFrame(byteCode5);
					if (rsecode5.length < 0xB + 48) {
						break;
					}
					byte[] byteArray5 = new byte[48];
					System.arraycopy(rsecode5, 0xB, byteArray5, 0x0, 48);
					if (byteArray5[3] == 0) {
						AppState.lockState = 1;
						Log.i("TAG", "锁开关状态：关");
					} else if (byteArray5[3] == 1) {
						AppState.lockState = 0;
						Log.i("TAG", "锁开关状态：开");
					}
					System.arraycopy(byteArray5, 4, AppState.lockIdBytes, 0x0, 16);
					System.arraycopy(byteArray5, 40, AppState.macKey, 0x0, 8);

					lockCode = HexUtil.bytesToHex(AppState.lockIdBytes);
					Log.i("TAG", "" + lockCode);

					if (byteArray5[2] == 0x02) {
						message.what = 3805;
						uiHandler.sendMessage(message);
					} else {
						message.what = 212;
						uiHandler.sendMessage(message);
					}
				}
				break;

			// Shares the pending buffer with case 220. It also records payload byte 2 in the
			// static lastStatus before choosing the result.
			case 1051:
				if (byteArrayExtra[0] == 0x7E && byteArrayExtra[1] == 0x00) {
					pendingFrameBuffer = new StringBuffer();
				}
				String rsright4 = HexUtil.bytesToHex(byteArrayExtra);
				pendingFrameBuffer = pendingFrameBuffer.append(rsright4);
				StringBuffer rsBuilder4 = pendingFrameBuffer;
				if (byteArrayExtra[byteArrayExtra.length - 1] == 0x7E) {
					Log.i("TAG", "" + rsBuilder4);
					String rsViod4 = rsBuilder4.toString();
					String jsonstr4 = rsViod4.replace(" ", "");
					byte[] byteCode4 = HexUtil.hexToBytes(jsonstr4);
					byte[] rsecode4 = decodeFrame(byteCode4);
					if (rsecode4.length < 0xB + 48) {
						break;
					}
					byte[] byteArray4 = new byte[48];
					System.arraycopy(rsecode4, 0xB, byteArray4, 0x0, 48);
					if (byteArray4[3] == 0) {
						Log.i("TAG", "锁开关状态：关");
						AppState.lockState = 1;
					} else if (byteArray4[3] == 1) {
						Log.i("TAG", "锁开关状态：开");
						AppState.lockState = 0;
					}

					lastStatus = byteArray4[2];
					System.arraycopy(byteArray4, 4, AppState.lockIdBytes, 0x0, 16);
					System.arraycopy(byteArray4, 40, AppState.macKey, 0x0, 8);

					lockId = HexUtil.bytesToHex(AppState.lockIdBytes);
					Log.i("TAG", "" + lockId);

					// Byte 2 equal to 0x02 posts 231 when online. When offline it posts 222 only
					// while AppState.waiting is true, and breaks either way. Other byte-2 values
					// post 212.
					if (byteArray4[2] == 0x02) {
						if (loginType != null && loginType.equals("offline")) {
							if (AppState.waiting) {
								message.what = 222;
								uiHandler.sendMessage(message);
							}
							break;
						}
						message.what = 231;
						uiHandler.sendMessage(message);
					} else {
						message.what = 212;
						uiHandler.sendMessage(message);
					}
				}
				break;

			// Result of the unlock command sent by validateTaskStep. The sequence goes back to 0
			// so later status packets are not read as more results.
			case 1061:
				AppState.sequence = 0;
				Log.i("TAG", "开锁结果数据=" + HexUtil.bytesToHex(byteArrayExtra));
				Log.i("TAG", "" + AppState.lockState);

				// Only a zero pair at bytes 11 and 12 posts anything: 223 offline, 217 otherwise.
				// statusMessage is chosen from the lockState that an earlier frame set.
				if (byteArrayExtra[11] == 0 && byteArrayExtra[12] == 0) {
					if (AppState.lockState == 0) {
						statusMessage = "";
					} else {
						statusMessage = "";
					}

					if (loginType != null && loginType.equals("offline")) {
						message.what = 223;
						uiHandler.sendMessage(message);
					} else {
						message.what = 217;
						uiHandler.sendMessage(message);
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 解码
	 */
	private byte[] decodeFrame(byte[] in) {
		// Each step turns the bytes into hex text, substitutes inside that text and converts back,
		// so the frame length can change. Every caller checks the returned length before slicing.
		if (HexUtil.bytesToHex(in).contains("")) {
			in = HexUtil.hexToBytes(HexUtil.bytesToHex(in).replace("", "").replace(" ", ""));
		}
		if (HexUtil.bytesToHex(in).contains("")) {
			in = HexUtil.hexToBytes(HexUtil.bytesToHex(in).replace("", "").replace(" ", ""));
		}
		return in;
	}

	/**
	 * 如果关闭定位服务，提示用户开启
	 */
	final void checkLocationEnabled() {
		// Shows a dialog only when both providers are off; its fallback action is handled by
		// LocationSettingsFallbackListener.
		if (!isLocationEnabled()) {
			// 提示用户对话框
			new CommomDialog(this, R.style.dialog, "离站确认功能需要开启定位功能", new LocationSettingsFallbackListener(this)).setPositiveButton("")
					.setNegativeButton("").show();
		}
	}

	void startSyncThread() {
		// Each call starts a fresh thread running TimeSyncTask; threads are not pooled or reused.
		new Thread(new TimeSyncTask(this)).start();
	}

	void startKeyTiming() {
		// Runs KeyTimingTask on a new thread each call, keeping its work off the main thread.
		new Thread(new KeyTimingTask(this)).start();
	}

	/**
	 * 在新线程中执行任务
	 *
	 * @param command 执行命令
	 */
	void runTaskAsync(final String command) {
		// The command string goes to TimeSyncLockTask's constructor on a new thread. Results reach
		// the UI only through whatever the task posts back.
		new Thread(new TimeSyncLockTask(this, command)).start();

	}

	void startTaskSync() {
		// Starts TimeSyncBackupTask on its own new thread.
		new Thread(new TimeSyncBackupTask(this)).start();
	}

	/**
	 * 判断当前锁是否符合任务顺序和任务时间，符合则发送开锁
	 */
	void validateTaskStep() {
		// Checks the current lock against the first task in AppState.finishedTasks and sends the
		// unlock command only when both the lock's place in the order and the current time fit.
		List<TasksInfo.TasksBean> stTaskList = AppState.finishedTasks;
		// currentTimeText must already hold a digit string. It is parsed before the null checks,
		// so a missing value throws NumberFormatException.
		long cTime = Long.parseLong(currentTimeText);
		// An empty or partial task list is only logged, and the method returns without sending
		// anything.
		if (stTaskList == null) {
			Log.i("TAG", "任务列表为空");
		} else if (stTaskList.size() == 0) {
			Log.i("TAG", "任务列表i为空");
		} else if (stTaskList.get(0) == null) {
			Log.i("TAG", "任务列表i为空");
		} else if (stTaskList.get(0).getKeys_code() == null) {
			Log.i("TAG", "任务钥匙列表为空");
		} else {

			int current_sort;
			String lastError1;
			// The first call seeds the order from the task's sort_index. For example, a sort_index
			// of 0 reads task_locks_1 at index 0 (a negative index is clamped to 0) and sets
			// nextSortIndex to 1.
			if (AppState.nextSortIndex < 1) { // 第一次进来时
				current_sort = stTaskList.get(0).getSort_index();
				// The lock found at that position is saved as AppState.lastLockId for later steps.
				lastError1 = stTaskList.get(0).getTask_locks_1().get(current_sort - 1 < 0 ? 0 : current_sort - 1).getLockInfo().get(0).getUnique_id();
				AppState.lastLockId = lastError1;
				AppState.nextSortIndex = stTaskList.get(0).getSort_index() + 1;
			}

			// The minus-one sentinel means the lock status is taken from the task once and then
			// kept, unless another class changes it.
			if (lastLocksStatus == -1) {
				lastLocksStatus = stTaskList.get(0).getLocks_status();
			}

			Log.i("TAG", "" + (AppState.nextSortIndex - 1) + "");
			// lockId must be non-null. Spaces are removed so the hex text matches the server's
			// unique_id strings.
			String locksId = lockId.replace(" ", "").trim();
			// Only the key named in the task may open its locks. If the names differ, nothing is
			// shown or sent.
			if (AppState.currentKeyName.equals(stTaskList.get(0).getKeys_name())) {
				Log.i("TAG", "");
				Log.i("TAG", "locksId=" + locksId);
				boolean issame = false;

				// A lock in task_locks_0 is accepted at any point and marks taskLockMatched; the
				// ordered list below can still set it back to false.
				for (int i = 0; i < stTaskList.get(0).getTask_locks_0().size(); i++) {
					if (locksId.equals(stTaskList.get(0).getTask_locks_0().get(i).getLockInfo().get(0).getUnique_id())) {
						taskLockMatched = true;
						issame = true;
					}
				}
				// At the first step only the task_locks_1 entry with sort_index 1 is accepted.
				if (AppState.nextSortIndex == 1) {
					for (int i = 0; i < stTaskList.get(0).getTask_locks_1().size(); i++) {
						if (stTaskList.get(0).getTask_locks_1().get(i).getSort_index() == 1) { // 顺序为1的锁ID相同才可以开锁
							if (locksId.equals(stTaskList.get(0).getTask_locks_1().get(i).getLockInfo().get(0).getUnique_id())) {
								Log.i("TAG", "stTaskList.get(0).getTask_locks_1().get(0).getLockid()=" + stTaskList.get(0).getTask_locks_1().get(i).getLockInfo().get(0).getUnique_id());
								Log.i("TAG", "stTaskList.get(0).getTask_locks_1().get(0).getSort_index()=" + stTaskList.get(0).getTask_locks_1().get(i).getSort_index());
								issame = true;
								taskLockMatched = false;
							}
						}
					}
				} else if (AppState.nextSortIndex > 1) {
					// Later on, the lock just before nextSortIndex is accepted again. For example,
					// with nextSortIndex 3, the lock with sort_index 2 can be reopened.
					for (int i = 0; i < stTaskList.get(0).getTask_locks_1().size(); i++) {
						if (stTaskList.get(0).getTask_locks_1().get(i).getSort_index() == (AppState.nextSortIndex - 1)) {
							if (locksId.equals(stTaskList.get(0).getTask_locks_1().get(i).getLockInfo().get(0).getUnique_id())) {
								issame = true;
								taskLockMatched = false;
							}
						}
					}

					// The lock at nextSortIndex itself is accepted only when lastLocksStatus is 2.
					// Otherwise the user is told the previous lock is still open and a warning
					// sound plays.
					for (int i = 0; i < stTaskList.get(0).getTask_locks_1().size(); i++) {
						int lsright = stTaskList.get(0).getTask_locks_1().get(i).getSort_index();
						if (lsright == AppState.nextSortIndex) {
							if (locksId.equals(stTaskList.get(0).getTask_locks_1().get(i).getLockInfo().get(0).getUnique_id())) {
								// The sound player is released and recreated, as in
								// checkOfflineData, so only one prompt plays at a time.
								if (lastLocksStatus == 2) {
									issame = true;
								} else {
									ToastUtil.showToast("上一把锁具未关闭,请先关闭");

									if (soundPlayer != null) {
										soundPlayer.stop();
										soundPlayer.release();
									}
									soundPlayer = MediaPlayer.create(this, R.raw.lockoff_not);
									soundPlayer.start();
								}
								taskLockMatched = false;
							}
						}
					}
				} else {
					Log.i("TAG", "");
					return;
				}

				// A lock that matched none of the rules above gets the prompt to open locks in
				// order.
				if (issame) {
					Log.i("TAG", "");

					// Dashes, colons and spaces are removed, so a "yyyy-MM-dd HH:mm:ss" time
					// becomes a 14-digit number that compares in time order with cTime.
					String sTimeStr = stTaskList.get(0).getTask_time().get(0).getStart_time().replace("-", "").replace(":", "").replace(" ", "").trim();
					String eTimeStr = stTaskList.get(0).getTask_time().get(0).getEnd_time().replace("-", "").replace(":", "").replace(" ", "").trim();
					Log.i("TAG", "cTime=" + cTime);
					// Both ends of the window are inclusive. Only the first entry of the task's
					// time list is checked.
					if (cTime >= Long.parseLong(sTimeStr) && cTime <= Long.parseLong(eTimeStr)) { // 时间是否合理
						Log.i("TAG", "任务时间符合");
						// The sequence is set to 1061 before sending, so the status reply is
						// parsed by that case in handleStatusData. If sending fails, the loading
						// dialog closes and a toast is shown.
						AppState.sequence = 1061;
						boolean sent = bluetoothService.sendFullAuth();
						if (!sent) {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
							showToast("");
						}
					} else {
						showToast("任务时间未到或已失效");
					}
				} else {
					showToast("请按顺序开锁");
				}
			}
		}
	}

	/**
	 * 查询任务数据
	 */
	private void fetchUserData() {
		// Asks the server for this user's task list; the reply goes to TaskListResponseListener
		// and errors go to TaskListErrorListener.
		ServerApi.findTask(userInfo.getUser().getUser_id(), 1, null, Integer.valueOf(1), new TaskListResponseListener(this), new TaskListErrorListener(this));
	}

	/**
	 * 倒计时
	 *
	 * @param button 获取验证码按钮
	 */
	void startCountdown(final Button button) {
		// Counts down 60 000 ms in 1000 ms ticks, about 60 updates, on the given button, which is
		// typically the one that requests a code.
		new CountdownButtonTimer(this, 60000, 1000, button).start();
	}

}
