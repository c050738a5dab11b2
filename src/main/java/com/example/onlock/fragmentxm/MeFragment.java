/*
 * Builds the signed-in user's page: a list backed by UserAdapter, a logout button, a
 * change-password button and a version entry whose marker appears when
 * BaseApplication.hasNewVersion is set. Tapping a list row opens a dialog filled from the user's
 * fields. Logout starts the login screen and finishes every activity BaseApplication tracks. The
 * version entry shows a loading dialog, stores the installed versionName as a double in
 * versionValue, and asks the server for update info, giving this fragment to
 * VersionResponseListener and MeErrorListener. openMarket opens an app-store details page for a
 * package and reports whether that worked.
 */
package com.example.onlock.fragmentxm;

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

public class MeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{

    private View view;
    private UserAdapter adapter;
    private UserInfo user;
    private Button logoutButton;
    private Button passwordButton;
    private ListView listView;
    private RelativeLayout versionLayout;
    /**
     * Created only while null, so repeated version taps do not stack loading dialogs.
     */
    LoadingDialog loadingDialog;
    private CustomDialogSingle infoDialog;
    CustomDialogSingle dialog;
    /**
     * Set just before the update request; VersionResponseListener is handed this fragment and can
     * read it.
     */
    double versionValue;//用于版本更新

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.personnel_fragment, null);
        user = (UserInfo) getArguments().getSerializable("userInfo");
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        listView = (ListView) view.findViewById(R.id.xListView_user);
        Log.i("TAG","userInfo1="+user);
        // Without a user the list gets no adapter, but the item click listener is still set.
        if(user!=null){
            adapter = new UserAdapter(getActivity(), user);
            listView.setAdapter(adapter);
        }
        listView.setOnItemClickListener(this);

        logoutButton = (Button) view.findViewById(R.id.bt_logout);
        passwordButton = (Button) view.findViewById(R.id.bt_change_password);
        versionLayout = (RelativeLayout) view.findViewById(R.id.bt_vesion);
        TextView tv_version = (TextView) view.findViewById(R.id.tv_version);
        // The marker reflects the flag only at the moment the view is built; nothing here updates
        // it later.
        if (BaseApplication.hasNewVersion) tv_version.setVisibility(View.VISIBLE);

        logoutButton.setOnClickListener(this);
        passwordButton.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //加载view
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.user_info_dialog, null);
        TextView tvNumber = (TextView) inflate.findViewById(R.id.tv_number);
        TextView tvName = (TextView) inflate.findViewById(R.id.tv_userName);
        TextView tvDepartment = (TextView) inflate.findViewById(R.id.tv_department);
        TextView tvPost = (TextView) inflate.findViewById(R.id.tv_post);
        TextView tvPhone = (TextView) inflate.findViewById(R.id.tv_phone);
        TextView tvStatus = (TextView) inflate.findViewById(R.id.tv_status);

        // Concatenating "" yields a String whatever the id's type, so setText treats it as text
        // and never as a resource id.
        tvNumber.setText(user.getUser().getUser_id()+"");
        tvName.setText(user.getUser().getUser_name());
        tvDepartment.setText(user.getUser().getDp_name());
        tvPost.setText(user.getUser().getUser_duty());
        tvPhone.setText(user.getUser().getUser_phone());
        tvStatus.setText(user.getUser().getUser_status());

        // Any details dialog still open is cancelled first, so at most one is on screen.
        if (infoDialog != null) infoDialog.cancel();

        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(getActivity());
        builder.setTitle("用户详情")
                .setContentView(inflate)
                .setPositiveButton("关 闭", new MeDismissListener(this));
        infoDialog = builder.create();
        infoDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_logout:
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // CLEAR_TOP together with finishAll clears the existing screens, so pressing back
                // on the login screen does not lead back here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                BaseApplication.getInstance().finishAll();
                break;
            case R.id.bt_change_password:
                Intent passwordIntent = new Intent(getActivity(), ChangePassWordActivity.class);
                // The whole UserInfo goes along as the extra, so the password screen gets the same
                // user object this page shows.
                passwordIntent.putExtra("userInfo", user);
                startActivity(passwordIntent);
                break;
            case R.id.bt_vesion:
                checkVersion();
                break;
        }
    }

    //检测版本更新
    private void checkVersion() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), "版本检测中");
            loadingDialog.show();
        }
        String versionstr = getVersionName();
        Log.i("TAG", "versionstr=" + versionstr);
        // versionName must parse as a double, e.g. "2.1" gives 2.1; a value such as "2.1.0", or
        // null from a failed lookup, throws before any request is sent.
        versionValue = Double.parseDouble(versionstr);
        ServerApi.checkAppUpdate(new VersionResponseListener(this), new MeErrorListener(this));
    }

    public boolean openMarket(String appPkg, String marketPkg) {

        // Becomes true only after startActivity returns; an empty appPkg, or any exception such as
        // no app able to handle the intent, leaves it false.
        boolean marketAvailable = false;

        try {
            if (TextUtils.isEmpty(appPkg)) {
                return marketAvailable;
            }

            // Market details URI carrying the package id; without a market package, the system
            // decides which installed store handles it.
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg); // 有market的设置包名，可以直接打开该应用市场的详情界面
            }

            // NEW_TASK opens the store in its own task rather than on top of this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            marketAvailable = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return marketAvailable;

    }

    //获取当前版本的版本名
    public String getVersionName() {
        PackageInfo packInfo = null;
        // Stays null when the lookup fails, because the exception is only printed.
        String version = null;
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = getActivity().getPackageManager();
            packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
