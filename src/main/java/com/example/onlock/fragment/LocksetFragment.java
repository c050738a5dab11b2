/*
 * Shows a paged, searchable list of locks from the server and opens dialogs for one lock's
 * details, for choosing which lock core to encode, and for uploading the lock's position.
 * onCreateView resets paging and filter state and reads the user from the arguments. When a user
 * is present it requests the first page, then registers the local broadcast receiver and starts
 * loading area data for the filter picker. Pull-down reloads page 1 with the filters cleared;
 * pull-up asks for the next page; results and errors go to separate listener objects that are
 * handed this fragment. Encoding writes the chosen lock's id, code and a step value into shared
 * AppState fields before it checks the Bluetooth connection through MainActivity.bluetoothService.
 */
package com.example.onlock.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.anzhiyun.R;
import com.example.onlock.activity.MainActivity;
import com.example.onlock.adapter.LocksAdapter;
import com.example.onlock.api.ServerApi;
import com.example.onlock.entity.LocksetInfo;
import com.example.onlock.entity.TaskTypeInfo;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.pullableview.PullToRefreshLayout;
import com.example.onlock.pullableview.PullableListView;
import com.example.onlock.ui.CustomDialog;
import com.example.onlock.ui.CustomDialogSingle;
import com.example.onlock.ui.LoadingDialog;
import com.example.onlock.ui.OptionsPickerView;
import com.example.onlock.util.AppState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocksetFragment extends BaseFragment
		implements View.OnClickListener, AdapterView.OnItemClickListener,
		AMapLocationListener {

	public static String url;
	// 编码的锁芯类型（1外锁芯 2内锁芯 3蓝牙锁芯 4普通锁芯），MainActivity 上传编码时读取
	public static String lockCoreType;
	/**
	 * Holds the search box and search button; it is inflated in initViews.
	 */
	View headerView;
	EditText searchEdit;
	LoadingDialog loadingDialog;
	PullableListView listView;
	private Button searchButton;
	private View rootView;
	LocksAdapter adapter;
	/**
	 * 当前页码
	 */
	int pageIndex = 1;
	CustomDialogSingle lockInfoDialog;
	private CustomDialog promptDialog;
	private Button lockNumberButton;
	private Button logButton;
	private Button taskButton;
	private Button mapButton;
	private Button locationButton;
	UserInfo userInfo;
	String searchText;
	String areaCode;
	LocksetInfo locksetInfo;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Becomes true in onItemClick when the user has the "lock_map_navigation" function; no shown
	 * code sets it back to false.
	 */
	boolean navigationEnabled;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view to the
		// container.
		rootView = inflater.inflate(R.layout.lockset_fragment, null);

		// Filter and paging state is reset every time the view is rebuilt, so a reused fragment
		// instance starts again on page 1 with no search text or area.
		searchText = "";
		areaCode = "";
		loading = false;
		pageIndex = 1;
		// getArguments() must be non-null here; a missing "userInfos" entry leaves userInfo null,
		// and then no list request is made.
		userInfo = (UserInfo) getArguments().getSerializable("userInfos");
		initViews(rootView);

		// 显示加载进度条
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(), "正在加载");
			loadingDialog.show();
		}

		// Without a user nothing will arrive to close the loading dialog, so it is dismissed at
		// once and the field is cleared so that later code can create a new one.
		if (userInfo != null) {
			loadLocks(null);
		} else {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}

		bindListClick();
		registerReceivers();

		initPicker();
		return rootView;
	}

	private void registerReceivers() {
		// Unregistering first keeps the receiver from being registered twice when onCreateView
		// runs again for the same fragment; LocalBroadcastManager ignores a receiver it does not
		// hold.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				receiver, buildReceiverFilter());
	}


	/**
	 * 定位参数
	 */
	private AMapLocationClientOption locationOption;

	/**
	 * Builds a new client on each call and asks for one high-accuracy fix with address; the result
	 * arrives in onLocationChanged, which uploads it with whatever lockId holds at that moment.
	 */
	final void startLocation() {
		locationClient = new AMapLocationClient(getActivity());
		// 设置定位监听
		locationClient.setLocationListener(this);
		// 设置定位模式为高精度模式
		locationOption = new AMapLocationClientOption();
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位是否返回地址
		locationOption.setNeedAddress(true);
		// 单次定位 ，true为单次定位，false表示连续定位
		locationOption.setOnceLocation(true);
		// 主动刷新wifi列表
		locationOption.setWifiActiveScan(true);
		// 设置是否允许模拟位置定位,false为不允许 mock位置
		locationOption.setMockEnable(false);
		// 设置定位间隔（以毫秒为单位）
		locationOption.setInterval(200L);
		// 给定位客户端设置定位选项
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}

	/**
	 * 经纬度
	 */
	private double latitude, longitude;

	/**
	 * 高德定位客户端
	 */
	AMapLocationClient locationClient;

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// Errorcode=0是定位成功
			if (amapLocation.getErrorCode() == 0) {
				amapLocation.getLocationType();
				latitude = amapLocation.getLatitude();
				longitude = amapLocation.getLongitude();
				// Any latitude at or below zero is dropped before upload, for example -33.8, and
				// so is Double.MIN_VALUE, which is the smallest positive double and so passes the
				// first test.
				if (latitude <= 0 || latitude == Double.MIN_VALUE) {
					return;
				}

				// The handler is told first, and then the position is uploaded with the current
				// lock id.
				Message message = new Message();
				// what = 0 is the only message this class sends to LockMatchHandler.
				message.what = 0;
				handler.sendMessage(message);
				uploadPosition(latitude, longitude, lockId);

			} else {
				// 接口调用出错 调用amapLocation.getErrorInfo()可以获取错误信息
				Log.e("地图错误", "定位失败, 错误码:"
						+ amapLocation.getErrorCode() + ", 错误信息:"
						+ amapLocation.getErrorInfo());
				return;
			}
		}
	}

	/**
	 * Lock id sent with each position upload from onLocationChanged.
	 */
	int lockId;

	/**
	 * The seven local broadcast actions LockCodeReceiver listens for; a new filter is built on
	 * each registration.
	 */
	private static IntentFilter buildReceiverFilter() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.onlock.application.LOCK_CODE_DEFEAT");
		filter.addAction("com.example.onlock.application.LOCK_CODE_SUCCESS");
		filter.addAction("com.example.onlock.application.LOCK_CODE_ED");
		filter.addAction("com.example.onlock.application.LOCK_SYNC_SUCCESS");
		filter.addAction("com.example.onlock.application.LOCK_SYNC_DEFEAT");
		filter.addAction("com.example.onlock.application.LOCK_INFO_LOCATION");
		filter.addAction("com.example.onlock.application.LOCK_CODE_YC");
		return filter;
	}

	private void initViews(View contentView) {

		refreshLayout = (PullToRefreshLayout) contentView.findViewById(R.id.refresh_view);
		// 下拉刷新与上拉加载监听
		refreshLayout.setOnRefreshListener(new RefreshListener());

		listView = (PullableListView) contentView.findViewById(R.id.xListView_lockset);
		listView.setOnItemClickListener(this);
		// 加载HeaderView
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.headerview_itemkey, null);

		// The header's search button opens the area picker (see onClick), while the editor action
		// on the text box is handled by SearchEditorActionListener.
		searchEdit = (EditText) headerView.findViewById(R.id.et_search);
		searchButton = (Button) headerView.findViewById(R.id.bt_search);
		searchButton.setOnClickListener(this);
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(
				LocksetFragment.this));
	}

	/**
	 * 给listview设置点击事件
	 */

	private void bindListClick() {
		listView.setOnItemClickListener(this);
	}

	/**
	 * Sends the current pageIndex, searchText and areaCode; pullToRefreshLayout is null for the
	 * first load and the refreshing layout otherwise, and both listeners receive it.
	 */
	void loadLocks(PullToRefreshLayout pullToRefreshLayout) {
		ServerApi.findLocks(pageIndex, searchText, areaCode,
				new LocksetListResponseListener(LocksetFragment.this,
						pullToRefreshLayout), new LocksetListErrorListener(LocksetFragment.this, pullToRefreshLayout));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击的是搜索框所在的头部
		if (position < listView.getHeaderViewsCount()) {
			return;
		}
		View inflate = LayoutInflater.from(getActivity()).inflate(
				R.layout.lock_info_dialog, null);
		TextView tv_number = (TextView) inflate.findViewById(R.id.tv_number);
		TextView tv_userName = (TextView) inflate.findViewById(R.id.tv_userName);
		TextView tv_location = (TextView) inflate.findViewById(R.id.tv_location);
		TextView tv_remark = (TextView) inflate.findViewById(R.id.tv_remark);
		TextView tv_status = (TextView) inflate.findViewById(R.id.tv_status);
		lockNumberButton = (Button) inflate.findViewById(R.id.bt_lock_number);
		taskButton = (Button) inflate.findViewById(R.id.bt_task);
		mapButton = (Button) inflate.findViewById(R.id.bt_look_map);
		locationButton = (Button) inflate.findViewById(R.id.bt_look_location);
		logButton = (Button) inflate.findViewById(R.id.bt_search_log);

		// position - 1 turns the list position into an index into the loaded locks, which assumes
		// exactly one header row; locksetInfo must hold the page that is currently shown.
		tv_number.setText(locksetInfo.getLocks().get(position - 1)
				.getLocks_code());
		tv_userName.setText(locksetInfo.getLocks().get(position - 1)
				.getLocks_name());
		tv_location.setText(locksetInfo.getLocks().get(position - 1)
				.getArea_name());
		tv_remark.setText(locksetInfo.getLocks().get(position - 1)
				.getLocks_comment());
		tv_status.setText(locksetInfo.getLocks().get(position - 1)
				.getLocks_status() + "");

		// The map and upload-position buttons are made visible only when the user's function list
		// contains the matching names; otherwise they keep the visibility set in the layout.
		if (userInfo != null) {
			List<String> funcs = userInfo.getFuncs();
			for (String func : funcs) {
				if (func.equals("lock_map")) {
					mapButton.setVisibility(View.VISIBLE);
				}
				if (func.equals("lock_upload_position")) {
					locationButton.setVisibility(View.VISIBLE);
				}

				if (func.equals("lock_map_navigation")) {
					navigationEnabled = true;
				}
			}
		}
		// Listeners are bound after the button fields were reassigned above, because those fields
		// point at the buttons of the newest dialog only.
		setItemListeners(position);

		// An earlier details dialog is cancelled, so at most one is referenced by lockInfoDialog.
		if (lockInfoDialog != null) {
			lockInfoDialog.cancel();
		}

		CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(
				getActivity());
		builder.setTitle("锁具详情")
				.setContentView(inflate)
				.setButton("关 闭",
						new CloseDialogListener(this));
		lockInfoDialog = builder.create();
		lockInfoDialog.show();
	}

	/**
	 * Each button gets its own listener object, which holds this fragment and the clicked list
	 * position.
	 */
	private void setItemListeners(int position) {

		lockNumberButton.setOnClickListener(new LocksetItemClickListener(this,
				position));
		taskButton.setOnClickListener(new ApplyTaskClickListener(this, position));
		logButton.setOnClickListener(new SearchLockLogClickListener(this,
				position));
		mapButton.setOnClickListener(new LockItemClickListener(this, position));
		locationButton.setOnClickListener(new LockUploadClickListener(this,
				position));
	}

	/**
	 * Does nothing when GPS or network location is on; otherwise it asks the user to turn location
	 * on, and the positive button is handled by LocksetLocationSettingsListener.
	 */
	final void showLocationPrompt() {
		if (!isLocationEnabled()) {
			View locationPrompt = LayoutInflater.from(getActivity()).inflate(
					R.layout.key_connet, null);
			TextView tv_text = (TextView) locationPrompt
					.findViewById(R.id.key_connet);
			tv_text.setText("该功能需要开启定位功能");
			CustomDialog.Builder dialog = new CustomDialog.Builder(
					getActivity());
			dialog.setTitle("提示")
					.setContentView(locationPrompt)
					.setNegativeButton("取消",
							new LockDismissListener(this))
					.setPositiveButton("确定",
							new LocksetLocationSettingsListener(this));
			promptDialog = dialog.create();
			promptDialog.show();
		}
	}

	/**
	 * True when either the GPS or the network provider is enabled.
	 */
	public boolean isLocationEnabled() {
		LocationManager locationManager = (LocationManager) getActivity()
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsProvider = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkProvider = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gpsProvider || networkProvider)
			return true;
		return false;
	}

	/**
	 * 获取任务的类型
	 */

	final void loadTaskTypes() {
		// Task types are fetched on demand; TaskTypeListener gets the result and
		// NetworkErrorListener gets failures.
		ServerApi.findTaskTypes(new TaskTypeListener(LocksetFragment.this),
				new NetworkErrorListener(LocksetFragment.this));
	}

	@Override
	public void onClick(View v) {
		// Only the header search button is handled, and it opens the area picker instead of
		// running a text search.
		switch (v.getId()) {
		case R.id.bt_search:
			pickerView.show();
			break;
		default:
			break;
		}
	}

	OptionsPickerView pickerView;
	List<String> taskTypeNames = new ArrayList<String>();

	/**
	 * 初始化筛选选择器
	 */
	private void initPicker() {
		// The picker is created empty; AreaListener receives the area data requested next.
		pickerView = new OptionsPickerView<String>(getActivity());
		loadPickerData();
	}

	private void loadPickerData() {
		// 联网获取筛选条件的数据
		ServerApi.selectAllAreas(new AreaListener(LocksetFragment.this),
				new LocksetErrorListener(LocksetFragment.this));
	}

	@Override
	public void onDestroy() {
		// Pairs with registerReceivers, which runs again on each onCreateView.
		super.onDestroy();
		// Pairs with registerReceivers in onCreateView.
		LocalBroadcastManager.getInstance(getActivity())
				.unregisterReceiver(receiver);

	}

	/**
	 * 上传经纬度
	 */
	private void uploadPosition(double latitude, double longitude,
			int lockId) {
		// The upload result goes to LocationUploadListener and errors go to LockCodeErrorListener.
		ServerApi.updateMap(lockId, latitude, longitude,
				new LocationUploadListener(LocksetFragment.this),
				new LockCodeErrorListener(LocksetFragment.this));
	}

	/**
	 * 下拉刷新从第一页重新加载，上拉加载下一页
	 */
	private class RefreshListener implements PullToRefreshLayout.OnRefreshListener{
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// A pull-down drops both the text search and the area filter and empties the search
			// box, so the full list reloads from page 1.
			pageIndex = 1;
			searchText = "";
			areaCode = "";
			loadLocks(pullToRefreshLayout);
			searchEdit.setText("");
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// The page number goes up before the request, so the listeners see the new page in
			// pageIndex.
			pageIndex++;
			loadLocks(pullToRefreshLayout);
		}
	}


	private final String disconnectedMessage = "蓝牙钥匙未连接";

	/**
	 * 显示编码选择对话框
	 */
	final void showCodeSelectDialog(int position) {
		// Locks_type "2" offers outer and inner cores, and any other type offers Bluetooth and
		// ordinary cores. Only the first coded core in getLockInfo is matched to disable its
		// button. For example, one entry named "外锁芯" disables the left button and labels it
		// "外锁芯(已编码)" while the right button stays enabled. Two entries mean both cores are coded,
		// so the method cancels the details dialog, shows a toast and returns without opening the
		// selection dialog.
		View codeSelect = LayoutInflater.from(getActivity()).inflate(
				R.layout.doble_dailog, null);
		Button btLeft = (Button) codeSelect.findViewById(R.id.btLeft);
		Button btRight = (Button) codeSelect.findViewById(R.id.btRight);

		if (locksetInfo.getLocks().get(position - 1).getLocks_type()
				.equals("2")) {
			btLeft.setText("外锁芯");
			btRight.setText("内锁芯");
			lockTypeName = "非蓝牙锁";

			if (locksetInfo.getLocks().get(position - 1).getLockInfo() != null
					&& locksetInfo.getLocks().get(position - 1).getLockInfo()
							.size() > 0) {
				if (locksetInfo.getLocks().get(position - 1).getLockInfo()
						.get(0).getLock_core_name().equals("外锁芯")) {
					btLeft.setEnabled(false);
					btLeft.setText(locksetInfo.getLocks().get(position - 1)
							.getLockInfo().get(0).getLock_core_name()
							+ "(已编码)");
				}
				if (locksetInfo.getLocks().get(position - 1).getLockInfo()
						.get(0).getLock_core_name().equals("内锁芯")) {
					btRight.setEnabled(false);
					btRight.setText(locksetInfo.getLocks().get(position - 1)
							.getLockInfo().get(0).getLock_core_name()
							+ "(已编码)");
				}
				if (locksetInfo.getLocks().get(position - 1).getLockInfo()
						.size() == 2) {
					if (lockInfoDialog.isShowing()) {
						lockInfoDialog.cancel();
					}
					showToast("该锁具已经被安装");
					return;
				}
			}
		}else {
			btLeft.setText("蓝牙锁芯");
			btRight.setText("普通锁芯");
			lockTypeName = "蓝牙锁";
			if (locksetInfo.getLocks().get(position - 1).getLockInfo() != null
					&& locksetInfo.getLocks().get(position - 1).getLockInfo()
							.size() > 0) {
				if (locksetInfo.getLocks().get(position - 1).getLockInfo()
						.get(0).getLock_core_name().equals("蓝牙锁芯")) {
					btLeft.setEnabled(false);
					btLeft.setText(locksetInfo.getLocks().get(position - 1)
							.getLockInfo().get(0).getLock_core_name()
							+ "(已编码)");
				}
				if (locksetInfo.getLocks().get(position - 1).getLockInfo()
						.get(0).getLock_core_name().equals("普通锁芯")) {
					btRight.setEnabled(false);
					btRight.setText(locksetInfo.getLocks().get(position - 1)
							.getLockInfo().get(0).getLock_core_name()
							+ "(已编码)");
				}

				if (locksetInfo.getLocks().get(position - 1).getLockInfo()
						.size() == 2) {
					if (lockInfoDialog.isShowing()) {
						lockInfoDialog.cancel();
					}
					showToast("该锁具已经被安装");
					return;
				}
			}
		}
		// Both buttons keep the list position so the chosen core can be applied to the same lock.
		setCodeListeners(btLeft, btRight, position);
		// The details dialog is closed before the selection dialog opens, so only one of them is
		// on screen.
		if (lockInfoDialog != null) {
			lockInfoDialog.cancel();
		}

		CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(
				getActivity());
		builder.setTitle("编码选择")
				.setContentView(codeSelect)
				.setButton("关 闭",
						new CancelDialogListener(this));
		codeDialog = builder.create();
		codeDialog.show();
	}

	private void setCodeListeners(Button btLeft, Button btRight, int position) {
		btLeft.setOnClickListener(new SelectLockModeListener(this, position));
		btRight.setOnClickListener(new SelectLockModeAltListener(this, position));

	}

	/**
	 * Set in showCodeSelectDialog to "非蓝牙锁" for type "2" and to "蓝牙锁" for every other type.
	 */
	String lockTypeName;
	MediaPlayer mediaPlayer;

	CustomDialogSingle codeDialog;

	/**
	 * The checks run in order and the first match wins: a lock whose status is already "已编码", then
	 * a key or lock name that does not fit the lock's type_code, then no network, then the
	 * Bluetooth state. For example, connectedName containing "JGKEY-03" with type_code "jagon-1"
	 * only shows "钥匙与锁具版本不匹配".
	 */
	final void startEncoding(int position) {

		if (locksetInfo.getLocks().get(position - 1).getLocks_status()
				.equals("已编码")) {
			if (lockInfoDialog.isShowing()) {
				lockInfoDialog.cancel();
			}
			showToast("该锁具已经被安装");
		} else if (AppState.connectedName != null
				&& (AppState.connectedName).contains("JGKEY-03")
				&& !locksetInfo.getLocks().get(position - 1).getType_code()
						.equals("jagon-2")) {
			showToast("钥匙与锁具版本不匹配");
		} else if (AppState.connectedName != null
				&& (AppState.connectedName).contains("JGKEY-01")
				&& !locksetInfo.getLocks().get(position - 1).getType_code()
						.equals("jagon-1")) {
			showToast("钥匙与锁具版本不匹配");
		} else if (AppState.connectedName != null
				&& (AppState.connectedName).contains("JGLOCK03")
				&& !locksetInfo.getLocks().get(position - 1).getType_code()
						.equals("jagon-2")) {
			showToast("锁具版本不匹配");
		} else if (AppState.connectedName != null
				&& (AppState.connectedName).contains("JGLOCK-02")
				&& !locksetInfo.getLocks().get(position - 1).getType_code()
						.equals("jagon-1")) {
			showToast("锁具版本不匹配");
		} else if (!ServerApi.isNetworkAvailable(getActivity())
				&& !ServerApi.isWifiConnected(getActivity())) {
			showToast("网络异常");
			if (lockInfoDialog != null && lockInfoDialog.isShowing()) {
				lockInfoDialog.cancel();
				lockInfoDialog = null;
			}
		} else {
			// The loading dialog opens before the Bluetooth checks. Each failure branch below
			// dismisses it and clears the field; on the other paths it stays open.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(getActivity(), "编码中");
				loadingDialog.show();
			}
			if (lockInfoDialog != null && lockInfoDialog.isShowing()) {
				lockInfoDialog.cancel();
			}

			if (MainActivity.bluetoothService != null && AppState.connectedName != null) {
				if (AppState.connectedName.contains("JGKEY-01")
						|| AppState.connectedName.contains("JGLOCK-02")) {
					// The lock id goes into AppState.retryCount and the lock code into
					// AppState.deviceId, and AppState.sequence is set; these shared fields stay
					// set even if the connection check below fails.
					AppState.retryCount = locksetInfo.getLocks()
							.get(position - 1).getLocks_id();
					AppState.deviceId = locksetInfo.getLocks().get(position - 1)
							.getLocks_code();
					AppState.sequence = 2;
					// When the service is not connected, a connect is started and the user is told
					// Bluetooth is down; the AppState values written above are kept.
					if (!MainActivity.bluetoothService.isConnected()) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
						MainActivity.bluetoothService.connect();
						showToast("蓝牙未连接");
					}
				} else {
					if (AppState.connectedName.contains("JGKEY-03")
							|| AppState.connectedName.contains("JGLOCK03")) {
						AppState.retryCount = locksetInfo.getLocks()
								.get(position - 1).getLocks_id();
						// Encoding goes ahead only when MainActivity.lastStatus is 0; any other
						// value is reported as an installed lock.
						if (MainActivity.lastStatus == 0) {
							if (AppState.connectedName.contains("JGKEY-03")) {
								AppState.sequence = 107;
								if (!MainActivity.bluetoothService.isKeyConnected()) {
									if (loadingDialog != null) {
										loadingDialog.dismiss();
										loadingDialog = null;
									}
									showToast("钥匙未连接");
								}
							} else {
								AppState.sequence = 225;
								if (!MainActivity.bluetoothService.isLockConnected()) {
									if (loadingDialog != null) {
										loadingDialog.dismiss();
										loadingDialog = null;
									}
									showToast("蓝牙锁未连接");
								}
							}
						} else {
							showToast("锁具已安装");
							if (loadingDialog != null) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
						}
					}
				}
			} else {
				showToast("蓝牙未连接");
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			}
		}
	}

	List<String> cities;
	List<String> counties;
	ArrayList<List<String>> cityNames = new ArrayList<List<String>>();
	ArrayList<List<List<String>>> countyNames = new ArrayList<List<List<String>>>();
	List<List<String>> cityCounties;

	/**
	 * Receives the what = 0 message sent after a valid location fix.
	 */
	Handler handler = new LockMatchHandler(this);
	/**
	 * Registered in registerReceivers and removed in onDestroy.
	 */
	private final BroadcastReceiver receiver = new LockCodeReceiver(this);

	/**
	 * Reset to false in onCreateView.
	 */
	boolean loading = false;
	boolean reloadAfterEncoding = false;
	Map<String, String> areaCodes = new HashMap<String, String>();
	// 省级名称列表
	ArrayList<String> provinceNames = new ArrayList<String>();
	// 选择类型
	Spinner typeSpinner;

	TaskTypeInfo taskTypeInfo;
	ArrayList<String> listName = new ArrayList<String>();

	List<LocksetInfo.LocksBean> lockList;
	String selectedId;
	String lockCode;
	CustomDialogSingle tipDialog;
	int selectedPosition;
	EditText taskNameEdit;
	TextView titleText;
	TextView codeText;
	TextView nameText;
	TextView areaText;
	TextView statusText;
	String inputText;
	String typeId;
	String typeName;
	// 任务申请对话框及其控件
	CustomDialogSingle applyTaskDialog;
	TextView userNameText, keyNameText, lockNameText, startTimeText, endTimeText;
	// 任务结束时间、所选任务类型名称及其id
	String endTime;
	String taskTypeName;
	int taskTypeId;
	// 上传位置时锁芯的唯一id（第一、第二个锁芯）
	String firstCoreId, secondCoreId;

}
