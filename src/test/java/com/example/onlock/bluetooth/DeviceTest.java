/*
 * Drives the device picker, key connection failures and link loss under Robolectric, building
 * DeviceListActivity either directly or from the request that the main screen starts. Each test
 * starts from a login or a disabled adapter and performs one action. It then checks
 * AppState.connectedAddress, the key01 object's link, dialog text or list counts. inRange is the
 * shared helper that gives an extra device a name and adds it to the LE scanner's results, so a
 * later scan lists it.
 */
package com.example.onlock.bluetooth;

import static com.example.onlock.TestSupport.idleFor;
import static com.example.onlock.TestSupport.idleUntil;
import static com.example.onlock.device.DeviceStandIn.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.example.anzhiyun.R;
import com.example.onlock.util.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** 菜单的设备选择、连接失败、链路断开。 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest extends BleTest {

    /** 选中的“名称\n地址”在 onActivityResult 被 split("") 切成单字：地址成了 "G"，连接在 getRemoteDevice 处抛出。 */
    @Test
    public void pickerListsTheDevicesAndItsResultIsCutAtSplit() {
        login("admin");
        DeviceListActivity list = pick("JGKEY-01");
        assertEquals("JGKEY-01", AppState.currentKeyName);
        Intent result = shadowOf(list).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The extra joins the device name, a dash, the registered key name, a newline and the MAC.
        // Here the device name and key name are both JGKEY-01, giving "JGKEY-01-JGKEY-01", then a
        // newline, then 00:11:22:33:44:01.
        assertEquals("JGKEY-01-JGKEY-01\n" + "00:11:22:33:44:01", result.getStringExtra(BluetoothDevice.EXTRA_DEVICE));
        // receiveResult hands the picker's result back to main under the same request intent, and
        // the exception comes out of that handling. The assertions that follow therefore check the
        // state it left behind.
        assertThrows(IllegalArgumentException.class, () -> shadowOf(main).receiveResult(pickIntent, Activity.RESULT_OK, result));
        assertEquals("G", AppState.connectedAddress);
        assertTrue(!key01.connected());
    }

    /** 又一台设备在扫描范围里 */
    static void inRange(String name, String mac) {
        // The device returned for this MAC is named through its shadow, so the scan result below
        // reports that name.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        // The RSSI of -60 and timestamp 0 are fixed and the scan record is null, so the list has
        // only the device's name and address to work from.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -60, 0));
    }

    /** 扫描列表：登记的钥匙名称为空的不列出、不足 8 字的照样带上钥匙名；同名的两把锁都列出 */
    @Test
    public void scanListsNamelessShortAndSameNamedDevices() {
        login("admin");
        // A null name on KEY01 is the nameless case; that device must not show up in the list.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(KEY01_MAC)).setName(null);
        // JGKEY3 has fewer than eight characters; the contains check below shows it still gains
        // the registered key name after a dash.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(KEY03_MAC)).setName("JGKEY3");
        // A second device named JGLOCK03 at another MAC, so two locks share one name and both have
        // to be listed.
        inRange("JGLOCK03", "00:11:22:33:44:23");
        menu(R.id.bt_bluetooth);
        // The picker is started for a result from main, so its intent is taken from main's shadow
        // and the activity is built by hand.
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Four rows is the count left after the nameless key is dropped and the extra lock is
        // added.
        assertEquals(4, list.deviceAdapter.getCount());
        assertTrue(list.foundDevices.contains("JGKEY3-JGKEY-03\n" + KEY03_MAC));
        assertTrue(list.foundDevices.contains("JGLOCK03\n" + LOCK03_MAC));
    }

    /** 先点已停用的钥匙，再点未在平台注册的钥匙：照样拒绝 */
    @Test
    public void unregisteredKeyAfterADisabledOneIsRefused() {
        login("worker");
        // JGKEY-09 exists only for this test; picking it brings up the disabled-key dialog first.
        inRange("JGKEY-09", "00:11:22:33:44:09");
        DeviceListActivity list = pick("JGKEY-09");
        assertEquals("该钥匙(JGKEY-09-备用钥匙)已停用", dialogText(R.id.dialog_message));
        // The dialog is dismissed so that the next tap on the same list is handled.
        click(R.id.dialog_positive);
        // Tapping JGKEY-01 on the same list shows that the earlier refusal leaves nothing behind
        // that lets an unregistered key through.
        tap(list, "JGKEY-01");
        assertEquals("该钥匙未在平台注册", dialogText(R.id.dialog_message));
    }

    /** 蓝牙关着时打开列表：蓝牙打开，有“扫描”按钮；扫描不卡住界面，1 秒后列出；返回时扫描停止 */
    @Test
    public void scanWithBluetoothOffThenLeaveWithBack() {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // The adapter is disabled before setup, so the activity has to turn Bluetooth on and still
        // show the scan button.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ActivityController<DeviceListActivity> c = Robolectric.buildActivity(DeviceListActivity.class).setup();
        View scan = c.get().findViewById(R.id.button_scan);
        assertEquals(View.VISIBLE, scan.getVisibility());
        scan.performClick();
        // Wall-clock time is measured around idleFor(1000). A scan that blocked the main thread
        // would push the real elapsed time to a second, so staying under 1000 ms shows the screen
        // kept running.
        long start = System.currentTimeMillis();
        idleFor(1000);
        assertTrue("screen frozen", System.currentTimeMillis() - start < 1000);
        assertEquals(4, c.get().deviceListView.getCount());
        // A second click stops the scan before Back and the full teardown, after which the scanner
        // must hold no callbacks.
        scan.performClick();
        c.get().onBackPressed();
        c.pause().stop().destroy();
        assertTrue(shadowOf(scanner).getScanCallbacks().isEmpty());
    }

    @Test
    public void keyNotRegisteredForTheUserIsRefused() {
        login("worker");
        pick("JGKEY-01");
        // Besides the refusal, the dialog pre-fills key_mac with the MAC of the picked key.
        assertEquals("该钥匙未在平台注册", dialogText(R.id.dialog_message));
        assertEquals("00:11:22:33:44:01", ((EditText) dialog().findViewById(R.id.key_mac)).getText().toString());
    }

    @Test
    public void connectingASwitchedOffKeyFails() {
        login("admin");
        // With powered false the connection attempt fails, and connectedAddress must stay null
        // afterwards.
        key01.powered = false;
        keyTabConnect(0);
        toast("蓝牙连接失败");
        assertNull(AppState.connectedAddress);
    }

    @Test
    public void keyGoingAwayClearsTheConnection() {
        login("admin");
        keyTabConnect(0);
        toast("蓝牙钥匙已连接");
        // 别的蓝牙设备（耳机）断开：钥匙的连接不动
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")));
        // The broadcast receiver is given time to run before the test checks that the key link is
        // untouched.
        idleFor(100);
        assertEquals(KEY01_MAC, AppState.connectedAddress);
        assertTrue(key01.connected());
        // switchOff drops the link from the key's side, and the app must then clear both
        // AppState.connectedAddress and BluetoothService.bluetoothGatt.
        key01.switchOff();
        idleUntil(() -> AppState.connectedAddress == null && BluetoothService.bluetoothGatt == null);
    }
}
