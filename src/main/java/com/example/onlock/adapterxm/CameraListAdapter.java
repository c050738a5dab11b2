/*
 * Lists the user's cameras; each row shows the camera's name, an online or offline badge read from
 * a map of counts keyed by MAC, and a snapshot if one is saved on disk. Row clicks and row buttons
 * go to separate listener classes that are given this adapter, and they call back into rowOf,
 * selectCamera and removeCamera. selectCamera records the chosen MAC and password and asks the
 * device SDK singleton for that device's status. The constructor registers the adapter as the
 * singleton's device listener, so onDeviceStatusChanged later gets the reply and, for an online
 * match, posts a delayed message to the adapter's handler.
 */
package com.example.onlock.adapterxm;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.api.ServerApi;
import com.example.onlock.camera.entity.MonitorInfo;
import com.example.onlock.camera.support.FunPath;
import com.example.onlock.camera.support.FunSupport;
import com.example.onlock.camera.support.OnFunDeviceListener;
import com.example.onlock.camera.support.model.FunDevStatus;
import com.example.onlock.camera.support.model.FunDevType;
import com.example.onlock.camera.support.model.FunDevice;
import com.example.onlock.camera.support.model.FunLoginType;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.ui.CustomDialog;
import com.example.onlock.ui.LoadingDialog;
import com.example.onlock.util.AppState;
import com.example.onlock.util.ImageLoaderHelper;

import java.io.File;
import java.util.List;
import java.util.Map;

public class CameraListAdapter extends BaseAdapter   implements OnFunDeviceListener {

	/**
	 * Row last passed to selectCamera.
	 */
	int position;
	/**
	 * Type sent with the status request, and used as a fallback when a reported device has no
	 * known type; the constructor sets it to the first entry of deviceTypes.
	 */
	private FunDevType devType = null;
	/**
	 * Last device whose serial matched selectedMac in onDeviceStatusChanged, whether or not it was
	 * online.
	 */
	FunDevice selectedDevice;
	/**
	 * MAC of the camera chosen by selectCamera. While it is set, status reports for other devices
	 * are ignored; while it is null, all reports are ignored.
	 */
	String selectedMac;
	/**
	 * Login password of the selected camera, copied from its list entry.
	 */
	String loginPassword;
	private Handler handler;
	/**
	 * Online counts by device MAC. A MAC shows as online only when its entry is present and above
	 * zero; the map itself may be null.
	 */
	private Map<String, Integer> onlineStatusMap;
	List<MonitorInfo.CamerasBean> cameras;
	UserInfo userInfo;
	private LayoutInflater inflater;
	Context context;
	private final FunDevType[] deviceTypes = { FunDevType.EE_DEV_NORMAL_MONITOR, FunDevType.EE_DEV_INTELLIGENTSOCKET,FunDevType.EE_DEV_SMALLEYE };
	/**
	 * What code of the delayed message posted after an online status report.
	 */
	static final int messageWhat = 0x100;

	LoadingDialog loadingDialog;
	CustomDialog dialog;
	boolean deviceOnline;
	/** Set by a row's setting button: the camera it asked for is logged in and its settings open. */
	CameraSettingClickListener setupListener;
	/**
	 * The list and map are kept by reference, not copied, so changes the caller makes to them show
	 * after notifyDataSetChanged. The SDK login type is set to local before the adapter registers
	 * as device listener.
	 */
	public CameraListAdapter(Context context, List<MonitorInfo.CamerasBean> cameras, Map<String, Integer> onlineStatusMap,UserInfo userInfo) {
		this.devType = null;
		this.selectedDevice = null;
		this.selectedMac = null;
		this.handler = new CameraStatusHandler(this);

		this.context = context;
		this.cameras = cameras;
		this.onlineStatusMap = onlineStatusMap;
		this.userInfo = userInfo;
		inflater = LayoutInflater.from(this.context);
		this.devType = deviceTypes[0];
		FunSupport.getInstance().setLoginType(FunLoginType.LOGIN_BY_LOCAL);
		FunSupport.getInstance().registerOnFunDeviceListener(this);
	}

	@Override
	public int getCount() {
		return cameras.size();
	}

	@Override
	public Object getItem(int position) {
		return cameras.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Views are inflated only for new rows; a recycled row reuses the holder stored as its
		// tag.
		if (view == null) {
			view = inflater.inflate(R.layout.listview_camera, null);
			CameraViewHolder holder = new CameraViewHolder();
			holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
			holder.homeButton = (RadioButton) view.findViewById(R.id.rb_home);
			holder.messageButton = (RadioButton) view.findViewById(R.id.rb_message);
			holder.settingButton = (RadioButton) view.findViewById(R.id.rb_setting);
			holder.nameView = (TextView) view.findViewById(R.id.deviceName);
			holder.statusView = (TextView) view.findViewById(R.id.deviceStatus);
			holder.imageView = (ImageView) view.findViewById(R.id.iv);
			view.setTag(holder);
		}
		CameraViewHolder holder = (CameraViewHolder) view.getTag();
		//点击事件
		bindClickListeners(holder.itemLayout, holder.homeButton, holder.messageButton, holder.settingButton,position);
		//在线状态
		String devicemac = cameras.get(position).getDev_mac();
		// Example: with the map {"AA": 1}, camera AA shows online. An absent key, a value of 0 or
		// a null map shows it offline.
		if(onlineStatusMap!=null&&onlineStatusMap.size()>0&&onlineStatusMap.get(devicemac)!=null&&onlineStatusMap.get(devicemac)>0) {
			holder.statusView.setText("在线");
			holder.statusView.setBackgroundResource(R.drawable.shap_text_onlin);
		}else {
			holder.statusView.setText("离线");
			holder.statusView.setBackgroundResource(R.drawable.shap_text_offlin);
		}
		//图标
		String imaPath = "file://"+FunPath.getCapturePathc()+devicemac+"0.jpg";
		File file = new File(FunPath.getCapturePathc()+devicemac+"0.jpg");
		if (!file.exists()) {
			holder.imageView.setImageResource(R.drawable.monitor_bg);

		}else{
			ImageLoaderHelper.displayImage(imaPath, holder.imageView);
		}


		holder.nameView.setText(cameras.get(position).getDev_name());

		return view;
	}
	class CameraViewHolder {
		RelativeLayout itemLayout;
		RadioButton homeButton;
		RadioButton messageButton;
		RadioButton settingButton;
		TextView nameView;
		TextView statusView;
		ImageView imageView;
	}

	/**
	 * New listeners are made on every bind, because a recycled row may now stand for a different
	 * position. Only the row's click and long-click listeners get the position; the buttons find
	 * theirs with rowOf.
	 */
	private void bindClickListeners(RelativeLayout itemLayout, RadioButton homeButton, RadioButton messageButton, RadioButton settingButton,int position) {
		itemLayout.setOnClickListener(new CameraItemClickListener(this,position));
		homeButton.setOnClickListener(new CameraHomeClickListener(this));
		messageButton.setOnClickListener(new CameraMessageClickListener(this));
		settingButton.setOnClickListener(new CameraSettingClickListener(this));
		itemLayout.setOnLongClickListener(new CameraItemLongClickListener(this,position));
	}


	/** The row of a button in the list that holds it (the buttons' listeners are given no position). */
	final int rowOf(View v) {
		// Walks up the parents from the button until it reaches the list, then asks the list for
		// the row position of the button.
		ViewParent parent = v.getParent();
		while (!(parent instanceof AdapterView)) {
			parent = parent.getParent();
		}
		return ((AdapterView<?>) parent).getPositionForView(v);
	}

	final void removeCamera(int position){
		// Asks the server to delete the camera by the user's id and the entry's nid. The position
		// goes to the success listener; the local list is not changed here.
		ServerApi.deleteCamera(userInfo.getUser().getUser_id(),cameras.get(position).getNid(), new CameraDeleteListener(this, position), new CameraDeleteErrorListener(this));
	}


	final void selectCamera(int position) {
		// selectedMac is set before the status request is sent, so the reply can be matched in
		// onDeviceStatusChanged.
		String devId = cameras.get(position).getDev_mac();
		// The MAC is also stored in shared app state.
		AppState.selectedCameraMac  = devId;

		loginPassword = cameras.get(position).getLogin_psw();
		selectedMac=devId;
		this.position=position;
		FunSupport.getInstance().requestDeviceStatus(devType, devId);
	}

	@Override
	public void onDeviceListChanged() {}

	@Override
	public void onAPDeviceListChanged() {}

	@Override
	public void onLanDeviceListChanged() {}

	@Override
	public void onDeviceStatusChanged(FunDevice device) {
		// Reports are matched by comparing the device serial with the stored MAC, so the list's
		// dev_mac must equal the serial the SDK reports.
		if(selectedMac != null && selectedMac.equals(device.getDevSn())){
			selectedDevice = device;
			if(device.devStatus == FunDevStatus.STATUS_ONLINE){
				// A device that comes back with no type, or an unknown one, is given the adapter's
				// default type.
				if(device.devType == null || device.devType == FunDevType.EE_DEV_UNKNOWN){
					device.devType = devType;
				}
				if(handler != null ){
					// Pending messages are removed first, so several online reports within one
					// second lead to a single message, sent 1000 ms after the last report.
					handler.removeMessages(messageWhat);
					handler.sendEmptyMessageDelayed(messageWhat, 1000);
				}
			}else{
				Log.i("TAG", "设备不在线");
			}
		}
	}

	@Override
	public void onDeviceAddedSuccess() {}

	@Override
	public void onDeviceAddedFailed(Integer errorType) {}

	@Override
	public void onDeviceRemovedSuccess() {}

	@Override
	public void onDeviceRemovedFailed(Integer errorType) {}


}
