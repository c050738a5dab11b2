/*
 * Shows one camera's live stream with login, stream quality, snapshots, recording, intercom and
 * orientation controls, plus a 1:4 grid that plays up to three other cameras. onCreate finds the
 * device by the id in the intent, and initViews registers the page as a device listener. It then
 * either logs in or asks for the SystemInfo config, and a SystemInfo reply that has channel data
 * hides the wait dialog and starts playRealMedia. A wrong-password login failure opens a password
 * dialog and logs in again. onResume asks for SystemInfo again and onPause stops talk and all four
 * video views, so every resume restarts playback through that same reply, while delayed UI work
 * goes through the one mHandler built at construction and cleared in onDestroy.
 */
package com.example.onlock.camera.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.anzhiyun.R;
import com.example.onlock.activity.SelectorActivity;
import com.example.onlock.camera.activity.BasicSetupActivity;
import com.example.onlock.camera.dialog.InputDialog;
import com.example.onlock.camera.entity.MonitorInfo;
import com.example.onlock.camera.sdk.struct.H264_DVR_FILE_DATA;
import com.example.onlock.camera.support.FunDevicePassword;
import com.example.onlock.camera.support.FunPath;
import com.example.onlock.camera.support.FunSupport;
import com.example.onlock.camera.support.OnFunDeviceOptListener;
import com.example.onlock.camera.support.model.FunDevType;
import com.example.onlock.camera.support.model.FunDevice;
import com.example.onlock.camera.support.model.FunStreamType;
import com.example.onlock.camera.support.util.TalkManager;
import com.example.onlock.camera.support.widget.FunVideoView;
import com.example.onlock.camera.utils.DensityUtils;
import com.example.onlock.camera.utils.DeviceLightHelper;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.util.AppState;
import com.lib.FunSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *@描述：监控播放页面
 */
@SuppressLint("ClickableViewAccessibility")
public class ActivityGuideDeviceCamera extends BaseActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener, OnFunDeviceOptListener {
    /**
     * Static copy of the page's device, set in onCreate; being static, it keeps the device of the
     * last page instance created until the next onCreate overwrites it.
     */
    public static FunDevice mFunDevice = null;
    /**
     * The device this page plays; initViews starts a login or config request only when it is not
     * null.
     */
    FunDevice funDevice;
    /**
     * What codes handled by mHandler in the initializer block at the end of the class;
     * MESSAGE_TOAST_SCREENSHOT_PREVIEW carries the image path in obj.
     */
    private final int MESSAGE_PLAY_MEDIA = 256;
    private final int MESSAGE_AUTO_HIDE_CONTROL_BAR = 258;
    private final int MESSAGE_TOAST_SCREENSHOT_PREVIEW = 259;
    private final int MESSAGE_OPEN_VOICE = 260;
    private final int MESSAGE_LIGHT_IS = 261;
    private final int AUTO_HIDE_CONTROL_BAR_DURATION = 5000;
    /**
     * Set from the SystemInfo reply only when the device reports more than one channel, so it
     * stays 0 for single-channel devices.
     */
    private int mChannelCount;
    /**
     * Last password typed in the password dialog; onDeviceSaveNativePws stores it before the retry
     * login.
     */
    public String NativeLoginPsw;
    private TextView tvBottom;//弹窗顶部
    private TextView tvDevName;//设备名称
    private Button btBack;//返回按钮
    private Button btSet;//设置按钮

    /**
     * Light switch, made visible only when the main view reports a fisheye camera, and hidden
     * again when the 1:4 grid is turned on.
     */
    Switch btLight;
    private Switch btAuto;//自动模式按钮
    private LinearLayout right_menu;//最右边菜单栏
    private View viewLineH;
    private View viewLineV;
    private Button mBtnRecord;
    private Button mBtnSnapshot;
    private Button mBtnSnapshots;
    private Button mBtnExamine;
    private Button mBtnStream;
    private Button mBtnScreenRatio;
    private  Button mBtnVoiceTalk;
    private  Button mBtnVoiceTalks;
    private LinearLayout mVideoControlLayout;
    private LinearLayout mLayoutMoni;
    private RelativeLayout mCameraTitle;
    private RelativeLayout mLayoutVideoWnd;
    private LinearLayout mLayoutVideoEnd;
    /**
     * switchOrientation keeps this in step with its own orientation requests; the video touch
     * listener toggles the control bar only while it is 1.
     */
    private int orientationState;
    /**
     * Main view for funDevice; views 2 to 4 show other cameras only while the 1:4 grid is on.
     */
    FunVideoView mFunVideoView;
    FunVideoView mFunVideoView2;
    private FunVideoView mFunVideoView3;
    private FunVideoView mFunVideoView4;
    Handler mHandler;
    PopupWindow window;
    private TalkManager mTalkManager;
    private View rlTop;
    private View rlBottom;
    /**
     * userInfo and position are only passed on to BasicSetupActivity.
     */
    private UserInfo userInfo;
    private int position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_device_camera);//布局文件

        //获取上个页面传过来的的对象以及是列表中的第几个
        int funDeviceId = getIntent().getIntExtra("FUN_DEVICE_ID", 0);
        // Missing extras give id 0 and position 0.
        position = getIntent().getIntExtra("POSITION",0);
        userInfo= (UserInfo) getIntent().getSerializableExtra("userInfo");
        //通过上个页面传过来的id找到设备对象
        funDevice = FunSupport.getInstance().findDeviceById(funDeviceId);
        // Set before initViews issues any login or config request.
        ActivityGuideDeviceCamera.mFunDevice = funDevice;
        //0竖屏，1横屏
        orientationState = 0;
        //初始化控件
        initViews();
    }

    /**
     * 功能描述：初始化界面以及控件
     */
    private void initViews() {
        mFunVideoView = (FunVideoView) findViewById(R.id.funVideoView);
        mFunVideoView2 = (FunVideoView) findViewById(R.id.funVideoView2);
        mFunVideoView3 = (FunVideoView) findViewById(R.id.funVideoView3);
        mFunVideoView4 = (FunVideoView) findViewById(R.id.funVideoView4);

        mBtnVoiceTalk = (Button) findViewById(R.id.btnVoiceTalk1);
        mBtnVoiceTalks = (Button) findViewById(R.id.btnVoiceTalks);
        mCameraTitle = (RelativeLayout) findViewById(R.id.camera_title);
        mBtnSoundOff = (Button) findViewById(R.id.bt_sound);
        mVideoControlLayout = (LinearLayout) findViewById(R.id.ll_video_menu);
        right_menu = (LinearLayout) findViewById(R.id.right_menu);
        // Only the main view gets the touch, prepare, error and info listeners; views 2 to 4
        // report nothing back to this page.
        mFunVideoView.setOnTouchListener(new OnVideoViewTouchListener());
        mFunVideoView.setOnPreparedListener(this);
        mFunVideoView.setOnErrorListener(this);
        mFunVideoView.setOnInfoListener(this);
        // Both talk buttons share one touch listener: a press opens the intercom, a release or
        // cancel closes it.
        mBtnVoiceTalk.setOnTouchListener(mIntercomTouchLs);
        mBtnVoiceTalks.setOnTouchListener(mIntercomTouchLs);
        mBtnSoundOff.setOnClickListener(this);
        mLayoutVideoWnd = (RelativeLayout) findViewById(R.id.layoutPlayWnd);
        rlTop = findViewById(R.id.rlTop);
        rlBottom = findViewById(R.id.rlBottom);

        mLayoutVideoEnd = (LinearLayout) findViewById(R.id.ll_end);
        mLayoutMoni = (LinearLayout) findViewById(R.id.moni_ll);
        mBtnStream = (Button) findViewById(R.id.btnStream);
        mBtnRecord = (Button) findViewById(R.id.btnRecord);
        mBtnScreenRatio = (Button) findViewById(R.id.btnScreenRatio);
        mBtnSnapshot = (Button) findViewById(R.id.btnSnapshot1);
        mBtnSnapshots = (Button) findViewById(R.id.btnSnapshots);
        mBtnExamine = (Button) findViewById(R.id.btnExamine1);
        btLight = (Switch) findViewById(R.id.bt_light);
        tvBottom = (TextView) findViewById(R.id.bottom);
        tvDevName = (TextView) findViewById(R.id.tv_devName);
        btBack= (Button) findViewById(R.id.bt_back);
        btSet= (Button) findViewById(R.id.bt_setxm);
        btAuto= (Switch) findViewById(R.id.bt_auto);
        viewLineH= findViewById(R.id.view_line_h);
        viewLineV= findViewById(R.id.view_line_v);
        mBtnStream.setOnClickListener(this);
        mBtnRecord.setOnClickListener(this);
        mBtnSnapshot.setOnClickListener(this);
        mBtnSnapshots.setOnClickListener(this);
        mBtnExamine.setOnClickListener(this);
        mBtnScreenRatio.setOnClickListener(this);
        btBack.setOnClickListener(this);
        btSet.setOnClickListener(this);
        btLight.setOnClickListener(this);
        btAuto.setOnClickListener(this);
        //注册设备操作监听
        FunSupport.getInstance().registerOnFunDeviceOptListener(this);

        //语音对讲
        mTalkManager = new TalkManager(funDevice);

        // The listener registration above has to come before these requests so their callbacks
        // reach this page; onDestroy undoes it.
        if (null != funDevice) {
            // The device counts as ready only when it is both logged in and connected; otherwise
            // it logs in first and SystemInfo is requested from onDeviceLoginSuccess.
            if (!funDevice.hasLogin() || !funDevice.hasConnected()) {
                //未登陆或者未连接需要登陆
                loginDevice();
            } else {
                //已经连接就去获取一下配置信息
                requestSystemInfo();
            }
        }
    }

    /**
     * 功能描述：获取设备配置信息
     */
    private void requestSystemInfo() {
        // The reply arrives later in onDeviceGetConfigSuccess or onDeviceGetConfigFailed, not as a
        // return value.
        FunSupport.getInstance().requestDeviceConfig(funDevice, "SystemInfo");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so on first start this request comes in addition to the
        // login or SystemInfo request made in initViews.
        requestSystemInfo();
        // The 1:4 grid's other views, stopped with the page, play again.
        if (btAuto.isChecked()) {
            onClick(btAuto);
        }
    }

    @Override
    protected void onDestroy() {
        stopMedia();
        // Has to match the registration in initViews; without it FunSupport would keep a reference
        // to this page and could call back into it after it is destroyed.
        FunSupport.getInstance().removeOnFunDeviceOptListener(this);
        if (mHandler != null) {
            // Drops pending delayed messages such as the preview and unmute; once the field is
            // null, the delayed fisheye check, startTalk and stopTalk skip their work.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    //功能描述：设备登陆成功
    @Override
    public void onDeviceLoginSuccess(FunDevice funDevice) {
        System.out.println("TAG---->>>> 登录成功");
        // Events are matched by device id, so only a login of this page's device triggers the
        // SystemInfo request.
        if (this.funDevice != null && funDevice != null) {
            if (this.funDevice.getId() == funDevice.getId()) {
                requestSystemInfo();
            }
        }
    }
    // 功能描述：设备登陆失败
    @Override
    public void onDeviceLoginFailed(FunDevice funDevice, Integer errCode) {
        // The wait dialog from loginDevice closes for every failure code; only -11301, answered
        // here with a wrong-password toast, reopens the password dialog.
        hideWaitDialog();
        if (errCode == -11301) {
            showToast("密码错误");
            showInputPasswordDialog();
        }
    }
    //功能描述：显示密码输入框，并做判断是否成功登陆
    private void showInputPasswordDialog() {
        // Confirm stores the text and logs in again, which can land back in onDeviceLoginFailed on
        // another failure; cancel finishes the whole page.
        new InputDialog(this, getResources().getString(R.string.device_login_input_password), "", R.string.common_confirm, R.string.common_cancel) {

            @Override
            public boolean confirm(String text) {
                //点击确定时把密码留存一份
                if (ActivityGuideDeviceCamera.this.funDevice != null) {
                    NativeLoginPsw = text;
                    onDeviceSaveNativePws();
                    loginDevice();
                }
                return super.confirm(text);
            }

            @Override
            public void cancel() {
                super.cancel();
                ActivityGuideDeviceCamera.this.finish();
            }
        }.show();
    }

    /**
     * 功能描述：设备点击确定保存本地密码
     */
    public void onDeviceSaveNativePws() {
        // The password is always stored through FunDevicePassword under the device serial; it is
        // also handed to FunSDK for user admin only when the save-native-password flag is on.
        FunDevicePassword.getInstance().saveDevicePassword(funDevice.getDevSn(), NativeLoginPsw);
        if (FunSupport.getInstance().getSaveNativePassword()) {
            // 本地保存密码变更
            FunSDK.DevSetLocalPwd(funDevice.getDevSn(), "admin", NativeLoginPsw);
        }
    }

    /**
     * 功能描述：登陆设备
     */
    final void loginDevice() {
        // The wait dialog stays up until onDeviceLoginFailed, or a SystemInfo reply with channel
        // data, hides it.
        showWaitDialog();
        FunSupport.getInstance().requestDeviceLogin(funDevice);
    }

    //功能描述：获取设备配置成功
    @Override
    public void onDeviceGetConfigSuccess(FunDevice funDevice, String configName, int requestSeq) {
        // SystemInfo replies are matched by device id; a Uart.PTZPreset reply is accepted with no
        // action, and an OPPTZControl reply only raises a success toast, for any device.
        if ("SystemInfo".equals(configName) && this.funDevice != null && funDevice.getId() == this.funDevice.getId()) {
            // With no channel data it asks for channel names and requests SystemInfo again; this
            // repeats on each reply until channel is set, and the wait dialog stays up meanwhile.
            if (funDevice.channel == null) {
                //无通道资源，通道名称是默认给的，需要获取设备真是通道名称才能知道具体哪个通道能用，
                FunSupport.getInstance().requestGetDevChnName(funDevice);
                // 重新再来
                requestSystemInfo();
            } else {
                int channelCount = funDevice.channel.nChnCount;
                if(channelCount>1){
                    mChannelCount = channelCount;
                }
                // Playback and the PTZ preset request start only on this branch, so each
                // successful SystemInfo after a resume restarts playback.
                hideWaitDialog();
                //开启音视频播放
                playRealMedia();
                if (funDevice.isSupportPTZ()) {
                    // 获取预置点
                    requestPTZPreset();
                }
            }
        } else if ("Uart.PTZPreset".equals(configName)) {
        } else if ("OPPTZControl".equals(configName)) {//监听PTZ操作结果
            Toast.makeText(getApplicationContext(), R.string.user_set_preset_succeed, Toast.LENGTH_SHORT).show();
        }

    }
    //功能描述：开启音视频播放
    final void playRealMedia() {
        // Both paths play funDevice.CurrChannel; only the address given to the view differs.
        if (funDevice.isRemote) {//区分远程还是本地，远程传的是SN码 本地传的是网关的地址
            mFunVideoView.setRealDevice(funDevice.getDevSn(), funDevice.CurrChannel);
        } else {
            String gateWay = FunSupport.getInstance().getDeviceWifiManager().getGatewayIp();
            mFunVideoView.setRealDevice(gateWay, funDevice.CurrChannel);
        }
        //设备播放静音
        if (AppState.soundOn) {
            mFunVideoView.setMediaSound(true);
            mBtnSoundOff.setBackgroundResource(R.drawable.aud_nor);
        } else {
            mFunVideoView.setMediaSound(false);
            mBtnSoundOff.setBackgroundResource(R.drawable.aud_silent);
        }
        //设置摄像头所显示的清晰度
        if (FunStreamType.STREAM_SECONDARY == mFunVideoView.getStreamType()) {//流媒体类型为分辨率窄的
            mBtnStream.setText("标清");
        } else {
            mBtnStream.setText("高清");
        }
        //延时查询是否为鱼眼摄像头，为鱼眼摄像头时显示灯光开关
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isLight = mFunVideoView.getFishEye();
                Message msg = Message.obtain();
                msg.what = MESSAGE_LIGHT_IS;
                if (mHandler != null)
                    mHandler.sendMessage(msg);
            }
        }, 1000);

    }
    /**
     * 功能描述：请求配置信息预置点
     */
    private void requestPTZPreset() {
        // The reply lands in onDeviceGetConfigSuccess, which takes no action for Uart.PTZPreset.
        FunSupport.getInstance().requestDeviceConfig(funDevice, "Uart.PTZPreset", 0);
    }
    /**
     * 功能描述：获取配置信息失败
     */
    @Override
    public void onDeviceGetConfigFailed(FunDevice funDevice, Integer errCode) {
        // Any config failure with -11406 marks Uart.PTZPreset invalid on the device passed in,
        // whichever config was requested.
        if (errCode == -11406) {
            funDevice.invalidConfig("Uart.PTZPreset");
        }

    }
    //是否为鱼眼摄像头
    boolean isLight=false;
    @Override
    public void onDeviceSetConfigSuccess(FunDevice funDevice, String configName) {
    }

    @Override
    public void onDeviceSetConfigFailed(FunDevice funDevice, String configName, Integer errCode) {
        // Only a failed OPPTZControl is shown to the user; other failed sets are ignored.
        if ("OPPTZControl".equals(configName)) {
            Toast.makeText(getApplicationContext(), R.string.user_set_preset_fail, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDeviceChangeInfoSuccess(FunDevice funDevice) {

    }

    @Override
    public void onDeviceChangeInfoFailed(FunDevice funDevice, Integer errCode) {
        Log.i("TAG", "ActivityGuideDeviceCamera/onDeviceChangeInfoFailed/errCode=" + errCode);
    }

    @Override
    public void onDeviceOptionSuccess(FunDevice funDevice, String method) {
        // A successful option call for any device re-checks the main view's fisheye result and
        // shows or hides the light switch to match.
        if (mFunVideoView.getFishEye()) {//如果查询到为鱼眼摄像头则显示控制鱼眼摄像头的开关盒
            btLight.setVisibility(View.VISIBLE);
        } else
            btLight.setVisibility(View.GONE);


    }

    @Override
    public void onDeviceOptionFailed(FunDevice funDevice, String msgContent, Integer errCode) {
        Log.i("TAG", "ActivityGuideDeviceCamera/onDeviceOptionFailed/errCode=" + errCode);
    }

    @Override
    public void onDeviceFileListChanged(FunDevice funDevice) {

    }

    @Override
    public void onDeviceFileListChanged(FunDevice funDevice, H264_DVR_FILE_DATA[] datas) {

    }

    @Override
    public void onDeviceFileListGetFailed(FunDevice funDevice) {

    }

    /**
     * 功能描述：点击事件
     */
    @Override
    public void onClick(View view) {
        // One handler for every page button, dispatched by view id; onResume also calls it
        // directly with btAuto to rebuild the grid.
        switch (view.getId()) {
            case R.id.bt_back:
                onBackPressed();
                break;

            case R.id.bt_setxm:
                //设置
                Intent intent = new Intent(this, BasicSetupActivity.class);
                // The settings page gets the same device id, position and user info this page
                // received.
                intent.putExtra("FUN_DEVICE_ID", funDevice.getId());
                intent.putExtra("POSITION",position);
                intent.putExtra("userInfo",userInfo);
                this.startActivity(intent);
                break;

            case R.id.btnStream:
                //标清和高清转换
                switchMediaStream();
                break;
            case R.id.btnRecord:

                //设备录像
                tryToRecord();
                break;
            case R.id.btnScreenRatio:
                //切换横竖屏
                switchOrientation();
                break;
            case R.id.btnExamine1:
                //查看照片和录像
                createPopupWindow();
                break;
            case R.id.btnSnapshot1:
                //设备截屏
                tryToCapture();
                break;
            case R.id.btnSnapshots:
                //设备截屏
                tryToCapture();
                break;
            case R.id.bt_light:
                //灯光
                DeviceLightHelper.getInstance().toggleLight(funDevice);

                break;
            case R.id.bt_sound:
                //监控音量
                if (AppState.soundOn) {
                    mFunVideoView.setMediaSound(false);
                    mBtnSoundOff.setBackgroundResource(R.drawable.aud_silent);
                    AppState.soundOn = false;
                } else {
                    mFunVideoView.setMediaSound(true);
                    mBtnSoundOff.setBackgroundResource(R.drawable.aud_nor);
                    AppState.soundOn = true;
                }
                break;
            case R.id.bt_auto:
                //自动模式
                if(btAuto.isChecked()){
                    btAuto.setText("1:4");
                    viewLineH.setVisibility(View.VISIBLE);
                    viewLineV.setVisibility(View.VISIBLE);
                    mLayoutMoni.setVisibility(View.VISIBLE);
                    mFunVideoView2.setVisibility(View.VISIBLE);
                    btLight.setVisibility(View.GONE);
                    rlBottom.setVisibility(View.GONE);
                    rlTop.setVisibility(View.GONE);
                    // Candidates are every camera in SelectorActivity.cameraList whose dev_mac
                    // differs from this device's serial, and the first three go to views 2, 3 and
                    // 4 in list order. Example: five cameras including this one leave four
                    // candidates, so the fourth is never shown; a list holding only this camera
                    // shows an empty grid.
                    List<MonitorInfo.CamerasBean> camerasBeans= new ArrayList<>();
                    for (int i=0;i<SelectorActivity.cameraList.size();i++){
                        if(!SelectorActivity.cameraList.get(i).getDev_mac().equals(funDevice.devSn)){

                            camerasBeans.add(SelectorActivity.cameraList.get(i));
                        }
                    }
                    if(camerasBeans.size()>=1){
                        Log.i("TAG","sn="+camerasBeans.get(0).getDev_mac());
                        // A null lookup result is skipped inside playRealMedia1.
                        FunDevice otherDevice = FunSupport.getInstance().findDeviceBySn(camerasBeans.get(0).getDev_mac());
                        playRealMedia1(otherDevice);
                    }
                    if(camerasBeans.size()>=2){
                        Log.i("TAG","sn="+camerasBeans.get(1).getDev_mac());
                        FunDevice otherDevice = FunSupport.getInstance().findDeviceBySn(camerasBeans.get(1).getDev_mac());
                        playRealMedia2(otherDevice);
                    }
                    if(camerasBeans.size()>=3){
                        Log.i("TAG","sn="+camerasBeans.get(2).getDev_mac());
                        FunDevice otherDevice = FunSupport.getInstance().findDeviceBySn(camerasBeans.get(2).getDev_mac());
                        playRealMedia3(otherDevice);
                    }
                }else {
                    // Turning the grid off stops views 2 to 4 and leaves the main view playing.
                    btAuto.setText("1:1");
                    viewLineH.setVisibility(View.GONE);
                    viewLineV.setVisibility(View.GONE);
                    mLayoutMoni.setVisibility(View.GONE);
                    mFunVideoView2.setVisibility(View.GONE);
                    rlBottom.setVisibility(View.VISIBLE);
                    rlTop.setVisibility(View.VISIBLE);
                    mFunVideoView2.stopPlayback();
                    mFunVideoView3.stopPlayback();
                    mFunVideoView4.stopPlayback();
                }
                break;
            default:
                break;

        }
    }
    /**
     * 功能描述：监控播放
     * @param funDevice
     */
    private void playRealMedia1(FunDevice funDevice) {
        // Whether the grid camera is addressed by serial or by gateway follows this page's device
        // (this.funDevice.isRemote), not the parameter. Each call also rewrites the shared sound
        // icon and stream label from its own view, so the last grid view started decides what they
        // show.
        if(funDevice!=null){
            if (this.funDevice.isRemote) {
                mFunVideoView2.setRealDevice(funDevice.getDevSn(), funDevice.CurrChannel);
            } else {
                String gateWay = FunSupport.getInstance().getDeviceWifiManager().getGatewayIp();
                mFunVideoView2.setRealDevice(gateWay, funDevice.CurrChannel);
            }
            if (AppState.soundOn) {
                mFunVideoView2.setMediaSound(true);
                mBtnSoundOff.setBackgroundResource(R.drawable.aud_nor);
            } else {
                mFunVideoView2.setMediaSound(false);
                mBtnSoundOff.setBackgroundResource(R.drawable.aud_silent);
            }
            if (FunStreamType.STREAM_SECONDARY == mFunVideoView2.getStreamType()) {
                mBtnStream.setText("标清");
            } else {
                mBtnStream.setText("高清");
            }
        }
    }
    /**
     * Same steps as playRealMedia1, applied to the third view.
     */
    private void playRealMedia2(FunDevice funDevice) {
        if(funDevice!=null){
            if (this.funDevice.isRemote) {
                mFunVideoView3.setRealDevice(funDevice.getDevSn(), funDevice.CurrChannel);
            } else {
                String gateWay = FunSupport.getInstance().getDeviceWifiManager().getGatewayIp();
                mFunVideoView3.setRealDevice(gateWay, funDevice.CurrChannel);
            }
            if (AppState.soundOn) {
                mFunVideoView3.setMediaSound(true);
                mBtnSoundOff.setBackgroundResource(R.drawable.aud_nor);
            } else {
                mFunVideoView3.setMediaSound(false);
                mBtnSoundOff.setBackgroundResource(R.drawable.aud_silent);
            }
            if (FunStreamType.STREAM_SECONDARY == mFunVideoView3.getStreamType()) {
                mBtnStream.setText("标清");
            } else {
                mBtnStream.setText("高清");
            }
        }
    }
    /**
     * Same steps as playRealMedia1, applied to the fourth view.
     */
    private void playRealMedia3(FunDevice funDevice) {
        if(funDevice!=null){
            if (this.funDevice.isRemote) {
                mFunVideoView4.setRealDevice(funDevice.getDevSn(), funDevice.CurrChannel);
            } else {
                String gateWay = FunSupport.getInstance().getDeviceWifiManager().getGatewayIp();
                mFunVideoView4.setRealDevice(gateWay, funDevice.CurrChannel);
            }
            if (AppState.soundOn) {
                mFunVideoView4.setMediaSound(true);
                mBtnSoundOff.setBackgroundResource(R.drawable.aud_nor);
            } else {
                mFunVideoView4.setMediaSound(false);
                mBtnSoundOff.setBackgroundResource(R.drawable.aud_silent);
            }
            if (FunStreamType.STREAM_SECONDARY == mFunVideoView4.getStreamType()) {
                mBtnStream.setText("标清");
            } else {
                mBtnStream.setText("高清");
            }
        }
    }
    /**
     * Handles the three popup buttons; window is the field set by createPopupWindow, so cancel
     * dismisses the most recently shown popup, while the record and album buttons open a page
     * without dismissing it.
     */
    private View.OnClickListener xmpopupListerer = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_video://录像
                    startRecordList();
                    break;
                case R.id.bt_photo_album://相册
                    startPictureList();
                    break;
                case R.id.popup_cancle://取消
                    window.dismiss();
                    break;
            }
        }
    };
    private void createPopupWindow() {
        View popupView = getLayoutInflater().inflate(R.layout.examine_popupwindow, null);

        window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // measure(0, 0) passes UNSPECIFIED specs, which gives the content's natural size before
        // the window is shown; the position below needs that size.
        popupView.measure(0, 0);
        int height = popupView.getMeasuredHeight();
        int[] location = new int[2];
        window.setAnimationStyle(R.style.popup_window_anim);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.update();

        tvBottom.getLocationOnScreen(location);

        int popuwidth = popupView.getMeasuredWidth();    //获取弹出窗口的宽
        //用于指定弹窗的位置
        int x = (location[0] + tvBottom.getWidth() / 2)- popuwidth/2;    //设置弹出窗口的X坐标
        int y = location[1] - height;

        window.showAtLocation(tvBottom, Gravity.NO_GRAVITY, x, y);//在tvBottom上方居中显示

        // The buttons are wired after showing; this is the same inflated view that the window
        // displays.
        initPopupWindowViews(popupView);//初始化弹窗的控件
    }
    private void initPopupWindowViews(View view) {
        Button btVideo = (Button) view.findViewById(R.id.bt_video);
        Button btAlbum = (Button) view.findViewById(R.id.bt_photo_album);
        Button btCancle = (Button) view.findViewById(R.id.popup_cancle);
        btVideo.setOnClickListener(xmpopupListerer);
        btAlbum.setOnClickListener(xmpopupListerer);
        btCancle.setOnClickListener(xmpopupListerer);
    }
    /* 浏览设备相册 */
    final void startPictureList() {
        Intent intent = new Intent();
        intent.putExtra("FUN_DEVICE_ID", funDevice.getId());
        // FILE_TYPE tells the list page which files to list: jpg here, and h264;mp4 in
        // startRecordList.
        intent.putExtra("FILE_TYPE", "jpg");
        // 运动相机
        if (funDevice.devType == FunDevType.EE_DEV_SPORTCAMERA) {
            intent.setClass(this, ActivityGuideDevicePictureList.class);
        } else {
            intent.setClass(this, ActivityGuideDevicePictureList.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    /* 浏览设备录像 */
    final void startRecordList() {
        Intent intent = new Intent();
        intent.putExtra("FUN_DEVICE_ID", funDevice.getId());
        intent.putExtra("FILE_TYPE", "h264;mp4");
        intent.setClass(this, ActivityGuideDeviceRecordList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }
    /**
     * 功能描述：截屏
     */
    private void tryToCapture() {
        // Only the main view is captured, even while the grid shows other cameras.
        if (!mFunVideoView.isPlaying()) {
            showToast(R.string.media_capture_failure_need_playing);
            return;
        }
        String pathName = mFunVideoView.captureImage(null);//监控部分截屏
        // An empty path means no capture was taken; otherwise the preview dialog opens 200 ms
        // later through MESSAGE_TOAST_SCREENSHOT_PREVIEW.
        if (!TextUtils.isEmpty(pathName)) {
            Message msg = new Message();
            msg.what=MESSAGE_TOAST_SCREENSHOT_PREVIEW;
            msg.obj=pathName;
            mHandler.sendMessageDelayed(msg, 200);
        }
    }
    /**
     * 功能描述：自动模式时流视频截屏
     */
    final void tryToCaptures() {
        // Called from MESSAGE_LIGHT_IS once after playback starts; it shows no preview.
        if (mFunVideoView.isPlaying()) {
            mFunVideoView.captureImages(null);//监控部分截屏
        }
    }

    /**
     * 功能描述：点击截屏后屏幕上方显示弹窗操作
     */
    final void toastScreenShotPreview(final String path) {
        View view = getLayoutInflater().inflate(R.layout.screenshot_preview, null, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_screenshot_preview);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inDither = true;
        // decodeFile returns null for a file it cannot decode, which leaves the image view empty.
        Bitmap bitmap = BitmapFactory.decodeFile(path); // 这里是图片的路径
        imageView.setImageBitmap(bitmap);
        new AlertDialog.Builder(this).setTitle(R.string.device_socket_capture_preview).setView(view)
                .setPositiveButton(R.string.device_socket_capture_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File file = new File(path);
                        File file2 = new File(FunPath.PATH_PHOTO + File.separator + file.getName());
                        showToast(R.string.device_socket_capture_save_success);
                    }
                }).setNegativeButton(R.string.device_socket_capture_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The delete button removes the captured file at path through FunPath.
                FunPath.deleteFile(path);
                showToast(R.string.device_socket_capture_delete_success);
            }
        }).show();
    }
    /**
     * 功能描述：设备录像
     */
    private void tryToRecord() {
        // Recording needs a playing, unpaused main view; the view's bRecord flag then picks stop
        // or start.
        if (!mFunVideoView.isPlaying() || mFunVideoView.isPaused()) {
            showToast(R.string.media_record_failure_need_playing);
            return;
        }
        // 正在录像则停止，否则开始录像
        if (mFunVideoView.bRecord) {
            // 停止录像
            mFunVideoView.stopRecordVideo();
            String filePath = mFunVideoView.getFilePath();
            // The path is read after stopping, and the dialog offers to open that file in a video
            // viewer.
            toastRecordSucess(filePath);
        } else {
            mFunVideoView.startRecordVideo(null);
            showToast(R.string.media_record_start);
        }
    }

    private void toastRecordSucess(String path) {
        // Splitting on / keeps an empty first element for an absolute path, so parts 4 to 6 are
        // its fourth to sixth segments and the path must split into at least seven parts. Example:
        // /s/e/0/a/b/c/v.mp4 is shown as a/b/c.
        String[] parts = path.split("/");
        String shortPath = parts[4] + "/" + parts[5] + "/" + parts[6];
        final String message = getString(R.string.media_record_stop) + shortPath.trim();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.device_sport_camera_record_success);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.device_sport_camera_record_success_open, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.i("TAG", "path=" + path);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.device_sport_camera_record_success_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();

    }
    /**
     * 功能描述：高清和标清的切换
     */
    private void switchMediaStream() {
        if (mFunVideoView == null) {
            return;
        }
        // Main switches to secondary, and any other type counts as non-main and switches to main.
        if (FunStreamType.STREAM_MAIN == mFunVideoView.getStreamType()) {
            mFunVideoView.setStreamType(FunStreamType.STREAM_SECONDARY);
        } else {
            mFunVideoView.setStreamType(FunStreamType.STREAM_MAIN);
        }
        // Stopping and then calling playRealMedia reconnects the view with the new type and
        // refreshes the stream label.
        mFunVideoView.stopPlayback();
        playRealMedia();
    }
    /**
     * 功能描述：切换横竖屏
     */
    private void switchOrientation() {
        // Any requested orientation other than the two landscape values switches to sensor
        // landscape and hides the portrait chrome; otherwise it goes back to portrait and restores
        // that chrome.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            mLayoutVideoEnd.setVisibility(View.GONE);
            mCameraTitle.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
            rlTop.setVisibility(View.GONE);
            // The video touch listener tests orientationState, so it has to change together with
            // the requested orientation.
            orientationState = 1;
            right_menu.setVisibility(View.VISIBLE);
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mLayoutVideoEnd.setVisibility(View.VISIBLE);

                mCameraTitle.setVisibility(View.VISIBLE);
                mCameraTitle.setBackgroundResource(R.color.bg);
                rlBottom.setVisibility(View.VISIBLE);
                rlTop.setVisibility(View.VISIBLE);
                right_menu.setVisibility(View.GONE);
                orientationState = 0;
            }
        }
    }

    /**
     * 功能描述：语音对讲
     */
    final void OpenVoiceChannel() {
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(0, 0, DensityUtils.dp2px(this, 100.0f), 0.0f);//平移动画
        localTranslateAnimation.setDuration(200);
        mBtnVoiceTalk.setAnimation(localTranslateAnimation);
        // The main view stays muted until the MESSAGE_OPEN_VOICE posted on release unmutes it,
        // whatever AppState.soundOn holds.
        mFunVideoView.setMediaSound(false);
        mTalkManager.onStartTalk();
        mTalkManager.setTalkSound(true);
    }

    /**
     * 功能描述：隐藏布局
     */
    final void hideVideoControlBar() {
        // A bar that is already hidden is not animated again.
        if (View.GONE == mVideoControlLayout.getVisibility()) {
            return;
        }
        // Slides the bar 42 dp down over 200 ms and then sets it GONE; showVideoControlBar plays
        // the same slide in reverse.
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, DensityUtils.dp2px(this, 42.0f));
        localTranslateAnimation.setDuration(200);
        mVideoControlLayout.startAnimation(localTranslateAnimation);
        mVideoControlLayout.setVisibility(View.GONE);
    }
    /**
     * 功能描述：显示布局
     */
    private void showVideoControlBar() {
        // An already visible bar is left as it is, with no animation.
        if (View.VISIBLE == mVideoControlLayout.getVisibility()) {
            return;
        }

        TranslateAnimation localTranslateAnimation = new TranslateAnimation(0.0f, 0.0f, DensityUtils.dp2px(this, 42.0f), 0.0f);
        localTranslateAnimation.setDuration(200);
        mVideoControlLayout.startAnimation(localTranslateAnimation);
        mVideoControlLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 功能描述：开启预览 录制语音、隐藏录制控制
     */
    final void startTalk() {
        // Returns with no effect once onDestroy has nulled mHandler. On a press it runs after
        // OpenVoiceChannel, so its setTalkSound(false) is the value left in force.
        if ((this.mTalkManager == null) || (this.mHandler == null) || (this.mFunVideoView == null)) {
            return;
        }
        this.mTalkManager.onStartThread();
        this.mTalkManager.setTalkSound(false);
    }

    /**
     * 功能描述：关闭监控播放流，关闭语音对讲
     */
    @Override
    protected void onPause() {
        // Talk is stopped and the unmute message posted before playback stops; onDestroy only
        // comes after onPause, so mHandler is still set for CloseVoiceChannel here.
        stopTalk(0);
        CloseVoiceChannel(100);
        stopMedia();
        super.onPause();
    }
    /**
     * 功能描述：关闭预览 关闭语音、隐藏录制控制
     */
    final void stopTalk(int delay) {
        if ((this.mTalkManager == null) || (this.mHandler == null) || (this.mFunVideoView == null)) {
            return;
        }
        // Stops the talk thread and sets talk sound back to true.
        this.mTalkManager.onStopThread();
        this.mTalkManager.setTalkSound(true);
    }

    /**
     * 功能描述：关闭语音对讲
     */
    final void CloseVoiceChannel(int delay) {
        // The delay is how long after talk stops the main view is unmuted; both callers pass 100
        // ms.
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, DensityUtils.dp2px(this, 100.0f));
        localTranslateAnimation.setDuration(200);
        mBtnVoiceTalk.setAnimation(localTranslateAnimation);
        mTalkManager.onStopTalk();
        mHandler.sendEmptyMessageDelayed(MESSAGE_OPEN_VOICE, delay);
    }

    /**
     * 功能描述：停止录制和监控播放流
     */
    private void stopMedia() {
        // Called from onPause and onDestroy; besides stopping all four views it stops any
        // recording on the main view.
        if (mFunVideoView != null) {
            mFunVideoView.stopPlayback();
            mFunVideoView.stopRecordVideo();
            mFunVideoView2.stopPlayback();
            mFunVideoView3.stopPlayback();
            mFunVideoView4.stopPlayback();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Only errors -210009 and -210008 on the main view trigger the fall back to the secondary
        // stream; returning true marks every error as handled.
        if ((-210009 == extra || -210008 == extra) && mFunVideoView != null) {
            // 失败回滚到低清
            mFunVideoView.setStreamType(FunStreamType.STREAM_SECONDARY);
            playRealMedia();
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onBackPressed() {
        //如果是横屏状态，返回键点击把横屏状态取消
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        finish();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
        // Both orientation branches are empty, so only super's handling applies.
        super.onConfigurationChanged(newConfig);
    }
    /**
     * Attached to the main view; on finger-up while orientationState is 1 it shows or hides the
     * control bar, and returning false leaves the event to the view.
     */
    private class OnVideoViewTouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && orientationState == 1) {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    if (mVideoControlLayout.getVisibility() == View.VISIBLE) {
                        hideVideoControlBar();
                    } else {
                        showVideoControlBar();
                    }
                }
            }
            return false;
        }
    }
    /**
     * 功能描述：竖屏显示
     */
    private void showAsPortrait() {
        // 取消全屏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 更改高宽
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) mLayoutVideoWnd.getLayoutParams();
        // Fixes the video area at 240 dp high with a 48 dp top margin; showAsLandscape undoes both
        // with MATCH_PARENT and a margin of 0.
        llp.height = DensityUtils.dp2px(this, 240.0f);
        llp.topMargin = DensityUtils.dp2px(this, 48.0f);
        mLayoutVideoWnd.setLayoutParams(llp);
    }

    /**
     * 功能描述：横屏显示
     */
    private void showAsLandscape() {
        // 设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 更改高宽
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) mLayoutVideoWnd.getLayoutParams();
        // With FLAG_FULLSCREEN set above, the full-height area covers the whole window.
        llp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        llp.topMargin = 0;
        mLayoutVideoWnd.setLayoutParams(llp);
    }

    /**
     * Sound button; every play method and the unmute message rewrite its icon, so it shows the
     * last value written rather than always the main view's state.
     */
    Button mBtnSoundOff;
    /**
     * A press opens the channel and starts the talk thread; a release or cancel closes it,
     * schedules the unmute after 100 ms, sets AppState.soundOn to true and mutes the second view.
     * Exceptions are caught and printed, and returning false leaves the event to the button.
     */
    private View.OnTouchListener mIntercomTouchLs = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    OpenVoiceChannel();
                    startTalk();

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    CloseVoiceChannel(100);
                    stopTalk(500);
                    AppState.soundOn=true;
                    mFunVideoView2.setMediaSound(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };
    //线程消息循环处理
    {
        // Built in an instance initializer, which runs during construction, so mHandler exists
        // before onCreate; the no-argument Handler binds to the looper of the constructing thread,
        // the main thread for activities.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_PLAY_MEDIA:
                        playRealMedia();
                        break;
                    case MESSAGE_AUTO_HIDE_CONTROL_BAR:
                        hideVideoControlBar();
                        break;
                    case MESSAGE_TOAST_SCREENSHOT_PREVIEW:
                        String path = (String) msg.obj;
                        toastScreenShotPreview(path);
                        break;
                    case MESSAGE_OPEN_VOICE:
                        // Always unmutes the main view, in line with AppState.soundOn being set to
                        // true on release.
                        mBtnSoundOff.setBackgroundResource(R.drawable.aud_nor);
                        mFunVideoView.setMediaSound(true);
                        break;
                    case MESSAGE_LIGHT_IS:
                        //如果是鱼眼摄像头则显示控制鱼眼摄像头的开关
                        if (isLight) {
                            btLight.setVisibility(View.VISIBLE);
                        }
                        tryToCaptures();
                        break;

                }
            }
        };
    }
}
