/*
 * Drives the camera home screen end to end under Robolectric. Each test starts an in-process
 * LockServer. It walks the welcome, login and selector screens into CameraActivity, then uses the
 * camera list, phone space and me tabs. setUp resets the static state the screens share and points
 * external storage at a fresh temp directory, so each test sees only the files it writes itself.
 * Helpers build list rows through adapters, synthesize drags and read the latest dialog or popup.
 * Several tests stop the server partway through to check how network failures are shown.
 */
package com.example.onlock.cameras;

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
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.activity.ChangePassWordActivity;
import com.example.onlock.activity.LoginActivity;
import com.example.onlock.activity.SelectorActivity;
import com.example.onlock.activity.WelcomeActivity;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.camera.activity.CameraActivity;
import com.example.onlock.camera.support.FunPath;
import com.example.onlock.camera.view.AddDeviceCamera;
import com.example.onlock.camera.view.BigPictureActivity;
import com.example.onlock.entity.ImageBDInfo;
import com.example.onlock.server.LockData;
import com.example.onlock.server.LockServer;
import com.example.onlock.util.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** 摄像头首页（摄像头、手机空间、我的）：从启动登录 admin 选“摄像头”进入，经进程内的服务器替身和 SDK 替身。 */
@RunWith(RobolectricTestRunner.class)
public class CameraHomeTest {
    /**
     * Backend whose data() tests edit directly (extra cameras, a newer version) and which they
     * stop to make requests fail.
     */
    private LockServer server;
    /**
     * Kept so tests can pause/resume or recreate the home screen to trigger its reload paths.
     */
    private ActivityController<CameraActivity> controller;
    /**
     * Reassigned after controller.recreate(), because the controller then holds a new activity
     * instance.
     */
    private CameraActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBroadcasts();
        // Started on port 0; home() passes server.port() to the login form instead of a fixed
        // number.
        server = LockServer.start(0);
        // 文件夹路径里不能有 "_"（名字按 "_" 取日期）
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("onlockg"));
        // These statics outlive any activity. home() waits for cameraList to become non-null, and
        // stale selectedPaths would change the select-all counts, so leftovers from an earlier
        // test must be cleared.
        SelectorActivity.cameraList = null;
        AppState.status = 0;
        AppState.phoneSpacePage = 0;
        AppState.editMode = false;
        BaseApplication.selectedPaths.clear();
    }

    @After
    public void tearDown() {
        TestSupport.endTest();
        server.stop();
    }

    /**
     * Casts to TextView, so id must name a TextView or subclass such as EditText inside v.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** 启动 → 登录 admin → 选择“摄像头” → 摄像头首页，等各行的在线状态。 */
    private void home() {
        // setup() takes the welcome screen through create/start/resume so it can hand off to
        // login.
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        LoginActivity l = open(LoginActivity.class, started(w));
        submitLogin(l, server.port(), "admin");
        SelectorActivity s = open(SelectorActivity.class, started(l));
        // The selector is clicked only after the camera list fetched after login is in place.
        idleUntil(() -> SelectorActivity.cameraList != null);
        s.findViewById(R.id.select_camera).performClick();
        // The click only records an intent; CameraActivity is built from that same intent so its
        // extras reach the home screen.
        Intent intent = shadowOf(s).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        home = controller.get();
        // Waiting until row 0 reads online means status replies are applied before any test
        // asserts on rows.
        idleUntil(() -> "在线".equals(status(0)));
    }

    private ListView list() {
        return (ListView) home.findViewById(R.id.xListView_camera);
    }

    /** 第 i 行，由列表的适配器按当前数据做出（不论是否在屏幕上）。 */
    private View row(int i) {
        ListView list = list();
        // An out-of-range index yields null instead of an adapter exception. A null convertView
        // makes the adapter inflate a fresh row from current data, even for rows off screen.
        return i < list.getCount() ? list.getAdapter().getView(i, null, list) : null;
    }

    private String status(int i) {
        View row = row(i);
        return row == null ? null : text(row, R.id.deviceStatus);
    }

    private int page() {
        // Page index 0 is cameras, 1 phone space and 2 me, as tabsAddEditButtonsAndBack checks.
        return ((ViewPager) home.findViewById(R.id.viewPager_xm)).getCurrentItem();
    }

    private boolean shown(int id) {
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** 在摄像头列表上往下拉（超过 2 x 60dp）再松手。 */
    private void pullDown() {
        View layout = home.findViewById(R.id.refresh_camera);
        // Down at y=10, moves every 50 px up to 460, then up at 460: a 450 px drag, well past 2 x
        // 60dp (120 px at density 1).
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Nine intermediate moves, so the drag arrives in steps rather than one jump.
        for (int y = 60; y <= 460; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 460, 0));
    }

    private static Dialog dialog() {
        // The latest dialog created, not necessarily still showing, so tests check isShowing
        // separately.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tabsAddEditButtonsAndBack() {
        home();
        assertEquals(0, page());
        assertTrue(shown(R.id.main_add));
        assertFalse(shown(R.id.main_edit));
        home.findViewById(R.id.rb_phone_space).performClick();
        assertEquals(1, page());
        assertFalse(shown(R.id.main_add));
        assertTrue(shown(R.id.main_edit));
        home.findViewById(R.id.rb_me).performClick();
        assertEquals(2, page());
        assertFalse(shown(R.id.main_add));
        assertFalse(shown(R.id.main_edit));
        home.findViewById(R.id.rb_camera).performClick();
        assertEquals(0, page());
        assertTrue(shown(R.id.main_add));

        // 编辑栏开着时换到别的页：编辑栏关掉，退出编辑状态
        home.findViewById(R.id.rb_phone_space).performClick();
        home.findViewById(R.id.main_edit).performClick();
        // The edit bar is a PopupWindow; the latest one registered on the application is the bar
        // just opened.
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(bar.isShowing());
        assertTrue(AppState.editMode);
        home.findViewById(R.id.rb_me).performClick();
        assertFalse(bar.isShowing());
        assertFalse(AppState.editMode);

        // The cancel button closes the home screen itself.
        home.findViewById(R.id.camera_cancle).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void myCamerasWithStateCoverAndPullToRefresh() throws Exception {
        // 大门摄像头有封面
        File cover = new File(FunPath.getCapturePathc() + "a1b2c3d4e5f60001" + "0.jpg");
        // Cover file name is capture path + camera 1's MAC + "0.jpg"; row 0 should load it in
        // place of the default drawable.
        Files.copy(new File("src/main/res/drawable/monitor_bg.png").toPath(), cover.toPath());
        home();
        assertEquals(4, list().getCount());
        assertEquals("大门摄像头", text(row(0), R.id.deviceName));
        assertEquals("停车场摄像头", text(row(3), R.id.deviceName));
        assertEquals("在线", status(1));
        assertEquals("离线", status(3));
        // Row 1 has no cover file and keeps monitor_bg; row 0's image is swapped in later, hence
        // the wait below.
        assertEquals(R.drawable.monitor_bg, shadowOf(((ImageView) row(1).findViewById(R.id.iv)).getDrawable()).getCreatedFromResId());
        ImageView coverView = (ImageView) row(0).findViewById(R.id.iv);
        idleUntil(() -> coverView.getDrawable() != null
                && shadowOf(coverView.getDrawable()).getCreatedFromResId() != R.drawable.monitor_bg);

        // 服务器上多了一个摄像头：下拉后列表里有它（它的状态还没回来时显示离线）
        LockData.Camera c = new LockData.Camera();
        // user_id 1 and login admin tie the camera to the logged-in account, the same user_id the
        // add flow stores.
        c.nid = "9";
        c.user_id = 1;
        c.dev_mac = "a1b2c3d4e5f60009";
        c.dev_name = "新摄像头";
        c.login_name = "admin";
        c.login_psw = "";
        server.data().cameras.add(c);
        pullDown();
        // The wait covers the new row count, the new row showing offline and row 0 back online, so
        // the refresh has settled.
        idleUntil(() -> list().getCount() == 5 && "离线".equals(status(4)) && "在线".equals(status(0)));
        assertEquals("新摄像头", text(row(4), R.id.deviceName));
        assertEquals(home.getString(R.string.pull_refresh_succeed), text(home.findViewById(R.id.refresh_camera), R.id.pull_head_text));

        // 服务器不通：下拉以失败结束，列表不变
        server.stop();
        idleFor(1100);
        pullDown();
        idleUntil(() -> home.getString(R.string.pull_refresh_fail)
                .equals(text(home.findViewById(R.id.refresh_camera), R.id.pull_head_text)));
        // Still 5: a failed pull keeps the rows from the last good refresh.
        assertEquals(5, list().getCount());
    }

    /** 首页的“添加”打开添加页。 */
    private AddDeviceCamera addPage() {
        home.findViewById(R.id.main_add).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The add page receives the logged-in user's UserInfo from the home screen.
        assertEquals("张伟", ((com.example.onlock.entity.UserInfo) intent.getSerializableExtra("userInfo")).getUser().getUser_name());
        return open(AddDeviceCamera.class, intent);
    }

    /**
     * Sets all four fields, clicks add and idles the main looper once. Local validation toasts are
     * therefore visible straight away, while server replies still need idleUntil.
     */
    private static void fill(Activity a, String mac, String name, String login, String psw) {
        ((EditText) a.findViewById(R.id.et_dev_mac)).setText(mac);
        ((EditText) a.findViewById(R.id.et_dev_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_login_name)).setText(login);
        ((EditText) a.findViewById(R.id.et_login_psw)).setText(psw);
        a.findViewById(R.id.bt_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addCameraThenListShowsItOnReturn() {
        home();
        AddDeviceCamera a = addPage();
        fill(a, "a1b2c3d4e5f60005", "大厅摄像头", "admin", "cam005");
        // The add page finishes itself only after a successful add.
        idleUntil(a::isFinishing);
        assertEquals("添加成功", latestToast());
        // The last server entry is the one just added; its user_id 1 shows it was filed under the
        // logged-in account.
        LockData.Camera added = server.data().cameras.get(server.data().cameras.size() - 1);
        assertEquals("a1b2c3d4e5f60005", added.dev_mac);
        assertEquals("大厅摄像头", added.dev_name);
        assertEquals("cam005", added.login_psw);
        assertEquals(1, added.user_id);

        // pause/resume stands in for coming back from the add page; the list reloads on resume.
        controller.pause().resume();
        idleUntil(() -> list().getCount() == 5);
        assertEquals("大厅摄像头", text(row(4), R.id.deviceName));
        // The latest dialog must not be left showing once the reload is done.
        assertFalse(dialog().isShowing());
    }

    @Test
    public void addCameraFormChecksAndFailures() {
        home();
        AddDeviceCamera a = addPage();
        // The login name field starts filled with admin.
        assertEquals("admin", text(a.getWindow().getDecorView(), R.id.et_login_name));
        fill(a, "", "大厅摄像头", "admin", "");
        assertEquals("请输入设备序列号", latestToast());
        // A single space counts as empty, so the name is checked after trimming.
        fill(a, "a1b2c3d4e5f60005", " ", "admin", "");
        assertEquals("请输入摄像头名称", latestToast());
        fill(a, "a1b2c3d4e5f60005", "大厅摄像头", "", "");
        assertEquals("请输入登录名", latestToast());
        // Upper-case camera 1 MAC is still reported as already added, so the duplicate check
        // against the list ignores case.
        fill(a, "A1B2C3D4E5F60001", "大厅摄像头", "admin", "");
        assertEquals("该摄像头已添加", latestToast());
        // None of the rejected forms reached the server: it still has its 4 cameras.
        int cameras = server.data().cameras.size();
        assertEquals(4, cameras);

        // 列表里还没有、服务器上已有：服务器拒绝
        LockData.Camera c = new LockData.Camera();
        c.nid = "9";
        c.user_id = 1;
        c.dev_mac = "a1b2c3d4e5f60009";
        // The MAC exists only on the server, not in the local list, so the local duplicate check
        // passes and the server refuses.
        server.data().cameras.add(c);
        fill(a, "a1b2c3d4e5f60009", "大厅摄像头", "admin", "");
        idleUntil(() -> "添加失败".equals(latestToast()));
        // On a refusal or network error the page stays open for another try.
        assertFalse(a.isFinishing());

        server.stop();
        fill(a, "a1b2c3d4e5f60005", "大厅摄像头", "admin", "");
        idleUntil(() -> "网络请求异常".equals(latestToast()));
        assertFalse(a.isFinishing());
        a.findViewById(R.id.bt_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void deleteByLongClickAfterConfirm() {
        home();
        // A long click on the row's item area asks for confirmation naming that camera.
        row(3).findViewById(R.id.rl_item).performLongClick();
        Dialog d = dialog();
        assertTrue(text(d.getWindow().getDecorView(), R.id.dialog_message).contains("停车场摄像头"));
        d.findViewById(R.id.dialog_negative).performClick();
        assertFalse(d.isShowing());
        // Cancelling sends nothing: the server keeps all 4 cameras.
        assertEquals(4, server.data().cameras.size());

        row(3).findViewById(R.id.rl_item).performLongClick();
        dialog().findViewById(R.id.dialog_positive).performClick();
        idleUntil(() -> list().getCount() == 3);
        assertEquals("删除成功", latestToast());
        assertEquals(3, server.data().cameras.size());
        // The deletion shrinks the server data, the on-screen list and the shared
        // SelectorActivity.cameraList alike; a lookup for user 1 and id "4" now finds nothing.
        assertEquals(3, SelectorActivity.cameraList.size());
        assertNull(server.data().camera(1, "4"));

        // 服务器不通：行留着
        server.stop();
        row(2).findViewById(R.id.rl_item).performLongClick();
        dialog().findViewById(R.id.dialog_positive).performClick();
        idleUntil(() -> "网络请求异常".equals(latestToast()));
        assertEquals(3, list().getCount());
        // On a network error the row stays and the confirm dialog still closes.
        assertFalse(dialog().isShowing());
    }

    /**
     * MACs of cameras 1 and 2, used as file name prefixes.
     */
    private static final String CAM1 = "a1b2c3d4e5f60001";
    private static final String CAM2 = "a1b2c3d4e5f60002";

    /** 手机里的截图（两天）和录像（无扩展名），放在 FunPath 的文件夹里。 */
    private static void phoneFiles() throws Exception {
        // One real PNG is copied under every name. Captures are MAC_timestamp.jpg: two share the
        // later day and one is on the earlier day, giving two date rows. Recordings carry no
        // extension and fall on two other days.
        File png = new File("src/main/res/drawable/monitor_bg.png");
        for (String name : new String[] {CAM1 + "_20240105100000.jpg", CAM1 + "_20240106090000.jpg", CAM2 + "_20240106120000.jpg"}) {
            Files.copy(png.toPath(), new File(FunPath.getCapturePathr() + name).toPath());
        }
        Files.copy(png.toPath(), new File(FunPath.getRecordPathr() + CAM1 + "_20240105100000").toPath());
        Files.copy(png.toPath(), new File(FunPath.getRecordPathr() + CAM2 + "_20240107080000").toPath());
    }

    /** 图片页的日期行（RecyclerView 替身里依次排着）。 */
    private ViewGroup pictureRows() {
        // The first child of rv_picture holds the day rows in order, newest first.
        return (ViewGroup) ((ViewGroup) home.findViewById(R.id.rv_picture)).getChildAt(0);
    }

    private GridView pictureGrid(int row) {
        return (GridView) pictureRows().getChildAt(row).findViewById(R.id.rv_picture_img);
    }

    private View popupButton(int id) {
        // Edit bar buttons live in the latest PopupWindow's content view, not in the activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** 点一下，再让界面排一遍。 */
    private void tap(int id) {
        click(home.findViewById(id));
    }

    private static void click(View v) {
        v.performClick();
        // 50 ms of idle time lets posted layout and refresh work run before the next assertion.
        idleFor(50);
    }

    @Test
    public void phoneSpaceByDateEditSelectAllCancelDeleteAndPlayRecord() throws Exception {
        phoneFiles();
        home();
        tap(R.id.rb_phone_space);
        // Newest day first: that row holds two pictures, the earlier day one.
        assertEquals(2, pictureRows().getChildCount());
        assertEquals("20240106", text(pictureRows().getChildAt(0), R.id.tv_pictrue_date));
        assertEquals("20240105", text(pictureRows().getChildAt(1), R.id.tv_pictrue_date));
        assertEquals(2, pictureGrid(0).getChildCount());
        assertEquals(1, pictureGrid(1).getChildCount());
        // Outside edit mode the tick boxes are hidden.
        assertEquals(View.GONE, pictureGrid(0).getChildAt(0).findViewById(R.id.cb_picture).getVisibility());

        // 编辑：勾选框出现；全选 = 三张；取消 = 没有；勾一张删掉，它那一天的行没了
        tap(R.id.main_edit);
        assertEquals(View.VISIBLE, pictureGrid(0).getChildAt(0).findViewById(R.id.cb_picture).getVisibility());
        click(popupButton(R.id.bt_all));
        // Select all covers every picture across both days: 3 paths.
        assertEquals(3, BaseApplication.selectedPaths.size());
        assertTrue(((android.widget.CheckBox) pictureGrid(1).getChildAt(0).findViewById(R.id.cb_picture)).isChecked());
        click(popupButton(R.id.bt_all_cancel));
        assertTrue(BaseApplication.selectedPaths.isEmpty());
        // Tick the earlier day's picture, then tick and untick a later-day one. The second click
        // removes that path again, leaving 1.
        pictureGrid(1).getChildAt(0).findViewById(R.id.cb_picture).performClick();
        pictureGrid(0).getChildAt(1).findViewById(R.id.cb_picture).performClick();
        pictureGrid(0).getChildAt(1).findViewById(R.id.cb_picture).performClick();
        assertEquals(1, BaseApplication.selectedPaths.size());
        click(popupButton(R.id.bt_del));
        // Only the ticked file is deleted; the earlier day then has no pictures, so its row
        // disappears.
        assertFalse(new File(FunPath.getCapturePathr() + CAM1 + "_20240105100000.jpg").exists());
        assertTrue(new File(FunPath.getCapturePathr() + CAM1 + "_20240106090000.jpg").exists());
        assertEquals(1, pictureRows().getChildCount());
        assertTrue(BaseApplication.selectedPaths.isEmpty());

        // 录像页：按天倒序；点一段用视频播放器打开
        tap(R.id.rb_video);
        // Switching to the video page leaves edit mode.
        assertFalse(AppState.editMode);
        ListView records = (ListView) home.findViewById(R.id.lv_records);
        assertEquals(2, records.getCount());
        // Row 0 is the newest recording day, which holds CAM2's recording.
        View day = records.getAdapter().getView(0, null, records);
        assertEquals("20240107", text(day, R.id.tv_record_date));
        GridView grid = (GridView) day.findViewById(R.id.gv_record);
        // The recording has no extension, yet the intent declares video/mp4 so a video player can
        // be chosen.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_img).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(new File(FunPath.getRecordPathr() + CAM2 + "_20240107080000")), play.getData());
        assertEquals("video/mp4", play.getType());

        // 录像全选后删除
        tap(R.id.main_edit);
        click(popupButton(R.id.bt_all));
        assertEquals(2, BaseApplication.selectedPaths.size());
        click(popupButton(R.id.bt_del));
        assertEquals(0, records.getCount());
        // Both recordings are gone from disk, leaving the records folder empty.
        assertEquals(0, new File(FunPath.getRecordPathr()).list().length);
    }

    private static android.widget.CheckBox box(GridView grid, int i) {
        return (android.widget.CheckBox) grid.getChildAt(i).findViewById(R.id.cb_picture);
    }

    /** 勾选跟着文件：离开再回来，勾了的图还勾着；全选后去掉的录像仍没勾，删除时留下。 */
    @Test
    public void ticksFollowTheirFilesWhenThePageComesBack() throws Exception {
        phoneFiles();
        home();
        tap(R.id.rb_phone_space);
        tap(R.id.main_edit);
        click(box(pictureGrid(1), 0));
        // pause/resume rebuilds the grid; the earlier tick must still show because ticks follow
        // their file.
        controller.pause().resume();
        idleFor(50);
        assertTrue(box(pictureGrid(1), 0).isChecked());

        tap(R.id.rb_video);
        tap(R.id.main_edit);
        click(popupButton(R.id.bt_all));
        ListView records = (ListView) home.findViewById(R.id.lv_records);
        // Records row 1 is the earlier day with CAM1's recording. Unticking it after select all
        // leaves one of two selected, so the delete keeps one day.
        click(box((GridView) records.getChildAt(1).findViewById(R.id.gv_record), 0));
        controller.pause().resume();
        idleFor(50);
        assertFalse(box((GridView) records.getChildAt(1).findViewById(R.id.gv_record), 0).isChecked());
        click(popupButton(R.id.bt_del));
        assertEquals(1, records.getCount());
    }

    /** 转屏（界面重建）后，手机空间的图片页照样摆出来。 */
    @Test
    public void phoneSpaceShowsAfterRotation() throws Exception {
        phoneFiles();
        home();
        // recreate() builds a new activity, so home must be fetched again before any lookup.
        controller.recreate();
        home = controller.get();
        tap(R.id.rb_phone_space);
        assertEquals(2, pictureRows().getChildCount());
        // A non-zero width shows the picture list was laid out again after recreation.
        assertTrue(home.findViewById(R.id.rv_picture).getWidth() > 0);
    }

    @Test
    public void tappedPictureOpensBigAndBackShrinksAndCloses() throws Exception {
        phoneFiles();
        home();
        tap(R.id.rb_phone_space);
        // Second picture of the newest day: index 1 of that day's 2 pictures.
        pictureGrid(0).getChildAt(1).findViewById(R.id.iv_img).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("index", -1));
        assertEquals(2, ((java.util.List<?>) intent.getSerializableExtra("data")).size());
        ImageBDInfo bd = (ImageBDInfo) intent.getSerializableExtra("bdinfo");
        // Thumbnail width is (Width - 6) / 3 for three columns, e.g. 158 for a Width of 480. An x
        // beyond one width means the second column.
        assertEquals((home.Width - 6) / 3, bd.width, 1);
        assertTrue(bd.x > bd.width);

        BigPictureActivity big = open(BigPictureActivity.class, intent);
        ViewPager pager = (ViewPager) big.findViewById(R.id.vp_big_picture);
        // 400 ms lets the zoom-in run before checking that the pager has replaced iv_show.
        idleFor(400);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, big.findViewById(R.id.iv_show).getVisibility());
        assertEquals(1, pager.getCurrentItem());

        // 返回：大图藏起，图缩回缩略图处后界面关闭
        big.onBackPressed();
        idleFor(400);
        assertEquals(View.INVISIBLE, pager.getVisibility());
        assertEquals(View.VISIBLE, big.findViewById(R.id.iv_show).getVisibility());
        // iv_show shrinks back to the thumbnail: scaleX = thumbnail width / screen width, e.g. 158
        // / 480 ≈ 0.33.
        assertEquals(bd.width / big.getResources().getDisplayMetrics().widthPixels, big.findViewById(R.id.iv_show).getScaleX(), 0.01);
        assertTrue(big.isFinishing());
    }

    @Test
    public void meTabDetailsPasswordVersionAndLogout() {
        home();
        tap(R.id.rb_me);
        ListView users = (ListView) home.findViewById(R.id.xListView_user);
        // Clicking the first user row opens a details dialog for the logged-in user.
        users.performItemClick(users.getChildAt(0), 0, 0);
        Dialog d = dialog();
        assertEquals("张伟", text(d.getWindow().getDecorView(), R.id.tv_userName));
        assertEquals("1", text(d.getWindow().getDecorView(), R.id.tv_number));
        assertEquals("班长", text(d.getWindow().getDecorView(), R.id.tv_post));
        d.findViewById(R.id.dialog_positive).performClick();
        assertFalse(d.isShowing());

        tap(R.id.bt_change_password);
        Intent pwd = shadowOf(home).getNextStartedActivity();
        assertEquals(ChangePassWordActivity.class.getName(), pwd.getComponent().getClassName());
        assertNotNull(pwd.getSerializableExtra("userInfo"));

        // 服务器的版本不比本机新
        tap(R.id.bt_vesion);
        idleUntil(() -> "当前已是最新版本".equals(latestToast()));
        assertFalse(dialog().isShowing());
        // 服务器有新版本：提示，取消关掉；更新打开应用市场
        server.data().version.version = 2.0;
        tap(R.id.bt_vesion);
        idleUntil(() -> dialog().isShowing() && dialog().findViewById(R.id.key_connet) != null);
        assertEquals("发现新版本，是否更新？", text(dialog().getWindow().getDecorView(), R.id.key_connet));
        Dialog update = dialog();
        update.findViewById(R.id.dialog_negative).performClick();
        assertFalse(update.isShowing());
        tap(R.id.bt_vesion);
        // Requiring a dialog other than update ensures this is a fresh prompt, not the dismissed
        // one.
        idleUntil(() -> dialog() != update && dialog().findViewById(R.id.key_connet) != null);
        dialog().findViewById(R.id.dialog_positive).performClick();
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=com.example.anzhiyun", market.getDataString());
        // 服务器不通：只关掉等待框
        server.stop();
        tap(R.id.bt_vesion);
        // With the server down, only the waiting dialog closes and no market intent is started.
        idleUntil(() -> !dialog().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        tap(R.id.bt_logout);
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TOP removes screens stacked above the login screen when returning to it.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(home.isFinishing());
    }
}
