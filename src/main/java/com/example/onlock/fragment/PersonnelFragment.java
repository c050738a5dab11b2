/*
 * Shows the current user's profile in a list, with a detail dialog and buttons to log out, change
 * the password and check for an app update. The list and the detail dialog both read the UserInfo
 * taken from the fragment arguments. The update check parses the local versionName as a double
 * into appVersion, then sends the server request with listener objects that receive this fragment.
 * openAppMarket opens a market details page for a package.
 */
package com.example.onlock.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.activity.ChangePassWordActivity;
import com.example.onlock.activity.LoginActivity;
import com.example.onlock.adapter.UserAdapter;
import com.example.onlock.api.ServerApi;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.ui.CustomDialogSingle;
import com.example.onlock.ui.LoadingDialog;


public class PersonnelFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {

    //用户信息列表
	private ListView listView;
    //注销按钮
    private Button bt_logout;
    //修改密码按钮
    private Button bt_pass;
    //版本更新
	private RelativeLayout bt_vesion;
    //用户信息
    private UserInfo userInfo;
	private View view;
	private UserAdapter userAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.personnel_fragment, null);
		// 获取Activity传递过来的参数
		Bundle b = this.getArguments();
		// A null arguments bundle throws here. A missing user only leaves the list without an
		// adapter.
		userInfo = (UserInfo) b.getSerializable("userInfos");
		//初始化控件
		initViews(view);
		return view;
	}
    /**
     * 初始化控件
     */
    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.xListView_user);

        // Without a user no adapter is set, so the list stays empty, but the item click listener
        // is still attached.
        if (userInfo != null) {
            userAdapter = new UserAdapter(getActivity(),userInfo);
            listView.setAdapter(userAdapter);
        }
        listView.setOnItemClickListener(this);

        bt_logout = (Button) view.findViewById(R.id.bt_logout);
		bt_pass = (Button) view.findViewById(R.id.bt_change_password);
		bt_vesion = (RelativeLayout) view.findViewById(R.id.bt_vesion);
		TextView mTv = (TextView) view.findViewById(R.id.tv_version);
        // The flag is read once, when the view is built. A later change shows the update marker
        // only after the view is rebuilt.
        boolean isVersion = BaseApplication.hasNewVersion;
		Log.i("TAG", "isVersion="+isVersion);
		if(isVersion){
			//显示更新按钮
			mTv.setVisibility(View.VISIBLE);
		}
        bt_logout.setOnClickListener(this);
		bt_pass.setOnClickListener(this);
		bt_vesion.setOnClickListener(this);
    }
	
    /**
     * 用户信息列表按钮
     * @param id
     */
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        View v = LayoutInflater.from(this.getActivity()).inflate(
                R.layout.user_info_dialog, null);
        TextView tv_number = (TextView) v.findViewById(R.id.tv_number);
        TextView tv_userName = (TextView) v.findViewById(R.id.tv_userName);
        TextView tv_department = (TextView) v.findViewById(R.id.tv_department);
        TextView tv_post = (TextView) v.findViewById(R.id.tv_post);
        TextView tv_phone = (TextView) v.findViewById(R.id.tv_phone);
        TextView tv_status = (TextView) v.findViewById(R.id.tv_status);
        // Concatenating with an empty string makes setText receive text. A bare int would select
        // the resource-id overload instead.
        tv_number.setText(userInfo.getUser().getUser_id() + "");
        tv_userName.setText(userInfo.getUser().getUser_name());
        tv_department.setText(userInfo.getUser().getDp_name());
        tv_post.setText(userInfo.getUser().getUser_duty());
        tv_phone.setText(userInfo.getUser().getUser_phone());
        tv_status.setText(userInfo.getUser().getUser_status());

        // Any earlier detail dialog is cancelled before the field is replaced, so at most one is
        // open.
        if(infoDialog != null){
            infoDialog.cancel();
        }
        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(getActivity());
        builder.setTitle("用户详情").setContentView(v)
                .setPositiveButton("关 闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        infoDialog = builder.create();
        infoDialog.show();
    }

    //详情对话框
    CustomDialogSingle infoDialog;

    CustomDialogSingle tipDialog;

    /**
     * 其他按钮
     * @param view
     */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			//注销账号
			case R.id.bt_logout:
				// CLEAR_TOP is set on the login intent, and BaseApplication.finishAll is called
				// only after the login screen has been started.
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				BaseApplication.getInstance().finishAll();
				break;
			//修改密码
			case R.id.bt_change_password:
				intent = new Intent(getActivity(), ChangePassWordActivity.class);
				// The user is passed under "userInfo", not the "userInfos" key that this fragment
				// reads its arguments from.
				intent.putExtra("userInfo", userInfo);
				startActivity(intent);
				break;
			//提示更新版本
			case R.id.bt_vesion:
				checkVersion();
				break;
		}
	}
	/**
	 * Set by checkVersion before the update request is sent.
	 */
	double appVersion;
	LoadingDialog loadingDialog;
	/**
	 * 检查版本信息
	 */
	private void checkVersion(){
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(), "版本检测中");
			loadingDialog.show();
		}
		//获取本地版本
		String str = getVersionName();
		Log.i("TAG","versionstr="+str);
		// The version name must parse as a double, such as "1.5". A name such as "1.2.3" throws
		// NumberFormatException, and a null name from getVersionName throws NullPointerException.
		// Either way the request is never sent.
		appVersion = Double.parseDouble(str);
		ServerApi.checkAppUpdate(new VersionCheckResponseListener(this), new PersonnelErrorListener(this));
	}
	public String getVersionName() {
		PackageInfo packInfo = null;
		String version = null;
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = getActivity().getPackageManager();
			// getPackageName()是你当前类的包名，0代表是获取版本信息
			packInfo = packageManager.getPackageInfo(getActivity().getPackageName(),
					0);
			// Flag 0 asks for no extra package data. Any exception from the lookup makes the
			// method return null.
			version = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
	/**
	 * 跳转应用市场
	 * @param appPackageName
	 * @param marketPackageName
	 * @return
	 */
	public boolean openAppMarket(String appPackageName, String marketPackageName) {
		try {
			if (!TextUtils.isEmpty(appPackageName)) {
				//跳转应用市场
				Uri uri = Uri.parse("market://details?id=" + appPackageName);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// An empty market package leaves the choice of handler to the system.
				if (!TextUtils.isEmpty(marketPackageName))
					intent.setPackage(marketPackageName); //如果知道应用市场包名，可以直接跳进应用市场
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
