/*
 * Shared base for the tab tests. Each test starts an in-process LockServer on a free port and
 * resets the static app state that earlier tests in the same process may have left. It then logs
 * in through LoginActivity and follows the MainActivity that login starts. The helpers switch
 * tabs, pull list views with synthetic touch events, read rows and drive the latest dialog, and
 * they move work along by advancing the paused main looper with idle, idleUntil and settle. Every
 * MainActivity built through open is kept in screens, so teardown can close the Bluetooth service,
 * destroy each screen, settle and then stop the server.
 */
package com.example.onlock.fragment;

import static com.example.onlock.TestSupport.*;

import static com.example.onlock.TestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.TestSupport;
import com.example.onlock.activity.LoginActivity;
import com.example.onlock.activity.MainActivity;
import com.example.onlock.adapter.BluetoothState;
import com.example.onlock.bluetooth.BluetoothService;
import com.example.onlock.device.BleDevice;
import com.example.onlock.device.DeviceStandIn;
import com.example.onlock.server.LockData;
import com.example.onlock.server.LockServer;
import com.example.onlock.ui.CustomDialog;
import com.example.onlock.util.AppState;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** 各标签页测试的共同部分：进程内服务器替身，从登录界面登录进入主界面，切换标签、拉动列表、看对话框。 */
abstract class TabTest {
    /**
     * A new server is started in each setup with port 0, so the system picks a free port; login
     * reads it back with server.port().
     */
    LockServer server;
    /**
     * Set by login; tab looks up views on it, so tab can only be called after login.
     */
    MainActivity main;
    /** 建过的主界面，测试后销毁（各 Fragment 在 onDestroy 注销 LocalBroadcastManager 的接收器） */
    final List<ActivityController<MainActivity>> screens = new ArrayList<>();

    @Before
    public void startServer() {
        // Static fields in AppState, BluetoothState, KeyFragment and BluetoothService outlive a
        // test in the same process, so they are cleared here before any screen is built.
        TestSupport.resetBroadcasts();
        server = LockServer.start(0);
        TestSupport.allowSounds();
        DeviceStandIn.install();
        AppState.connectedAddress = null;
        AppState.connectedName = null;
        AppState.connected = false;
        AppState.currentKeyName = "";
        AppState.sequence = 0;
        AppState.currentKeyId = 0;
        BluetoothState.keyName = null;
        // login waits for keysInfo to become non-null, so it must start as null or that wait would
        // pass at once.
        KeyFragment.keysInfo = null;
        BluetoothService.bluetoothGatt = null;
    }

    @After
    public void stopServer() {
        // 还在路上的请求不再交给已销毁的界面
        endTest();
        // 断开设备，让断开的回调在本测试里收完（LocalBroadcastManager 是进程里的单例）
        if (MainActivity.bluetoothService != null) {
            MainActivity.bluetoothService.close();
        }
        for (ActivityController<MainActivity> c : screens) {
            c.pause().stop().destroy();
        }
        // Runs two seconds of main-looper time so the callbacks posted by close and destroy are
        // handled before the server goes away.
        settle();
        server.stop();
    }

    LockData data() {
        return server.data();
    }

    /** 在登录界面登录，跟随启动的主界面（isOffline：离线登录） */
    MainActivity login(String user) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submitLogin(a, server.port(), user);
        // The login reply comes back off the main thread, so the looper is idled until the login
        // screen has started its next activity.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        main = open(next);
        // KeyFragment fills the static keysInfo when its list loads, so the main screen's first
        // request has finished before the test goes on.
        idleUntil(() -> KeyFragment.keysInfo != null);
        return main;
    }

    MainActivity open(Intent intent) {
        // setup takes the activity through create, start and resume; recording the controller is
        // what lets teardown destroy it.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** 点底部的标签，返回该页的 Fragment */
    <T extends Fragment> T tab(int radioId, int index) {
        main.findViewById(radioId).performClick();
        // 相邻的页也建好了，等它们的“正在加载”收起，免得把它们的对话框当作这一页的
        loaded();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        // The cast is unchecked: if index does not match the fragment type the caller expects, the
        // ClassCastException surfaces at the caller's assignment.
        @SuppressWarnings("unchecked")
        T f = (T) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        return f;
    }

    /** 连上一台钥匙/锁替身（钥匙页的连接属于蓝牙部分，这里直接连） */
    static void link(BleDevice d) {
        AppState.connectedAddress = d.mac;
        MainActivity.bluetoothService.connectDevice(d.mac);
        // Waits for both the connected flag and the device name, since the connection sets them
        // separately.
        idleUntil(() -> AppState.connected && AppState.connectedName != null);
        // 连上后主界面自己会读电量、读记录（500 ms 的定时器）：等设备不再收到命令
        int frames;
        // Each round records the frame count, then runs 8 passes of settle (2 s of looper time
        // each) with 100 ms real sleeps, about 0.8 s of wall time. The loop repeats until a whole
        // round adds no frame: if received grows from 3 to 5 in the first round, a second round
        // runs, and if it stays at 5 the loop ends.
        do {
            frames = d.received.size();
            for (int i = 0; i < 8; i++) {
                settle();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt becomes an AssertionError, so the test fails instead of going
                    // on after a partial wait.
                    throw new AssertionError(e);
                }
            }
            settle();
        } while (d.received.size() != frames);
        // The shared sequence is set to 4 only after command traffic has stopped, so what the test
        // sends next starts from a fixed value.
        AppState.sequence = 4;
    }

    /** 刷新/加载结束后，布局 1 秒后收起，才能再次拉动 */
    static void settle() {
        // Two seconds covers the one-second collapse with some margin; idleFor moves the paused
        // looper's clock forward and runs every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 列表各行（不含头部）某个控件的文字 */
    static List<String> rows(ListView list, int id) {
        List<String> out = new ArrayList<>();
        // Starts at the header count and asks the adapter for a new view at each position, instead
        // of reading the on-screen children, so rows scrolled out of view are read too.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView tv = (TextView) row.findViewById(id);
            // A row without that id, such as an empty-list placeholder, gives null instead of
            // failing.
            out.add(tv == null ? null : tv.getText().toString());
        }
        return out;
    }

    /** 点列表的第 position 行（含头部） */
    static void tapRow(ListView list, int position) {
        // position is an adapter position that counts headers; the same value is passed as the row
        // id, with a freshly built view as the clicked view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null both when no dialog was ever shown and when the latest one has been
        // dismissed, so callers can check for no dialog with assertNull.
        return d != null && d.isShowing() ? d : null;
    }

    static View dialogView() {
        // Throws NullPointerException when no dialog is showing, so callers wait for a dialog
        // first.
        return dialog().getWindow().getDecorView();
    }

    static void press(int buttonId) {
        dialogView().findViewById(buttonId).performClick();
        idle();
    }

    /** 任务页载入后，有未过期的已下发蓝牙锁任务时提示先提交：等它出来，像用户那样点确定 */
    static void closeOfflineTip() {
        // Checks the message text as well as the dialog type, so some other CustomDialog does not
        // end the wait.
        idleUntil(() -> dialog() instanceof CustomDialog
                && "存在离线任务或轨迹，请您先提交完成!".equals(text(dialogView(), R.id.dialog_message)));
        press(R.id.dialog_positive);
    }

    /** 手指在列表上拉动：down 为下拉刷新，否则上拉加载 */
    static void pull(View layout, boolean down) {
        // Assumes the ListView is the first child of the pull layout.
        ListView list = (ListView) ((android.view.ViewGroup) layout).getChildAt(0);
        // Scrolls to the first or last row so the list is at the edge where the layout accepts a
        // pull.
        list.setSelection(down ? 0 : list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // The press starts at y=300 and ten equal moves follow, 10 ms apart: to 700 for a pull
        // down (+40 px each, so 340, 380 … 700) or to -100 for a pull up (-40 px each). The
        // release comes at 120 ms.
        float y0 = 300, y1 = down ? 700 : -100;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 10, 0));
        }
        // The refresh or load that the release starts is answered asynchronously, so callers wait
        // with idleUntil.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y1, 0));
    }
}
