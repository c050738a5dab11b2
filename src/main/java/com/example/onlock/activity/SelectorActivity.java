/*
 * Home screen that offers the lock module and, for users holding the intelligent_monitoring
 * function, the camera module. The user comes from the userInfo intent extra or, when that is
 * absent, from AppState.currentUser, and it is forwarded as a serializable extra to MainActivity
 * or CameraActivity. For monitoring users onCreate shows a loading dialog and asks
 * ServerApi.selectCamera for the user's cameras, through listeners bound to this activity. The
 * back key opens a confirm dialog, and the back text returns to LoginActivity while
 * BaseApplication finishes the activities it tracks.
 */
package com.example.onlock.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.api.ServerApi;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.camera.activity.CameraActivity;
import com.example.onlock.camera.entity.MonitorInfo;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.ui.CustomDialog;
import com.example.onlock.ui.LoadingDialog;
import com.example.onlock.util.AppState;

import java.util.List;

public class SelectorActivity extends Activity implements View.OnClickListener{
    private UserInfo userInfo;
    /**
     * Public and static, so the camera list is a single value shared by every instance of this
     * activity and visible to any other class.
     */
    public static List<MonitorInfo.CamerasBean> cameraList;
    /**
     * A single listener object serves both buttons of the exit dialog.
     */
    DialogInterface.OnClickListener dialogListener = new SelectorDialogClickListener(this);

    CustomDialog exitDialog;
    LoadingDialog loadingDialog;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector);
        BaseApplication.getInstance().addActivity(this);
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");

        if(userInfo == null){
            userInfo = AppState.currentUser;
        }
        initViews();
        if(userInfo != null){
            // loadCameras runs once for each matching entry in getFuncs, so a duplicated
            // intelligent_monitoring entry sends a second request; the loading dialog is still
            // created only once.
            for (String userFunc : userInfo.getFuncs()) {
                if (userFunc.equals("intelligent_monitoring")) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(this, "正在加载");
                        loadingDialog.show();
                    }
                    // 有摄像头权限
                    loadCameras();
                }
            }
        }
    }

    private void loadCameras() {
        // userInfo is non-null here because onCreate calls this only inside its null check; null
        // is passed as the second argument of selectCamera.
        ServerApi.selectCamera(userInfo.getUser().getUser_id(), null, new MonitorInfoResponseListener(this), new MonitorInfoErrorListener(this));
    }

    private void initViews() {
        Button selectLock = (Button) findViewById(R.id.select_lock);
        Button selectCamera = (Button) findViewById(R.id.select_camera);
        TextView userTxt = (TextView) findViewById(R.id.tv_back);
        userTxt.setOnClickListener(this);
        selectLock.setOnClickListener(this);
        selectCamera.setOnClickListener(this);
        // Only ever makes the camera button visible; when the function is missing, the button
        // keeps the visibility set in the layout.
        if(userInfo != null){
            for(String fun:userInfo.getFuncs()){
                if(fun.equals("intelligent_monitoring")){
                    selectCamera.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_lock:
                Intent lockIntent = new Intent(this, MainActivity.class);
                Bundle lockBundle = new Bundle();
                // Falls back to AppState.currentUser if userInfo was still null at startup; if
                // that is null too, null goes into the bundle.
                if(userInfo == null){
                    userInfo = AppState.currentUser;
                }
                lockBundle.putSerializable("userInfo", userInfo);
                lockIntent.putExtras(lockBundle);
                startActivity(lockIntent);
                break;
            case R.id.select_camera:
                Intent cameraIntent = new Intent(this, CameraActivity.class);
                Bundle cameraBundle = new Bundle();
                if(userInfo == null){
                    userInfo = AppState.currentUser;
                }
                cameraBundle.putSerializable("userInfo", userInfo);
                cameraIntent.putExtras(cameraBundle);
                startActivity(cameraIntent);
                break;
            case R.id.tv_back:
                Intent retLogin = new Intent(this,LoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing LoginActivity in the task and clears
                // the activities above it, and then finishAll closes the ones BaseApplication
                // tracks.
                retLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(retLogin);
                BaseApplication.getInstance().finishAll();
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:{
                // Each back-key press builds and shows a new exit dialog and overwrites the
                // reference held in exitDialog.
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                // 设置对话框标题
                builder.setTitle("系统提示");
                // 设置对话框消息
                builder.setMessage("确定要退出吗?");
                // 添加选择按钮并注册监听
                builder.setPositiveButton("确定", dialogListener);
                builder.setNegativeButton("取消", dialogListener);
                // 创建并显示对话框
                exitDialog = builder.create();
                exitDialog.show();
            }
        }
        return false;
    }
}
