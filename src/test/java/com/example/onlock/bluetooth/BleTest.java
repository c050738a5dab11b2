/*
 * Base for the Bluetooth tests. Before each test it starts a new LockServer, installs
 * DeviceStandIn, clears the static fields of AppState, BluetoothService, MainActivity and
 * KeyFragment, and sets a GPS fix at 31.2, 121.5. Subclasses call login or offline first, which
 * set main and mainController. The helpers then act on main: menu feeds menu button ids to
 * MainActivity's private listener, pick and tap choose a device from DeviceListActivity's scan,
 * link connects by address through the bound service, and the dialog helpers read and click the
 * latest dialog. stopServer takes the kept main activity through pause, stop and destroy before
 * the server stops.
 */
package com.example.onlock.bluetooth;

import static com.example.onlock.TestSupport.*;

import static com.example.onlock.TestSupport.idleUntil;
import static com.example.onlock.TestSupport.latestToast;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.TestSupport;
import com.example.onlock.activity.LoginActivity;
import com.example.onlock.activity.MainActivity;
import com.example.onlock.activity.SelectorActivity;
import com.example.onlock.device.DeviceStandIn;
import com.example.onlock.fragment.KeyFragment;
import com.example.onlock.server.LockData;
import com.example.onlock.server.LockServer;
import com.example.onlock.util.AppState;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** 蓝牙作业测试的共同部分：服务器替身、钥匙/锁替身、从登录进入主界面、菜单、对话框。 */
abstract class BleTest {
    LockServer server;
    MainActivity main;
    /**
     * Kept so the main activity can be paused, stopped and destroyed, both at the end of a test
     * and when offline swaps in a second MainActivity.
     */
    private ActivityController<MainActivity> mainController;

    @Before
    public void startStandIns() throws ReflectiveOperationException {
        TestSupport.resetBroadcasts();
        server = LockServer.start(0);
        TestSupport.allowSounds();
        DeviceStandIn.install();
        AppState.connectedAddress = null;
        AppState.connectedName = null;
        AppState.locked = false;
        AppState.connected = false;
        // These statics survive between tests in one JVM, so every field the Bluetooth tests read
        // is reset before each one.
        AppState.sequence = 0;
        AppState.currentKeyName = "";
        AppState.running = false;
        BluetoothService.bluetoothGatt = null;
        MainActivity.lastStatus = 0;
        KeyFragment.keysInfo = null;
        LocationManager lm = (LocationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService("location");
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        // GPS is turned on with a known fix, so location checks made by the app find a position
        // from the start.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @After
    public void stopServer() {
        TestSupport.endTest();
        // Null when a test never logged in.
        if (mainController != null) {
            mainController.pause().stop().destroy();
        }
        server.stop();
    }

    LockData data() {
        return server.data();
    }

    /** 登录（应用的起点）并进入主界面，等钥匙列表和待执行任务载入 */
    MainActivity login(String user) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((android.widget.CheckBox) a.findViewById(R.id.remm_check)).setChecked(true);
        submitLogin(a, server.port(), user);
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        SelectorActivity selector = Robolectric.buildActivity(SelectorActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        selector.findViewById(R.id.select_lock).performClick();
        mainController = Robolectric.buildActivity(MainActivity.class, shadowOf(selector).getNextStartedActivity()).setup();
        main = mainController.get();
        // First waits for KeyFragment's static key list, then until no LoadingDialog shows, so the
        // lists of the current tab and its neighbours have arrived.
        idleUntil(() -> KeyFragment.keysInfo != null);
        TestSupport.loaded();
        return main;
    }

    /** 先在线登录一次（记住用户），再在登录界面离线登录，进入离线主界面 */
    MainActivity offline(String user) {
        login(user);
        // The online MainActivity is destroyed before the offline one is built, so only one main
        // instance stays live.
        mainController.pause().stop().destroy();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_userName, user);
        type(a, R.id.et_password, "123456");
        a.findViewById(R.id.bt_login_l).performClick();
        // Offline login starts MainActivity at once, so its intent is read without waiting.
        mainController = Robolectric.buildActivity(MainActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        main = mainController.get();
        return main;
    }

    /** 钥匙页：点第 row 行，在详情里点“连接钥匙”（KeyItemClickListener） */
    void keyTabConnect(int row) {
        ListView keys = main.findViewById(R.id.xListView_key);
        // The row view is built from the adapter so the click listener gets a real view; the
        // connect button is then clicked in the detail dialog that this opens.
        keys.performItemClick(keys.getAdapter().getView(row, null, keys), row, row);
        click(R.id.bt_connet_bluetooth);
    }

    Intent pickIntent;

    /** 打开菜单的“蓝牙”，扫描列表，点 name 开头的一行 */
    DeviceListActivity pick(String name) {
        menu(R.id.bt_bluetooth);
        // The Bluetooth entry starts DeviceListActivity for a result; its intent is kept in
        // pickIntent for tests to inspect.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        pickIntent = started.intent;
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, started.intent).setup().get();
        // Waits until the scan has listed at least four devices.
        idleUntil(() -> list.deviceAdapter.getCount() >= 4);
        idleFor(1000); // 扫到设备 1 秒后列表显示、扫描停止
        return tap(list, name);
    }

    /** 在设备列表里点 name 开头的一行 */
    static DeviceListActivity tap(DeviceListActivity list, String name) {
        ListView rows = list.findViewById(R.id.paired_devices);
        for (int i = 0; i < rows.getCount(); i++) {
            // The cast requires each row to be a TextView. The match is by prefix, so the first
            // row whose text starts with name is clicked.
            TextView row = (TextView) rows.getAdapter().getView(i, null, rows);
            if (row.getText().toString().startsWith(name)) {
                rows.performItemClick(row, i, i);
                return list;
            }
        }
        // Fails when no row starts with name.
        throw new AssertionError(name + " not in the scan");
    }

    /**
     * 设备选择的结果在 MainActivity.onActivityResult 被 split("") 切成单字（见 DeviceTest），
     * 连不上；要走后面的作业，按那里想做的事直接连接（记下地址，connectDevice）。
     */
    void link(String mac) {
        AppState.connectedAddress = mac;
        AppState.connected = false;
        AppState.connectedName = null;
        AppState.locked = false; // 断开上一个设备时（DisconnectConfirmListener）
        // The previous connection is closed before connecting to the new address; the wait ends
        // only when the connection reports both connected and a name.
        MainActivity.bluetoothService.closeGatt();
        MainActivity.bluetoothService.connectDevice(mac);
        idleUntil(() -> AppState.connected && AppState.connectedName != null);
    }

    /**
     * 菜单：main_menu 的弹窗在 Color.parseColor("") 处抛出（清空的字面量），弹窗不显示；
     * 之后按菜单布局里的按钮交给菜单的点击监听（ButtonClickListener）。
     */
    void menu(int buttonId) {
        try {
            main.findViewById(R.id.main_menu).performClick();
            fail("menu popup opened");
        } catch (StringIndexOutOfBoundsException stop) {
            // parseColor("")
        }
        // A fresh inflation of the menu layout supplies the button with the wanted id; no popup is
        // shown.
        View body = LayoutInflater.from(main).inflate(R.layout.menu_popupwindow, null);
        try {
            // The listener is a private field, so it is read through reflection; a missing field
            // becomes an AssertionError.
            java.lang.reflect.Field f = MainActivity.class.getDeclaredField("menuClickListener");
            f.setAccessible(true);
            ((View.OnClickListener) f.get(main)).onClick(body.findViewById(buttonId));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails with a message when the latest dialog is missing or no longer showing.
        assertTrue("no dialog shown", d != null && d.isShowing());
        return d;
    }

    /** 点最新对话框里的控件 */
    static void click(int id) {
        dialog().findViewById(id).performClick();
    }

    /** 等到显示出标题为 title 的对话框 */
    static void waitDialog(String title) {
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a showing dialog whose dialog_title matches exactly counts; idleUntil gives up
            // after 10 s.
            TextView v = d == null || !d.isShowing() ? null : d.findViewById(R.id.dialog_title);
            return v != null && title.equals(v.getText().toString());
        });
    }

    /** 最新对话框里的文字，没有这个控件时为 "" */
    static String dialogText(int id) {
        TextView v = dialog().findViewById(id);
        // Returns "" rather than null when the dialog lacks the view, so callers can compare text
        // directly.
        return v == null ? "" : v.getText().toString();
    }

    static void toast(String text) {
        try {
            idleUntil(() -> text.equals(latestToast()));
        } catch (AssertionError e) {
            // Replaces the timeout with a message naming the toast that did show, which may be
            // null.
            throw new AssertionError("toast " + latestToast() + " instead of " + text);
        }
    }

    /** 等设备回完（约 300 ms） */
    static void settle() {
        long end = System.currentTimeMillis() + 300;
        // The condition turns true only after 300 ms of real time, so the main looper keeps
        // running for at least that long.
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** 这个测试里出现过这条提示（后面可能又有别的提示） */
    static void shown(String text) {
        // Unlike toast, this matches any toast shown so far in the test, not just the latest one.
        idleUntil(() -> org.robolectric.shadows.ShadowToast.showedToast(text));
    }

    /** 服务器收到的日志数 */
    int logCount() {
        // Server threads add logs concurrently, so the size is read under the data lock.
        synchronized (data()) {
            return data().logs.size();
        }
    }
}
