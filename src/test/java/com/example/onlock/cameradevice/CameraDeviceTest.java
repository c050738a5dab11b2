/*
 * Runs the camera part of the app end to end under Robolectric. setUp starts a LockServer on a
 * free port and points external storage at a new temporary folder. home() walks from the welcome
 * screen through an admin login and the selector to the camera list. Each test then opens a row's
 * live view, settings, file lists or alarms. Camera behaviour is controlled through
 * StandInCameras.get(...) fields such as online, mainStream, light and talking. Results are read
 * from views, dialog and toast shadows, and the files under the FunPath folders, and tearDown
 * resets the shared static state afterwards.
 */
package com.example.onlock.cameradevice;

import static com.example.onlock.TestSupport.*;

import com.example.onlock.TestSupport;
import static com.example.onlock.TestSupport.idleUntil;
import static com.example.onlock.TestSupport.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.activity.LoginActivity;
import com.example.onlock.activity.SelectorActivity;
import com.example.onlock.activity.WelcomeActivity;
import com.example.onlock.camera.activity.AlarmListActivity;
import com.example.onlock.camera.activity.BasicSetupActivity;
import com.example.onlock.camera.activity.CameraActivity;
import com.example.onlock.camera.activity.PhotoViewActivity;
import com.example.onlock.camera.support.FunDevicePassword;
import com.example.onlock.camera.support.FunPath;
import com.example.onlock.camera.support.FunSupport;
import com.example.onlock.camera.support.widget.FunVideoView;
import com.example.onlock.camera.utils.DialogWaitting;
import com.example.onlock.camera.view.ActivityGuideDeviceCamera;
import com.example.onlock.camera.view.ActivityGuideDevicePictureList;
import com.example.onlock.camera.view.ActivityGuideDeviceRecordList;
import com.example.onlock.server.LockServer;
import com.example.onlock.util.AppState;
import com.lib.StandInCameras;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** 摄像头设备：从启动进入摄像头首页，点一行打开实时画面，经进程内的服务器替身和 SDK 替身。 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CameraDeviceTest {
    /**
     * Serial numbers of the first two rows; the third row's serial appears inline in the password
     * test.
     */
    private static final String CAM1 = "a1b2c3d4e5f60001";
    private static final String CAM2 = "a1b2c3d4e5f60002";
    private LockServer server;
    private CameraActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBroadcasts();
        // Port 0 lets the server take any free port, which login reads back through server.port().
        server = LockServer.start(0);
        // 像 /storage/emulated/0 一样三层、不带 "_"（Robolectric 自己的带 "_"，手机空间按 "_" 取日期）
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("onlockcam").resolve("sd"));
        // Sound starts off, so the live view begins with the silent icon that the first test
        // expects.
        AppState.soundOn = false;
        // The static camera list is cleared so that home() waits for a list from this test's
        // server.
        SelectorActivity.cameraList = null;
    }

    @After
    public void tearDown() {
        TestSupport.endTest();
        server.stop();
        // 留给别的测试：声音关、替身摄像头回到初始状态
        AppState.soundOn = false;
        com.lib.FunSDK.Init(null);
    }

    /** 启动 → 登录 admin → 选择“摄像头” → 摄像头首页，等各行的在线状态。 */
    private void home() {
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Each screen is opened from the intent the previous one started, so extras pass along as
        // they do in the app.
        LoginActivity l = open(LoginActivity.class, started(w));
        submitLogin(l, server.port(), "admin");
        SelectorActivity s = open(SelectorActivity.class, started(l));
        // The camera button is clicked only once login has filled cameraList.
        idleUntil(() -> SelectorActivity.cameraList != null);
        s.findViewById(R.id.select_camera).performClick();
        home = open(CameraActivity.class, shadowOf(s).getNextStartedActivity());
        idleUntil(() -> "在线".equals(status(0)));
    }

    private View row(int i) {
        // getChildAt indexes visible child views, which match list positions only while every row
        // is on screen; the class's h1200dp qualifier provides the tall screen this relies on.
        return ((ListView) home.findViewById(R.id.xListView_camera)).getChildAt(i);
    }

    private String status(int i) {
        View row = row(i);
        // Returns null while the row is not laid out yet, so idleUntil can poll this before the
        // list fills.
        return row == null ? null : ((TextView) row.findViewById(R.id.deviceStatus)).getText().toString();
    }

    /** 点摄像头首页的第 i 行：设备在线时 1 秒后打开实时画面的 Intent。 */
    private Intent tapRow(int i) {
        row(i).findViewById(R.id.rl_item).performClick();
        // 1100 ms covers the one-second delay before the live view's intent is started.
        idleFor(1100);
        return shadowOf(home).getNextStartedActivity();
    }

    /** 打开第 i 行的实时画面（登录、取配置、播放都已回答）。 */
    private ActivityGuideDeviceCamera live(int i) {
        return open(ActivityGuideDeviceCamera.class, tapRow(i));
    }

    private static FunVideoView video(Activity a, int id) {
        return (FunVideoView) a.findViewById(id);
    }

    private static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static boolean waiting() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a DialogWaitting that is still showing counts; a dismissed one can remain the
        // latest dialog but yields false.
        return d instanceof DialogWaitting && d.isShowing();
    }

    private static String str(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void rowShowsOnlineStateAndOpensLivePlay() {
        home();
        assertEquals("在线", status(2));
        assertEquals("离线", status(3));
        ActivityGuideDeviceCamera a = live(0);
        // Playback has started, no wait dialog is left, and the camera object records a login.
        assertTrue(video(a, R.id.funVideoView).isPlaying());
        assertFalse(waiting());
        assertTrue(StandInCameras.get(CAM1).loggedIn);
        assertEquals("高清", text(a, R.id.btnStream));
        assertEquals(R.drawable.aud_silent, shadowOf(a.findViewById(R.id.bt_sound).getBackground()).getCreatedFromResId());
        // 云台设备取预置点；不是鱼眼，没有灯光开关；1 秒后截封面
        assertNotNull(FunSupport.getInstance().findDeviceBySn(CAM1).getConfig("Uart.PTZPreset"));
        idleFor(1000);
        assertEquals(View.GONE, a.findViewById(R.id.bt_light).getVisibility());
        // The cover capture is named from the serial followed by "0.jpg", inside the capture
        // folder.
        assertTrue(new File(FunPath.getCapturePathc() + CAM1 + "0.jpg").exists());

        // 离线的摄像头：点了不打开
        row(3).findViewById(R.id.rl_item).performClick();
        idleFor(1100);
        // The offline row starts nothing, so the next started intent is null.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordAsksAgainAndCancelLeaves() {
        home();
        ActivityGuideDeviceCamera a = live(2);
        // Row 2's camera rejects the stored password; a toast appears and an alert asks for a new
        // one.
        assertEquals("密码错误", latestToast());
        assertEquals(str(R.string.device_login_input_password), shadowOf(alert()).getTitle().toString());
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Cancelling the password prompt finishes the live view.
        assertTrue(a.isFinishing());

        a = live(2);
        ((EditText) shadowOf(alert()).getView()).setText("cam003new");
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The new password is kept per serial by FunDevicePassword, and playback then succeeds.
        assertEquals("cam003new", FunDevicePassword.getInstance().getDevicePassword("a1399c6a7a5eff27"));
        assertTrue(video(a, R.id.funVideoView).isPlaying());
    }

    @Test
    public void captureNeedsPlayingAndIsSavedOrDeleted() {
        home();
        // 行里在线，登录时已掉线：没有画面，不能截图
        Intent intent = tapRow(0);
        // tapRow returns the intent before the live view exists, so the camera can be taken
        // offline between the row check and the page's login.
        StandInCameras.get(CAM1).setOnline(false);
        ActivityGuideDeviceCamera a = open(ActivityGuideDeviceCamera.class, intent);
        assertFalse(waiting());
        a.findViewById(R.id.btnSnapshot1).performClick();
        idle();
        assertEquals(str(R.string.media_capture_failure_need_playing), latestToast());
        // An empty capture folder confirms that nothing was written.
        assertEquals(0, new File(FunPath.getCapturePathr()).listFiles().length);
        StandInCameras.get(CAM1).setOnline(true);
        a = live(0);

        a.findViewById(R.id.btnSnapshot1).performClick();
        // 200 ms lets the capture be written and the preview alert appear.
        idleFor(200);
        assertEquals(str(R.string.device_socket_capture_preview), shadowOf(alert()).getTitle().toString());
        File[] pictures = new File(FunPath.getCapturePathr()).listFiles();
        assertEquals(1, pictures.length);
        // Capture names are the serial, an underscore and a timestamp. The underscore matters for
        // the storage path set in setUp.
        assertTrue(pictures[0].getName().startsWith(CAM1 + "_20"));
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(str(R.string.device_socket_capture_save_success), latestToast());
        // Saving keeps the file; the negative button below deletes the picture just taken.
        assertTrue(pictures[0].exists());

        // The first picture is removed, so the next capture is the only file in the folder.
        pictures[0].delete();
        a.findViewById(R.id.btnSnapshot1).performClick();
        idleFor(200);
        File shot = new File(FunPath.getCapturePathr()).listFiles()[0];
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(str(R.string.device_socket_capture_delete_success), latestToast());
        assertFalse(shot.exists());
    }

    @Test
    public void recordStartsStopsOpensAndNeedsPlaying() {
        home();
        ActivityGuideDeviceCamera a = live(0);
        a.findViewById(R.id.btnRecord).performClick();
        idle();
        assertEquals(str(R.string.media_record_start), latestToast());
        // Recording creates its file as soon as it starts, named the same way as captures.
        File record = new File(FunPath.getRecordPathr()).listFiles()[0];
        assertTrue(record.getName().startsWith(CAM1 + "_20"));
        a.findViewById(R.id.btnRecord).performClick();
        AlertDialog d = alert();
        assertEquals(str(R.string.device_sport_camera_record_success), shadowOf(d).getTitle().toString());
        // The success alert's message ends with the OnLock/Record path of that same file.
        assertTrue(shadowOf(d).getMessage().toString().endsWith("OnLock/Record/" + record.getName()));
        // At least 1024 bytes shows that data was written while recording.
        assertTrue(record.length() >= 1024);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens the record with ACTION_VIEW, a video MIME type and the file's
        // path.
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(record.getAbsolutePath(), view.getData().getPath());

        // 设备掉线，画面中断：不能录
        StandInCameras.get(CAM1).setOnline(false);
        // Idling lets the disconnect reach the playing view before the record button is tried.
        idle();
        a.findViewById(R.id.btnRecord).performClick();
        idle();
        assertEquals(str(R.string.media_record_failure_need_playing), latestToast());
        // Still one file, because the refused attempt created none.
        assertEquals(1, new File(FunPath.getRecordPathr()).listFiles().length);
    }

    @Test
    public void streamSwitchesAndFallsBackToSd() {
        home();
        // mainStream is turned off before opening, so the first play attempt hits the failing
        // stream.
        StandInCameras.get(CAM1).mainStream = false;
        ActivityGuideDeviceCamera a = live(0);
        // 高清打不开（-210008），退到标清再播
        assertEquals("标清", text(a, R.id.btnStream));
        assertTrue(video(a, R.id.funVideoView).isPlaying());
        StandInCameras.get(CAM1).mainStream = true;
        // With the main stream back, the toggle switches to HD and playback continues.
        a.findViewById(R.id.btnStream).performClick();
        idle();
        assertEquals("高清", text(a, R.id.btnStream));
        assertTrue(video(a, R.id.funVideoView).isPlaying());
        a.findViewById(R.id.btnStream).performClick();
        // No idle is needed here: the label switches back to SD as soon as the button is clicked.
        assertEquals("标清", text(a, R.id.btnStream));
    }

    private static void touch(View v, int action) {
        // Down time and event time are both now, at point (1,1) inside the view, with meta state
        // 0.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    @Test
    public void talkWhileHeldAndSoundSwitch() {
        home();
        ActivityGuideDeviceCamera a = live(0);
        StandInCameras.Camera cam = StandInCameras.get(CAM1);
        View talk = a.findViewById(R.id.btnVoiceTalk1);
        // Talking follows the finger: ACTION_DOWN starts it on the camera object and ACTION_UP
        // stops it.
        touch(talk, MotionEvent.ACTION_DOWN);
        assertTrue(cam.talking);
        touch(talk, MotionEvent.ACTION_UP);
        assertFalse(cam.talking);
        idleFor(100);
        // Within 100 ms of release, sound is on and the icon has changed from silent to normal.
        assertTrue(AppState.soundOn);
        assertEquals(R.drawable.aud_nor, shadowOf(a.findViewById(R.id.bt_sound).getBackground()).getCreatedFromResId());
        // 按住时被打断（ACTION_CANCEL）也关掉对讲
        touch(talk, MotionEvent.ACTION_DOWN);
        touch(talk, MotionEvent.ACTION_CANCEL);
        assertFalse(cam.talking);

        // Each click on the sound button flips AppState.soundOn and swaps the icon.
        a.findViewById(R.id.bt_sound).performClick();
        assertFalse(AppState.soundOn);
        assertEquals(R.drawable.aud_silent, shadowOf(a.findViewById(R.id.bt_sound).getBackground()).getCreatedFromResId());
        a.findViewById(R.id.bt_sound).performClick();
        assertTrue(AppState.soundOn);
    }

    @Test
    public void fullScreenAndBack() {
        home();
        ActivityGuideDeviceCamera a = live(0);
        a.findViewById(R.id.btnScreenRatio).performClick();
        // Full screen asks for sensor landscape, hides the bottom bar and shows the right menu;
        // the second click below reverses all three.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(View.GONE, a.findViewById(R.id.ll_end).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.right_menu).getVisibility());
        // 全屏时右侧的截图按钮
        a.findViewById(R.id.btnSnapshots).performClick();
        idleFor(200);
        assertEquals(str(R.string.device_socket_capture_preview), shadowOf(alert()).getTitle().toString());
        // The preview alert is dismissed so it does not stay open while the test goes on.
        alert().dismiss();

        a.findViewById(R.id.btnScreenRatio).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_end).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.right_menu).getVisibility());
        a.findViewById(R.id.bt_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void gridPlaysTheOtherKnownCameras() {
        home();
        // Opening row 0's page and destroying it leaves CAM1 known to FunSupport, which the grid
        // needs in order to play it.
        Robolectric.buildActivity(ActivityGuideDeviceCamera.class, tapRow(0)).setup().pause().stop().destroy();
        org.robolectric.android.controller.ActivityController<ActivityGuideDeviceCamera> page =
                Robolectric.buildActivity(ActivityGuideDeviceCamera.class, tapRow(1)).setup();
        ActivityGuideDeviceCamera a = page.get();
        a.findViewById(R.id.bt_auto).performClick();
        idle();
        // bt_auto shows the current layout; 1:4 is the four-tile grid with moni_ll visible.
        assertEquals("1:4", text(a, R.id.bt_auto));
        assertEquals(View.VISIBLE, a.findViewById(R.id.moni_ll).getVisibility());
        assertTrue(video(a, R.id.funVideoView2).isPlaying());
        // 页面停下时格子里的画面也停，回来再播
        page.pause();
        // pause alone stops the tile, while resume needs an idle before the tile plays again.
        assertFalse(video(a, R.id.funVideoView2).isPlaying());
        page.resume();
        idle();
        assertTrue(video(a, R.id.funVideoView2).isPlaying());
        // 机房、停车场还没打开过，支持层里没有它们
        assertFalse(video(a, R.id.funVideoView3).isPlaying());
        assertFalse(video(a, R.id.funVideoView4).isPlaying());

        a.findViewById(R.id.bt_auto).performClick();
        assertEquals("1:1", text(a, R.id.bt_auto));
        // Switching back to 1:1 hides the second tile and stops it.
        assertEquals(View.GONE, a.findViewById(R.id.funVideoView2).getVisibility());
        assertFalse(video(a, R.id.funVideoView2).isPlaying());
    }

    @Test
    public void lightOfFishEyeCamera() {
        home();
        ActivityGuideDeviceCamera a = live(1);
        // The light button is checked after one second, the same wait used before the first test
        // finds it hidden.
        idleFor(1000);
        View light = a.findViewById(R.id.bt_light);
        assertEquals(View.VISIBLE, light.getVisibility());
        light.performClick();
        idle();
        // Each click flips the camera object's light flag.
        assertTrue(StandInCameras.get(CAM2).light);
        light.performClick();
        idle();
        assertFalse(StandInCameras.get(CAM2).light);
    }

    @Test
    public void deviceFileListsAndOfflineDevice() {
        home();
        ActivityGuideDeviceCamera a = live(0);
        a.findViewById(R.id.btnExamine1).performClick();
        // The examine button opens a popup window whose content view holds the album and video
        // buttons.
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.bt_photo_album).performClick();
        Intent pictures = shadowOf(a).getNextStartedActivity();
        // The album button asks for FILE_TYPE jpg; the popup's video button opens the record list
        // instead.
        assertEquals("jpg", pictures.getStringExtra("FILE_TYPE"));
        ActivityGuideDevicePictureList p = open(ActivityGuideDevicePictureList.class, pictures);
        idle();
        ListView files = (ListView) p.findViewById(R.id.lv_files);
        // Three pictures are listed, each as its file name, a newline and its time.
        assertEquals(3, files.getAdapter().getCount());
        assertTrue(files.getAdapter().getItem(0).toString().startsWith("20240105080000.jpg\n2024-01-05 08:00:00"));

        popup.findViewById(R.id.bt_video).performClick();
        ActivityGuideDeviceRecordList r = open(ActivityGuideDeviceRecordList.class, shadowOf(a).getNextStartedActivity());
        idle();
        assertEquals(2, ((ListView) r.findViewById(R.id.lv_files)).getAdapter().getCount());

        StandInCameras.get(CAM1).setOnline(false);
        popup.findViewById(R.id.bt_photo_album).performClick();
        p = open(ActivityGuideDevicePictureList.class, shadowOf(a).getNextStartedActivity());
        idle();
        // With the camera offline, the picture list shows a failure toast and closes its wait
        // dialog.
        assertEquals("获取设备文件失败", latestToast());
        assertFalse(waiting());
    }

    private BasicSetupActivity settings(ActivityGuideDeviceCamera a) {
        // bt_setxm opens BasicSetupActivity; the helper idles so the page has read the config
        // before it returns.
        a.findViewById(R.id.bt_setxm).performClick();
        BasicSetupActivity s = open(BasicSetupActivity.class, shadowOf(a).getNextStartedActivity());
        idle();
        return s;
    }

    @Test
    public void settingsReadChangeAndSetTitle() {
        home();
        BasicSetupActivity s = settings(live(0));
        assertFalse(waiting());
        assertEquals("大门", text(s, R.id.et_name));
        assertEquals("大门摄像头", text(s, R.id.et_names));
        s.findViewById(R.id.bt_finish).performClick();
        idle();
        // Finishing without any edit shows the no-change toast.
        assertEquals(str(R.string.device_alarm_no_change), latestToast());

        ((EditText) s.findViewById(R.id.et_name)).setText("前门");
        ((EditText) s.findViewById(R.id.et_names)).setText("前门摄像头");
        s.findViewById(R.id.bt_finish).performClick();
        idle();
        StandInCameras.Camera cam = StandInCameras.get(CAM1);
        // The short name is written into the AVEnc.VideoWidget.0 config as a quoted string, and
        // also as channel 0's title.
        assertTrue(cam.configs.get("AVEnc.VideoWidget.0").contains("\"前门\""));
        assertEquals("前门", cam.channelNames.get(0));
        assertEquals("修改成功", latestToast());
        assertFalse(waiting());
        // 标题点阵：osd_tv 的宽（8 的倍数）和高
        assertNotNull(cam.titleDot);
        assertEquals(s.findViewById(R.id.osd_tv).getWidth(), cam.titleDotWidth);
        assertEquals(0, cam.titleDotWidth % 8);
        // The longer name reaches the server's camera record later, so the test waits for it.
        idleUntil(() -> "前门摄像头".equals(server.data().cameras.get(0).dev_name));
    }

    /** 一行的“主页”打开这台摄像头的实时画面；“设置”等它在线、登录后打开它的设置（离线的不打开），标题照样读、存 */
    @Test
    public void rowHomeAndSettingButtonsOpenThatCamera() {
        home();
        // rb_home on row 1 starts the live view for CAM2, identified by FunDevice id in
        // FUN_DEVICE_ID.
        row(1).findViewById(R.id.rb_home).performClick();
        idleFor(1100);
        Intent live = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityGuideDeviceCamera.class.getName(), live.getComponent().getClassName());
        assertEquals(FunSupport.getInstance().findDeviceBySn(CAM2).getId(), live.getIntExtra("FUN_DEVICE_ID", 0));

        row(3).findViewById(R.id.rb_setting).performClick();
        idleFor(1100);
        // Row 3 is offline, so its settings button opens nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        row(0).findViewById(R.id.rb_setting).performClick();
        idleFor(1100);
        BasicSetupActivity s = open(BasicSetupActivity.class, shadowOf(home).getNextStartedActivity());
        idle();
        // Opening settings from a row logs the camera in first.
        assertTrue(StandInCameras.get(CAM1).loggedIn);
        assertEquals("大门", text(s, R.id.et_name));
        assertEquals("大门摄像头", text(s, R.id.et_names));
        ((EditText) s.findViewById(R.id.et_name)).setText("前门");
        s.findViewById(R.id.bt_finish).performClick();
        idle();
        assertTrue(StandInCameras.get(CAM1).configs.get("AVEnc.VideoWidget.0").contains("\"前门\""));
    }

    @Test
    public void settingsWithDeviceOfflineOrConfigNotLoaded() {
        home();
        ActivityGuideDeviceCamera a = live(0);
        BasicSetupActivity s = settings(a);
        // The camera goes offline after the settings page has loaded, so saving meets an offline
        // device.
        StandInCameras.get(CAM1).setOnline(false);
        ((EditText) s.findViewById(R.id.et_name)).setText("前门");
        s.findViewById(R.id.bt_finish).performClick();
        idle();
        assertEquals("设备不在线", latestToast());
        assertFalse(waiting());

        // 取不到配置：等待框关掉，保存什么也不做
        s = settings(a);
        assertFalse(waiting());
        assertEquals("", text(s, R.id.et_name));
        // Comparing the toast count before and after proves that saving showed nothing.
        int toasts = ShadowToast.shownToastCount();
        s.findViewById(R.id.bt_finish).performClick();
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void alarmListWithPicturesOpensPhoto() {
        home();
        // rb_message on row 1 opens the alarm list for CAM2.
        row(1).findViewById(R.id.rb_message).performClick();
        AlarmListActivity l = open(AlarmListActivity.class, shadowOf(home).getNextStartedActivity());
        ListView list = (ListView) l.findViewById(R.id.lv_alarm);
        // Waits for two rows and for row 0's image to replace the icon_device placeholder, which
        // shows its picture has loaded.
        idleUntil(() -> list.getChildCount() == 2
                && shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.imgAlarmPicture)).getDrawable())
                .getCreatedFromResId() != R.drawable.icon_device);
        assertEquals("移动侦测", ((TextView) list.getChildAt(0).findViewById(R.id.txtAlarmEvent)).getText().toString());
        // Row 1 keeps icon_device because that alarm has no picture.
        assertEquals(R.drawable.icon_device, shadowOf(((ImageView) list.getChildAt(1)
                .findViewById(R.id.imgAlarmPicture)).getDrawable()).getCreatedFromResId());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent photo = shadowOf(l).getNextStartedActivity();
        // PICURL is a file URL in the capture folder that begins with CAM2's serial.
        assertTrue(photo.getStringExtra("PICURL").startsWith("file://" + FunPath.getCapturePath() + CAM2));
        PhotoViewActivity p = open(PhotoViewActivity.class, photo);
        // The photo page's title shows the alarm's time.
        assertEquals("2024-01-06 12:00:05", text(p, R.id.tv_alm_title));
        // 没有图的报警点了不打开
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The alarm without a picture starts nothing.
        assertNull(shadowOf(l).getNextStartedActivity());
    }
}
