/*
 * Covers the personnel tab after an online login, and the offline tab after an offline login. The
 * personnel tests open the user detail dialog, log out, open the change-password screen, and run
 * the version check against the server's version value. offline() writes saved credentials into
 * preferences and logs in with the same values, which opens a main screen whose first tab is an
 * OfflineFragment. The offline tests connect devices with link(), press the tab's buttons, and
 * check toasts, dialogs, AppState.sequence and what the device received.
 */
package com.example.onlock.fragment;

import static com.example.onlock.TestSupport.*;

import static com.example.onlock.TestSupport.idleUntil;
import static com.example.onlock.TestSupport.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.example.anzhiyun.R;
import com.example.onlock.activity.ChangePassWordActivity;
import com.example.onlock.activity.LoginActivity;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.bluetooth.DeviceListActivity;
import com.example.onlock.device.DeviceStandIn;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.util.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 个人页（详情、注销、改密码、版本检查）与离线登录的离线页（找设备/断开、离线开锁、离站开锁）。 */
@RunWith(RobolectricTestRunner.class)
public class PersonnelOfflineTabTest extends TabTest {

    /**
     * Returns without waiting; userDetailsDialog reads the user list adapter right away.
     */
    PersonnelFragment personnel() {
        login("admin");
        return tab(R.id.rb_personnel, 4);
    }

    @Test
    public void userDetailsDialog() {
        PersonnelFragment f = personnel();
        ListView users = (ListView) f.getView().findViewById(R.id.xListView_user);
        assertEquals("张伟", text(users.getAdapter().getView(0, null, users), R.id.tv_username));
        tapRow(users, 0);
        assertEquals("用户详情", text(dialogView(), R.id.dialog_title));
        assertEquals("1", text(dialogView(), R.id.tv_number));
        assertEquals("运维一班", text(dialogView(), R.id.tv_department));
        assertEquals("班长", text(dialogView(), R.id.tv_post));
        assertEquals("13800000001", text(dialogView(), R.id.tv_phone));
        assertEquals("启用", text(dialogView(), R.id.tv_status));
    }

    @Test
    public void logOutGoesBackToLogin() {
        PersonnelFragment f = personnel();
        // Logging out must start LoginActivity with FLAG_ACTIVITY_CLEAR_TOP set and finish the
        // main activity.
        f.getView().findViewById(R.id.bt_logout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void changePasswordOpensItsScreen() {
        PersonnelFragment f = personnel();
        f.getView().findViewById(R.id.bt_change_password).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChangePassWordActivity.class.getName(), next.getComponent().getClassName());
        // The screen receives the logged-in UserInfo as a serializable extra, and for admin the
        // user id is 1.
        assertEquals(1, ((UserInfo) next.getSerializableExtra("userInfo")).getUser().getUser_id());
    }

    @Test
    public void versionCheck() {
        PersonnelFragment f = personnel();
        // The first check reports the app as current. Raising the server's version to 2.0 makes
        // the next check ask to update, and accepting opens a market details intent aimed at a
        // specific store package.
        f.getView().findViewById(R.id.bt_vesion).performClick();
        idleUntil(() -> "当前已是最新版本".equals(latestToast()));
        synchronized (data()) {
            data().version.version = 2.0;
        }
        f.getView().findViewById(R.id.bt_vesion).performClick();
        idleUntil(() -> dialog() != null && dialog().findViewById(R.id.key_connet) != null);
        assertEquals("发现新版本，是否更新？", text(dialogView(), R.id.key_connet));
        press(R.id.dialog_positive);
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.example.anzhiyun", market.getDataString());
        assertEquals("com.tencent.android.qqdownloader", market.getPackage());
    }

    /** 用上次在线登录保存的用户名密码离线登录，进入只有离线页的主界面 */
    OfflineFragment offline() {
        // commit() writes synchronously, so the stored name, password and userId are present
        // before LoginActivity checks what is typed against them.
        BaseApplication.context.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
                .putString("USER_NAME", "admin").putString("PASSWORD", "secret").putString("userId", "1").commit();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_userName, "admin");
        type(a, R.id.et_password, "secret");
        a.findViewById(R.id.bt_login_l).performClick();
        // main is replaced with the activity the login started, so later helpers act on the
        // offline main screen.
        main = open(shadowOf(a).getNextStartedActivity());
        idle();
        return tab(R.id.rb_key, 0);
    }

    @Test
    public void findDeviceOrAskForBluetooth() {
        OfflineFragment f = offline();
        // With Bluetooth on, the search button opens DeviceListActivity with "isLongin" set to
        // "offline". With the adapter disabled it only toasts.
        f.getView().findViewById(R.id.bt_bluetooth_search).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("offline", next.getStringExtra("isLongin"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        f.getView().findViewById(R.id.bt_bluetooth_search).performClick();
        idle();
        assertEquals("请打开蓝牙", latestToast());
    }

    @Test
    public void disconnectTheConnectedDevice() {
        OfflineFragment f = offline();
        // With lock03 connected, the search button asks whether to disconnect. The negative button
        // just closes the dialog. The positive one clears connectedAddress and hides the
        // leave-site button.
        link(DeviceStandIn.lock03);
        f.getView().findViewById(R.id.bt_bluetooth_search).performClick();
        press(R.id.dialog_negative);
        assertNull(dialog());
        f.getView().findViewById(R.id.bt_bluetooth_search).performClick();
        assertTrue(text(dialogView(), R.id.key_connet).endsWith("设备，是否要断开？"));
        press(R.id.dialog_positive);
        assertNull(AppState.connectedAddress);
        assertEquals(View.GONE, f.getView().findViewById(R.id.bt_offline_lock_liz).getVisibility());
    }

    /** 钥匙的离线开锁：密码要由 Md5Util 算出，其算法名是清空的字面量，md5 为 "" 时 substring(0, 6) 抛出 */
    @Test
    public void offlineUnlockWithKeyStopsAtTheEmptiedDigest() {
        OfflineFragment f = offline();
        // Without a connection the offline unlock only toasts. With key01 linked, the same click
        // is expected to throw StringIndexOutOfBoundsException synchronously.
        f.getView().findViewById(R.id.bt_offline_lock).performClick();
        idle();
        assertEquals("蓝牙未连接", latestToast());
        link(DeviceStandIn.key01);
        assertThrows(StringIndexOutOfBoundsException.class,
                () -> f.getView().findViewById(R.id.bt_offline_lock).performClick());
    }

    /** 锁的离线开锁：读锁后 PASSWORDVERIFICATION 交给 OfflineActionReceiver 出密码框，同样停在清空的 md5 */
    @Test
    public void offlineUnlockWithLockStopsAtTheEmptiedDigest() {
        OfflineFragment f = offline();
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // With both location providers off, the button shows a dialog asking for location and
        // opens no mDialog.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        link(DeviceStandIn.lock03);
        f.getView().findViewById(R.id.bt_offline_lock).performClick();
        assertEquals("离站确认功能需要开启定位功能", text(dialogView(), R.id.dialog_message));
        assertNull(f.mDialog);
        press(R.id.dialog_negative);

        // With GPS back on, the click sets sequence 219. The exception is expected while idleUntil
        // runs the looper, not during the click itself.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        f.getView().findViewById(R.id.bt_offline_lock).performClick();
        assertEquals(219, AppState.sequence);
        assertThrows(StringIndexOutOfBoundsException.class, () -> idleUntil(() -> f.mDialog == null));
    }

    /** 离站开锁：sequence 886 后 sendCommand() 读锁信息，其帧要用 DesCipher 的默认密钥（清空的字面量）加密，得 null，什么也没发出 */
    @Test
    public void leaveSiteButtonShowsOnBroadcastAndSendsTheCommand() {
        OfflineFragment f = offline();
        link(DeviceStandIn.lock02);
        // The VISIBILITYLZ broadcast is what makes the leave-site button visible.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.example.onlock.application.VISIBILITYLZ"));
        idle();
        View leave = f.getView().findViewById(R.id.bt_offline_lock_liz);
        assertEquals(View.VISIBLE, leave.getVisibility());
        // Counting lock02's received frames before the click, then again after settle(), shows
        // that pressing the button sets sequence 886 but delivers nothing to the device.
        int before = DeviceStandIn.lock02.received.size();
        leave.performClick();
        assertEquals(886, AppState.sequence);
        settle();
        assertEquals(before, DeviceStandIn.lock02.received.size());
    }
}
