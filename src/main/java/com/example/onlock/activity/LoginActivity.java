/*
 * Runs the login screen. It restores remembered credentials and the server address from the
 * "preferences" SharedPreferences, and attaches listener objects to the online and offline login
 * buttons. checkVersionAndLogin parses the installed versionName into localVersion and asks
 * ServerApi for the update info, passing the name and password on to its listener.
 * loginWithCredentials MD5-hashes the password before calling ServerApi.login with response and
 * error listeners. saveServerSettings writes the ip and port through AppPrefs and mirrors them
 * into AppState. The back key finishes every registered activity.
 */
package com.example.onlock.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.anzhiyun.R;
import com.example.onlock.api.ServerApi;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.ui.CustomDialogSingle;
import com.example.onlock.ui.LoadingDialog;
import com.example.onlock.util.AppPrefs;
import com.example.onlock.util.AppState;
import com.example.onlock.util.Md5Util;

public class LoginActivity extends BaseActivity {
	private Button loginButton;
	private Button offlineLoginButton;
	EditText userNameEdit;
	EditText passwordEdit;
	EditText ipEdit;
	EditText portEdit;
	SharedPreferences preferences;
	CheckBox rememberCheck;
	double localVersion;
	CustomDialogSingle dialog;
	/**
	 * This is a public static field, so its value is shared by every part of the app that reads
	 * LoginActivity.userId.
	 */
	public static String userId;
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
		bindListeners();
		loadingDialog = new LoadingDialog(this, "正在登录");
	}

	private void initViews() {
		preferences = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		loginButton = (Button) findViewById(R.id.bt_login);
		offlineLoginButton = (Button) findViewById(R.id.bt_login_l);
		ipEdit = (EditText) findViewById(R.id.et_ip);
		portEdit = (EditText) findViewById(R.id.et_port);
		userNameEdit = (EditText) findViewById(R.id.et_userName);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		rememberCheck = (CheckBox) findViewById(R.id.remm_check);
		restoreCredentials();
		// ISCHECK is written true after restoreCredentials runs. On a first launch nothing is
		// restored because the default is false, but on later launches fields are always restored,
		// whatever the checkbox state.
		preferences.edit().putBoolean("ISCHECK", true).commit();
	}

	private void bindListeners() {
		loginButton.setOnClickListener(new LoginClickListener(this));
		offlineLoginButton.setOnClickListener(new OfflineLoginClickListener(this));
	}

	private void loginRaw(String userName, String password) {
		ServerApi.login(userName, password, new LoginResponseListener(this),
				new LoginErrorListener(this));
	}

	private void loginHashed(String userName, String rawPassword) {
		// The password is hashed here, and loginRaw sends whatever it receives unchanged.
		String hashedPassword = Md5Util.md5(rawPassword);
		loginRaw(userName, hashedPassword);
	}

	private void restoreCredentials() {
		// The stored keys are USER_NAME, PASSWORD, IP and PORT. A missing key fills its field with
		// an empty string.
		boolean rememberChecked = preferences.getBoolean("ISCHECK", false);
		if (rememberChecked) {
			rememberCheck.setChecked(true);
			userNameEdit.setText(preferences.getString("USER_NAME", ""));
			passwordEdit.setText(preferences.getString("PASSWORD", ""));
			ipEdit.setText(preferences.getString("IP", ""));
			portEdit.setText(preferences.getString("PORT", ""));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed only when the activity is not finishing and the dialog is
		// showing. The reference is cleared in every case.
		if (!this.isFinishing() && loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
		loadingDialog = null;
	}

	final void saveServerSettings() {
		String ip = ipEdit.getText().toString().trim();
		String port = portEdit.getText().toString().trim();
		Log.i("TAG", "serverIp=" + ip);
		AppPrefs.putString("ip", ip);
		AppPrefs.putString("port", port);
		// The values are read back from AppPrefs, so AppState holds exactly what was stored.
		AppState.serverIp = AppPrefs.getString("ip");
		AppState.serverPort = AppPrefs.getString("port");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, finishAll closes the registered activities and this screen also
		// finishes itself. The method returns false for every key, so no event is reported as
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BaseApplication.getInstance().finishAll();
			this.finish();
		}
		return false;
	}

	// 登录
	final void loginWithCredentials(String userName, String password) {
		loginHashed(userName, password);
	}

	// 登录之前获取版本号
	final void checkVersionAndLogin(String name, String pwd) {
		String localVersionName = getLocalVersionName();
		Log.i("TAG", "获取本地版本：" + localVersionName);
		// parseDouble needs a plain number: "1.5" gives 1.5. A name such as "1.2.3" throws
		// NumberFormatException, and a null name from getLocalVersionName throws
		// NullPointerException.
		localVersion = Double.parseDouble(localVersionName);
		ServerApi.checkAppUpdate(new VersionResponseListener(this, name, pwd), new VersionErrorListener(this));
	}
	
	/**
	 * 获取本地APK版本名
	 */
	public String getLocalVersionName() {
		// The result stays null if the package lookup throws.
		String info = null;
		try {
			PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(),
					0);
			info = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 打开应用市场的应用详情页
	 */
	public boolean openMarket(String appPackageName, String marketPackageName) {
		// The result is true only when startActivity returns without throwing, for example when a
		// store app is present. An empty appPackageName returns false without starting anything. A
		// non-empty marketPackageName restricts the intent to that one store app.
		boolean opened = false;
		try {
			if (!TextUtils.isEmpty(appPackageName)) {
				Uri uri = Uri.parse("market://details?id=" + appPackageName);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				if (!TextUtils.isEmpty(marketPackageName)) {
					intent.setPackage(marketPackageName);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				opened = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return opened;
	}
}
