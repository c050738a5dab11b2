package com.example.onlock.bluetooth;

import static com.example.onlock.TestSupport.idleUntil;
import static com.example.onlock.device.DeviceStandIn.key01;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.EditText;

import com.example.anzhiyun.R;
import com.example.onlock.util.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 菜单的设备选择、连接失败、链路断开。 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest extends BleTest {

    /** 选中的“名称\n地址”在 onActivityResult 被 split("") 切成单字：地址成了 "G"，连接在 getRemoteDevice 处抛出。 */
    @Test
    public void pickerListsTheDevicesAndItsResultIsCutAtSplit() {
        login("admin");
        DeviceListActivity list = pick("JGKEY-01");
        assertEquals("JGKEY-01", AppState.avatarUrl);
        Intent result = shadowOf(list).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("JGKEY-01-JGKEY-01\n" + "00:11:22:33:44:01", result.getStringExtra(BluetoothDevice.EXTRA_DEVICE));
        assertThrows(IllegalArgumentException.class, () -> shadowOf(main).receiveResult(pickIntent, Activity.RESULT_OK, result));
        assertEquals("G", AppState.phoneNumber);
        assertTrue(!key01.connected());
    }

    @Test
    public void keyNotRegisteredForTheUserIsRefused() {
        login("worker");
        pick("JGKEY-01");
        assertEquals("该钥匙未在平台注册", dialogText(R.id.dialog_message));
        assertEquals("00:11:22:33:44:01", ((EditText) dialog().findViewById(R.id.key_mac)).getText().toString());
    }

    @Test
    public void connectingASwitchedOffKeyFails() {
        login("admin");
        key01.powered = false;
        keyTabConnect(0);
        toast("蓝牙连接失败");
        assertNull(AppState.phoneNumber);
    }

    @Test
    public void keyGoingAwayClearsTheConnection() {
        login("admin");
        keyTabConnect(0);
        toast("蓝牙钥匙已连接");
        key01.switchOff();
        idleUntil(() -> AppState.phoneNumber == null && BluetoothService.bluetoothGatt == null);
    }
}
