/*
 * Shared base for the screen tests. Before each test it starts a fresh LockServer and resets the
 * static AppState fields and broadcast registrations; after each test it ends the test support and
 * stops the server. Subclasses log in through the real login screen to get a UserInfo, open
 * activities with open(), and read views, dialogs and toasts through these helpers. pull() drives
 * the pull-to-refresh gestures with synthetic touches.
 */
package com.example.onlock.screens;

import static com.example.onlock.TestSupport.*;

import static com.example.onlock.TestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.TestSupport;
import com.example.onlock.activity.LoginActivity;
import com.example.onlock.activity.MainActivity;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.server.LockData;
import com.example.onlock.server.LockServer;
import com.example.onlock.ui.LoadingDialog;
import com.example.onlock.util.AppState;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 各界面测试的共同部分：进程内的服务器替身，从登录界面登录，看对话框，拉动列表。 */
abstract class ScreenTest {
    /**
     * A new server for every test. Several tests stop it midway to cause network failures, and
     * stopServer stops it again at the end.
     */
    LockServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port; login() reads the actual port back with
        // server.port().
        server = LockServer.start(0);
        TestSupport.allowSounds();
        // 静态状态跨测试保留：清掉上一个测试的连接、任务和仍登记着的广播接收者
        AppState.connectedName = null;
        AppState.connectedAddress = null;
        AppState.running = false;
        AppState.currentTasks = null;
        AppState.pendingTasks.clear();
        AppState.finishedTasks.clear();
        // Reset with the rest because it is a static field that outlives a single activity.
        MainActivity.bluetoothService = null;
        TestSupport.resetBroadcasts();
    }

    @After
    public void stopServer() {
        TestSupport.endTest();
        server.stop();
    }

    LockData data() {
        return server.data();
    }

    /** 在登录界面输入服务器和用户并登录（应用的起点），返回带到下一界面的用户 */
    UserInfo login(String user) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // submitLogin fills them in.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submitLogin(a, server.port(), user);
        // The user comes from the intent the login screen started, so it is the same object the
        // next screen would get.
        return (UserInfo) started(a).getSerializableExtra("userInfo");
    }

    static <T extends Activity> T open(Class<T> c, Intent extras) {
        // The caller's extras are copied onto an explicit intent for c. Callers can therefore pass
        // a bare Intent holding only extras, or an intent some screen started, whose own component
        // is not used.
        return Robolectric.buildActivity(c, new Intent(BaseApplication.context, c).putExtras(extras)).setup().get();
    }

    /** 打开界面，载入后离开（界面销毁），服务器停了再发广播：关掉的界面不再请求，也就没有“请求失败”的提示 */
    <T extends Activity> void closedScreenIgnores(Class<T> c, Intent extras, String action) throws InterruptedException {
        ActivityController<T> screen = Robolectric.buildActivity(c, new Intent(BaseApplication.context, c).putExtras(extras)).setup();
        // Waiting for the first load to finish means any later request can only come from the
        // broadcast.
        loaded();
        screen.pause().stop().destroy();
        server.stop();
        // The toast count is taken after the server stops and before the broadcast. Any new toast,
        // such as the request-failed one a still-registered receiver would cause, then breaks the
        // equality.
        int toasts = ShadowToast.shownToastCount();
        broadcast(action);
        idle();
        // The real-time pause between two idles gives work posted from other threads time to reach
        // the main looper before the count is compared.
        Thread.sleep(500);
        idle();
        org.junit.Assert.assertEquals(toasts, ShadowToast.shownToastCount());
    }

    static void broadcast(String action) {
        LocalBroadcastManager.getInstance(BaseApplication.context).sendBroadcast(new Intent(action));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog counts as none, so callers can assert null after closing one.
        return d != null && d.isShowing() ? d : null;
    }

    /** 正在显示的加载对话框的文字，没有时为 null */
    static String loading() {
        Dialog d = shownDialog();
        return d instanceof LoadingDialog ? text(d.getWindow().getDecorView(), R.id.loading_text) : null;
    }

    /** 手指在列表上拉动：down 为下拉刷新，否则上拉加载 */
    static void pull(View layout, boolean down) {
        long t = SystemClock.uptimeMillis();
        // A pull down drags from y 300 to 700. Any other pull drags from 300 to -100. Both are 400
        // px.
        float y0 = 300, y1 = down ? 700 : -100;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
        // Ten evenly spaced moves 10 ms apart, followed by a release at 120 ms. For a pull down,
        // the fifth move lands at 300 + 400*5/10 = 500.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y1, 0));
    }
}
