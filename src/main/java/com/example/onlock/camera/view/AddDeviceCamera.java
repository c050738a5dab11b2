/*
 * Validates the form and submits a new camera to the server. Serial, name and login name must be
 * non-empty after trimming. A serial already in SelectorActivity.cameraList, compared ignoring
 * case, is rejected before any request. The request carries the user id of the intent's user, or
 * of AppState.currentUser when none was passed. A response code of 1 closes the page; any other
 * response or a network error only shows a toast.
 */
package com.example.onlock.camera.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.anzhiyun.R;
import com.example.onlock.activity.SelectorActivity;
import com.example.onlock.api.ServerApi;
import com.example.onlock.camera.entity.MonitorInfo;
import com.example.onlock.camera.entity.SaveMonitInfo;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.ui.LoadingDialog;
import com.example.onlock.util.AppState;
import com.example.onlock.util.ToastUtil;

/**
 * 添加摄像头：设备序列号(mac)、名称、登录名、登录密码，检查后提交 camera/add_camera；
 * 成功后关闭，摄像头列表回到前台时从服务器重新加载。
 */
public class AddDeviceCamera extends Activity implements View.OnClickListener {

	private EditText etMac, etName, etLoginName, etPassword;
	private UserInfo userInfo;
	/**
	 * Non-null only while a request is in flight.
	 */
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_camera);
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		// Falls back to the app's current user when the caller passed none.
		if (userInfo == null)
			userInfo = AppState.currentUser;
		etMac = (EditText) findViewById(R.id.et_dev_mac);
		etName = (EditText) findViewById(R.id.et_dev_name);
		etLoginName = (EditText) findViewById(R.id.et_login_name);
		etPassword = (EditText) findViewById(R.id.et_login_psw);
		Button btBack = (Button) findViewById(R.id.bt_back);
		Button btAdd = (Button) findViewById(R.id.bt_add);
		btBack.setOnClickListener(this);
		btAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.bt_add:
			addCamera();
			break;
		}
	}

	private void addCamera() {
		String mac = etMac.getText().toString().trim();
		String name = etName.getText().toString().trim();
		String loginName = etLoginName.getText().toString().trim();
		// The password may be empty; only serial, name and login name are required.
		String password = etPassword.getText().toString().trim();
		if (TextUtils.isEmpty(mac)) {
			ToastUtil.showToast("请输入设备序列号");
			return;
		}
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showToast("请输入摄像头名称");
			return;
		}
		if (TextUtils.isEmpty(loginName)) {
			ToastUtil.showToast("请输入登录名");
			return;
		}
		// 已在列表里的设备不再添加
		if (SelectorActivity.cameraList != null) {
			for (MonitorInfo.CamerasBean camera : SelectorActivity.cameraList) {
				if (mac.equalsIgnoreCase(camera.getDev_mac())) {
					ToastUtil.showToast("该摄像头已添加");
					return;
				}
			}
		}
		// A new loading dialog is shown only when none is open.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, "正在添加");
			loadingDialog.show();
		}
		ServerApi.addCamera(mac, name, loginName, password, userInfo.getUser().getUser_id(), new Response.Listener<SaveMonitInfo>() {
			@Override
			public void onResponse(SaveMonitInfo info) {
				dismissLoading();
				// Only code 1 counts as success; a null body is treated as a failure.
				if (info != null && info.code == 1) {
					ToastUtil.showToast("添加成功");
					finish();
				} else {
					ToastUtil.showToast("添加失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoading();
				ToastUtil.showToast("网络请求异常");
			}
		});
	}

	/**
	 * Clears the field so the next add creates and shows a fresh dialog.
	 */
	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
}
