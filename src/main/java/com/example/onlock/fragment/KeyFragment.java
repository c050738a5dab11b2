package com.example.onlock.fragment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.activity.MainActivity;
import com.example.onlock.adapter.BluetoothState;
import com.example.onlock.adapter.TaskSelectorAdapter;
import com.example.onlock.api.ServerApi;
import com.example.onlock.entity.KeysInfo;
import com.example.onlock.entity.TasksInfo;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.pullableview.PullToRefreshLayout;
import com.example.onlock.pullableview.PullableListView;
import com.example.onlock.ui.CustomDialog;
import com.example.onlock.ui.CustomDialogSingle;
import com.example.onlock.ui.LoadingDialog;
import com.example.onlock.util.AppState;

import java.util.ArrayList;

/**
 * Shows the signed-in user's key list, loaded from ServerApi.findKeys on view creation and again
 * on each pull-to-refresh. Tapping a row fills a detail view from the static keysInfo at that
 * position, calls MainActivity.bluetoothService to send or connect, and opens one of two detail
 * dialogs. The connected variant opens only when AppState.connectedAddress equals that row's key
 * code. State is shared through static AppState fields and keysInfo, which must be filled before
 * any row is clicked. The local broadcast receiver is registered in onCreateView and removed in
 * onDestroy.
 */
public class KeyFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	PullableListView keyListView;// 钥匙列表
	BluetoothState keyAdapter;

	ListView listView;// 任务选择列表
	public static ArrayList<String> taskLockIds;
	TaskSelectorAdapter taskAdapter;
	ArrayList<TasksInfo.TasksBean> tasks;
	// 钥匙信息
	public static KeysInfo keysInfo;

	// 用户信息
	UserInfo userInfo;

	private final String notConnectedText = "蓝牙钥匙未连接";
	// 获取蓝牙适配器
	BluetoothAdapter bluetoothAdapter;

	private final int actionEnable = 1;
	private final int actionDisable = 2;

	MediaPlayer mediaPlayer;

	String serverTime;
	private PullToRefreshLayout refreshLayout;
	CustomDialogSingle singleDialog;
	// 脱机任务选择对话框
	CustomDialogSingle taskDialog;

	// 加载对话框
	LoadingDialog loadingDialog;

	/**
	 * A single receiver instance is kept so that registerReceivers and onDestroy unregister the
	 * exact object that was registered.
	 */
	private final BroadcastReceiver refreshReceiver = new KeyFragmentReceiver(
			this);

	/**
	 * A new filter with the same four actions is built on every registration.
	 */
	private static IntentFilter buildFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.onlock.application.REFRESHVIEW");
		intentFilter.addAction("com.example.onlock.application.COLSE_OFFLINE_TASK_WINDOW");
		intentFilter.addAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UARTS_KEY");
		intentFilter.addAction("com.nordicsemi.nrfUART.DEVICE_CONNET_KEY_SUCEESS");
		return intentFilter;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new TaskListHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null root means the layout's root layout parameters are not applied
		// against the container.
		View view = inflater.inflate(R.layout.key_fragment, null);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// The creator must supply arguments; without them getArguments() returns null and this
		// line throws, while a missing "userInfos" entry only leaves userInfo null.
		userInfo = (UserInfo) getArguments().getSerializable("userInfos");

		initViews(view);

		// The loading dialog is created only when none exists; with no user it is dismissed at
		// once, otherwise it is left showing while the key request runs.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(), "正在加载");
			loadingDialog.show();
		}
		if (userInfo != null) {
			// Passing null for the refresh layout marks this as the initial load rather than a
			// pull.
			loadKeys(userInfo.getUser().getUser_id(), null);// 获取用户的蓝牙钥匙列表
		} else if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		// Receivers are registered on every onCreateView (any earlier registration is dropped
		// first) and unregistered in onDestroy.
		registerReceivers();
		return view;
	}

	/**
	 * Each call starts a new unpooled thread that runs ServerTimeFetcher with this fragment.
	 */
	final void runInBackground() {
		Thread thread = new Thread(new ServerTimeFetcher(this));
		thread.start();
	}

	private void registerReceivers() {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		// Removing first keeps a recreated view from registering the same receiver twice;
		// LocalBroadcastManager ignores removal of a receiver it does not hold.
		localBroadcastManager.unregisterReceiver(refreshReceiver);
		localBroadcastManager.registerReceiver(refreshReceiver, buildFilter());
	}

	/**
	 * 初始化钥匙列表
	 */
	private void initViews(View view) {

		PullToRefreshLayout.OnRefreshListener listener = new RefreshListener();

		refreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(listener);

		keyListView = (PullableListView) view.findViewById(R.id.xListView_key);
		// The fragment handles row taps itself through onItemClick.
		keyListView.setOnItemClickListener(this);
	}

	/**
	 * 获取用户的钥匙列表
	 */
	private void loadKeys(int userId, PullToRefreshLayout pull) {
		// The same refresh layout, possibly null, goes to both the success and error listeners.
		ServerApi.findKeys(getActivity(), userId, new KeysResponseListener(this, pull),
				new KeysErrorListener(this, pull));
	}

	private class RefreshListener implements
			PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

			// With Bluetooth off, the stored connectedAddress and password are cleared, so after a
			// refresh no key matches as connected in onItemClick.
			if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
				// The connected name is cleared together with the address.
				AppState.connectedAddress = null;
				AppState.connectedName = null;
			}

			if (userInfo != null) {
				loadKeys(userInfo.getUser().getUser_id(), pullToRefreshLayout);
			}
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// No paging exists, so load-more finishes immediately with result 0.
			pullToRefreshLayout
					.loadMoreFinish(0);
		}
	};



	CustomDialog dialog;

	/**
	 * Holds the detail dialog currently on screen, so each click can cancel it before showing a
	 * new one.
	 */
	CustomDialog currentDialog;


	CustomDialogSingle infoDialog;

	CustomDialogSingle hintDialog;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A fresh dialog view is inflated for every tap, and the connect button below is wired to
		// this instance.
		View keyInfoDialog = LayoutInflater.from(getActivity()).inflate(R.layout.key_info_dialog, null);
		TextView number = (TextView) keyInfoDialog.findViewById(R.id.tv_number);
		TextView userName = (TextView) keyInfoDialog.findViewById(R.id.tv_userName);
		TextView userId = (TextView) keyInfoDialog.findViewById(R.id.tv_user_id);
		TextView myName = (TextView) keyInfoDialog.findViewById(R.id.tv_user_name);
		TextView status = (TextView) keyInfoDialog.findViewById(R.id.tv_status);
		TextView remark = (TextView) keyInfoDialog.findViewById(R.id.tv_remark);
		TextView hardware = (TextView) keyInfoDialog.findViewById(R.id.tv_hardware_code);
		TextView zjm = (TextView) keyInfoDialog.findViewById(R.id.tv_mnemonic_code);
		Button connect_bt = (Button) keyInfoDialog.findViewById(R.id.bt_connet_bluetooth);
		// Numbers are concatenated with "" because setText(int) would treat them as a resource id.
		// The click position indexes keysInfo directly, so its list order must match the rows.
		number.setText(keysInfo.getKeys().get(position).getKeys_number() + "");
		userName.setText(keysInfo.getKeys().get(position).getKeys_name());
		userId.setText(keysInfo.getKeys().get(position).getUser_id() + "");
		myName.setText(keysInfo.getKeys().get(position).getUser_name());
		status.setText(keysInfo.getKeys().get(position).getKeys_status());
		remark.setText(keysInfo.getKeys().get(position).getKeys_comment());
		hardware.setText(keysInfo.getKeys().get(position).getKeys_code());
		zjm.setText(keysInfo.getKeys().get(position).getKeys_zjm());
        // The label reflects whether any key address is stored, not whether it is this row's key.
        if(!TextUtils.isEmpty(AppState.connectedAddress)){
            connect_bt.setText("断 开 连 接");
        }else{
            connect_bt.setText("连 接 钥 匙");
        }

		// Checks connectedAddress for null but not password, so a set connectedAddress with a null password
		// throws here.
		if (AppState.connectedAddress != null
				&& AppState.connectedName.contains("JGKEY-01")) {
			// Whenever connectedAddress is set, connectedName must also be non-null. The sequence
			// value is stored before the service call, so that call sees the chosen value.
			AppState.sequence = 1024;
			MainActivity.bluetoothService.send();
		} else {
			AppState.sequence = 223;
			// connect() always runs on this path; the loading dialog is dismissed and cleared only
			// if connect() returns false.
			if (!MainActivity.bluetoothService.connect()
					&& loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}

		// The key counts as connected only when the stored connectedAddress equals this row's key code;
		// otherwise the dialog shows no battery level.
		if (AppState.connectedAddress != null
				&& AppState.connectedAddress.equals(keysInfo.getKeys().get(position)
						.getKeys_code())) {

			// 取消对话框
			if (currentDialog != null) {
				currentDialog.cancel();
			}

			// For example, a batteryLevel of 80 produces the title 详情(电量：80).
			String message = "(电量：" + AppState.batteryLevel + ")";
			CustomDialog.Builder ibuilder = new CustomDialog.Builder(
					getActivity());
			ibuilder.setTitle("详情" + message);
			ibuilder.setContentView(keyInfoDialog);
			ibuilder.setNegativeButton("关 闭",
					new KeyDismissListener(KeyFragment.this));
			// Only this connected variant passes the row position to its offline-start listener.
			ibuilder.setPositiveButton("开启脱机",
					new KeyConnectClickListener(this, position));
			// The new dialog is stored before it is shown, so the next tap can cancel it.
			currentDialog = ibuilder.create();
			currentDialog.show();

		} else {

			if (currentDialog != null) {
				currentDialog.cancel();
			}

			CustomDialog.Builder ibuilder = new CustomDialog.Builder(
					getActivity());
			ibuilder.setTitle("详情(未获取到电量)");
			ibuilder.setContentView(keyInfoDialog);
			ibuilder.setNegativeButton("关闭", new KeyCancelListener(this));
			ibuilder.setPositiveButton("开启脱机", new KeyNotConnectedListener(this));
			currentDialog = ibuilder.create();
			currentDialog.show();
		}


		// This listener is attached after show(), and it still works because the dialog displays
		// this same view object.
		connect_bt.setOnClickListener(new KeyItemClickListener(this,
				position));
	}

	/**
	 * Sends an action-only intent to in-process receivers; getActivity() must be non-null, so it
	 * is only usable while the fragment is attached.
	 */
	final void sendLocalBroadcast(String action) {
		Intent intent = new Intent(action);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		localBroadcastManager.sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		// This pairs with registerReceivers. onDestroy runs before detach, so getActivity() still
		// returns the activity here.
		localBroadcastManager.unregisterReceiver(refreshReceiver);
	}

}
