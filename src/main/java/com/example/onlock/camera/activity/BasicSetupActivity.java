/*
 * Lets the user edit a camera's on-screen channel title and its display name, loading the device's
 * configs on open and pushing changes on save. onCreate picks the config list by device type, and
 * initViews fills the name field from the shared camera list, registers this activity as a device
 * listener and requests every config. Replies come back through the listener callbacks, which copy
 * the channel title into the edit field and hide the wait dialog once all listed configs are
 * cached. Saving sends the video widget config and a channel title command. When a ChannelTitle
 * reply arrives after that, the rendered title bitmap is sent as dot data, and a changed display
 * name goes to the server separately.
 */
package com.example.onlock.camera.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.basic.G;
import com.example.anzhiyun.R;
import com.example.onlock.activity.SelectorActivity;
import com.example.onlock.api.ServerApi;
import com.example.onlock.camera.entity.DeleteMonitorInfo;
import com.example.onlock.camera.sdk.struct.H264_DVR_FILE_DATA;
import com.example.onlock.camera.sdk.struct.SDK_TitleDot;
import com.example.onlock.camera.support.FunError;
import com.example.onlock.camera.support.FunSupport;
import com.example.onlock.camera.support.OnFunDeviceOptListener;
import com.example.onlock.camera.support.config.AVEncVideoWidget;
import com.example.onlock.camera.support.config.ChannelTitle;
import com.example.onlock.camera.support.config.FVideoOsdLogo;
import com.example.onlock.camera.support.model.FunDevice;
import com.example.onlock.camera.support.model.FunDeviceSocket;
import com.example.onlock.camera.support.util.MyUtils;
import com.example.onlock.camera.utils.DeviceConfigKeys;
import com.example.onlock.camera.view.BaseActivity;
import com.example.onlock.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class BasicSetupActivity extends BaseActivity implements View.OnClickListener, OnFunDeviceOptListener {
	private EditText etDeviceName;
	private EditText etDeviceNames;
	private Button bt_back, bt_finish;
	private FunDevice mFunDevice;
	/**
	 * Config names that are requested on open and waited on; onCreate assigns either the socket
	 * list or the camera list.
	 */
	private String[] devConfigs = null;
	/**
	 * Reset at the start of every save and set only when a save sends a title; while non-null, a
	 * ChannelTitle reply triggers setChannelTitleDot.
	 */
	private ChannelTitle mSetChannelTitle = null;
	/**
	 * Created on first use with the OSD view's size at that moment, then reused for later sends.
	 */
	private SDK_TitleDot mTitleDot = null;
	private TextView mTvOSD;
	private final String[] DEV_CONFIGS_FOR_SOCKET = { "PowerSocket.Image" };
	private final String[] DEV_CONFIGS_FOR_CAMERA = {
			"Simplify.Encode", "fVideo.OsdLogo",
			"Camera.Param", "Camera.ParamEx",
			"AVEnc.VideoWidget" };
	/**
	 * Names of configs sent but not yet confirmed; the wait dialog hides when it empties, and
	 * access is synchronized on the list itself.
	 */
	private List<String> mSettingConfigs = new ArrayList<String>();
	/**
	 * Display name as first shown, compared on save to detect an edit.
	 */
	private String devName;
	private int position;
	private UserInfo userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_setup);
		int devId = getIntent().getIntExtra("FUN_DEVICE_ID", 0);
		// Index into SelectorActivity.cameraList, used both to prefill the name and to pick the
		// server record in updateDevName.
		position=getIntent().getIntExtra("POSITION",0);
		userInfo=(UserInfo) getIntent().getSerializableExtra("userInfo");
		mFunDevice = FunSupport.getInstance().findDeviceById(devId);
		if (mFunDevice instanceof FunDeviceSocket) {
			devConfigs = DEV_CONFIGS_FOR_SOCKET;
		} else {
			devConfigs = DEV_CONFIGS_FOR_CAMERA;
		}
		initViews();
	}

	private void initViews() {
		etDeviceName = (EditText) findViewById(R.id.et_name);
		etDeviceNames = (EditText) findViewById(R.id.et_names);
		etDeviceNames.setText(SelectorActivity.cameraList.get(position).getDev_name());
		// Snapshot taken after setText, so later comparisons use exactly the text shown.
		devName=etDeviceNames.getText().toString();
		bt_back=(Button)findViewById(R.id.bt_back);
		bt_finish=(Button)findViewById(R.id.bt_finish);
		mTvOSD = (TextView)findViewById(R.id.osd_tv);
		bt_back.setOnClickListener(this);
		bt_finish.setOnClickListener(this);
		// Registered before the requests go out so no reply is missed; onDestroy removes it.
		FunSupport.getInstance().registerOnFunDeviceOptListener(this);
		tryGetCameraConfig();
	}

	private void tryGetCameraConfig() {
		if (mFunDevice != null) {
			showWaitDialog();
			for (String config : devConfigs) {
				mFunDevice.invalidConfig(config);
				// Global configs are requested for the whole device, channel configs for
				// CurrChannel; a name in neither list is only invalidated.
				if (contains(DeviceConfigKeys.GLOBAL_CONFIGS, config)) {
					FunSupport.getInstance().requestDeviceConfig(mFunDevice,
							config);
				} else if (contains(DeviceConfigKeys.CHANNEL_CONFIGS, config)) {
					FunSupport.getInstance().requestDeviceConfig(mFunDevice,
							config, mFunDevice.CurrChannel);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;

		case R.id.bt_finish:
			trySaveCameraConfig();
			break;
		}
	}
	private void setOSDName(String name){
		 mTvOSD.setText(name);
		 float width = mTvOSD.getPaint().measureText(name);
		 // Rounds the width up to a multiple of 8, e.g. 61.5 gives (int)61 % 8 = 5, so
		 // setWidth((int)(61.5 + 3)) = 64; a width of 64.0 stays 64.
		 int mod=(int)width%8;
		 if (mod!=0) {
			mTvOSD.setWidth((int)(width + 8 - mod));
		 }else {
			mTvOSD.setWidth((int)width);
		}
	}
	private void trySaveCameraConfig() {
		if (mFunDevice == null) {
			return;
		}
		// Cleared so a title from an earlier save cannot trigger another dot send.
		mSetChannelTitle = null;
		boolean needSet = false;
		FVideoOsdLogo osdLogo = (FVideoOsdLogo) mFunDevice
				.getConfig("fVideo.OsdLogo");
		AVEncVideoWidget videoWidget = (AVEncVideoWidget) mFunDevice
				.getConfig("AVEnc.VideoWidget");
		// Nothing is saved, not even the display name, until the AVEnc.VideoWidget config has been
		// loaded.
		if (videoWidget != null) {
			String etName = etDeviceName.getText().toString().trim();
			if (!etName.equals(videoWidget.getChannelTitle())) {
				videoWidget.setChannelTitle(etName);
				// Renders the new title into mTvOSD so setChannelTitleDot can later read its
				// pixels.
				setOSDName(etName);
				needSet = true;
			}
			String etDevName = etDeviceNames.getText().toString();
			// A changed display name alone also sets needSet, so the widget and title are resent
			// along with the server update.
			if (!etDevName.equals(devName)) {
				needSet=true;
			}
			mSettingConfigs.clear();
			if (needSet) {
				showWaitDialog();
				if (needSet) {
					synchronized (mSettingConfigs) {
						// Added before the request is made so onDeviceSetConfigSuccess can find
						// and remove it.
						mSettingConfigs.add(videoWidget.getConfigName());
						mSetChannelTitle = new ChannelTitle();
						mSetChannelTitle.setChannelTitle(videoWidget.getChannelTitle());
					}
					FunSupport.getInstance().requestDeviceSetConfig(mFunDevice,
							videoWidget);
					if (mSetChannelTitle != null) {
						FunSupport.getInstance().requestDeviceCmdGeneral(mFunDevice, mSetChannelTitle);
					}
				}
				if (!etDevName.equals(devName)) {
					updateDevName(etDevName);
				}
			}else {
				showToast(R.string.device_alarm_no_change);
			}
		}
	}
	/**
	 * 设备昵称
	 * 
	 * @param devName
	 */
	private void updateDevName(String devName) {
		// Uses the server record id at the intent's position; only a response with code 1 shows a
		// toast.
		ServerApi.updateCamera(userInfo.getUser().getUser_id(), SelectorActivity.cameraList.get(position).getNid(), devName, new Response.Listener<DeleteMonitorInfo>() {
			@Override
			public void onResponse(DeleteMonitorInfo response) {
				if (response.code == 1) {
					showToast("修改成功");
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	private boolean isCurrentUsefulConfig(String config) {
		boolean ret = false;
		// Linear scan of devConfigs for an exact name match.
		for (int i = 0; i < devConfigs.length; i++) {
			if (devConfigs[i].equals(config)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * True only when every config in devConfigs is cached. Because tryGetCameraConfig invalidates
	 * each one first, the wait dialog stays up until fresh replies have arrived.
	 */
	private boolean isAllConfigGetted() {
		boolean bRet = false;
		for (String config : devConfigs) {
			// Returns false on the first config still missing from the device cache.
			if (null == mFunDevice.getConfig(config)) {
				return bRet;
			}
		}
		bRet = true;
		return bRet;
	}

	private void refreshCameraConfig() {
		AVEncVideoWidget videoWidget = (AVEncVideoWidget) mFunDevice
				.getConfig("AVEnc.VideoWidget");
		if (videoWidget != null) {
			etDeviceName.setText(videoWidget.getChannelTitle());
		}
	}

	@Override
	public void onDeviceLoginSuccess(FunDevice funDevice) {

	}

	@Override
	public void onDeviceLoginFailed(FunDevice funDevice, Integer errCode) {

	}

	@Override
	public void onDeviceGetConfigSuccess(FunDevice funDevice,
			String configName, int nSeq) {
		// Listeners are registered globally on FunSupport, so replies for other devices are
		// ignored.
		if (mFunDevice != null
				&& funDevice.getId() == mFunDevice.getId()) {
			if (isCurrentUsefulConfig(configName)) {
				if (isAllConfigGetted()) {
					hideWaitDialog();
				}
				// Runs on each relevant reply, so the field may update before every config has
				// arrived.
				refreshCameraConfig();
			}
		}
		// Checked without the device id test above, whenever this activity holds a pending title.
		if ("ChannelTitle".equals(configName)) {
			if (mSetChannelTitle != null) {
				setChannelTitleDot();
			}
		}
	}

	@Override
	public void onDeviceGetConfigFailed(FunDevice funDevice, Integer errCode) {
		if (mFunDevice != null && funDevice.getId() == mFunDevice.getId()) {
			hideWaitDialog();
		}
	}

	@Override
	public void onDeviceSetConfigSuccess(FunDevice funDevice, String configName) {
		if (mFunDevice != null
				&& funDevice.getId() == mFunDevice.getId()) {
			synchronized (mSettingConfigs) {
				// Names this screen did not send are not in the list; the dialog hides only when
				// every sent config is confirmed.
				if (mSettingConfigs.contains(configName)) {
					mSettingConfigs.remove(configName);
				}
				if (mSettingConfigs.size() == 0) {
					hideWaitDialog();
				}
			}
			refreshCameraConfig();
			showToast("修改成功");
		}
	}

	@Override
	public void onDeviceSetConfigFailed(FunDevice funDevice, String configName,
			Integer errCode) {
		// Hides the dialog and shows the error text for any device, without checking its id.
		hideWaitDialog();
		showToast(FunError.getErrorStr(errCode));
	}

	@Override
	public void onDeviceChangeInfoSuccess(FunDevice funDevice) {

	}

	@Override
	public void onDeviceChangeInfoFailed(FunDevice funDevice, Integer errCode) {

	}

	@Override
	public void onDeviceOptionSuccess(FunDevice funDevice, String option) {

	}

	@Override
	public void onDeviceOptionFailed(FunDevice funDevice, String option,
			Integer errCode) {

	}

	@Override
	public void onDeviceFileListChanged(FunDevice funDevice) {

	}

	@Override
	public void onDeviceFileListChanged(FunDevice funDevice,
			H264_DVR_FILE_DATA[] fileDatas) {
	}

	@Override
	public void onDeviceFileListGetFailed(FunDevice funDevice) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initViews.
		FunSupport.getInstance().removeOnFunDeviceOptListener(this);
	}
	private void setChannelTitleDot() {
		final byte[] data = MyUtils.getPixelsToDevice(mTvOSD);
		// A null pixel buffer means nothing is sent to the device.
		if (data != null) {
			if (mTitleDot == null) {
				mTitleDot = new SDK_TitleDot(mTvOSD.getWidth(),
						mTvOSD.getHeight());
			}
			G.SetValue(mTitleDot.st_3_pDotBuf, data);
			// Width and height are refreshed from the current view on each send, narrowed to
			// short.
			mTitleDot.st_0_width = (short) mTvOSD.getWidth();
			mTitleDot.st_1_height = (short) mTvOSD.getHeight();
			FunSupport.getInstance().requestDeviceTitleDot(mFunDevice, mTitleDot);
		}
	}
}
