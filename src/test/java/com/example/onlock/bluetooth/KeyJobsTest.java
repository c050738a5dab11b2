package com.example.onlock.bluetooth;

import static com.example.onlock.TestSupport.idleUntil;
import static com.example.onlock.device.DeviceStandIn.PASSIVE_ID;
import static com.example.onlock.device.DeviceStandIn.key01;
import static com.example.onlock.device.DeviceStandIn.key03;
import static com.example.onlock.device.DeviceStandIn.passiveLock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.anzhiyun.R;
import com.example.onlock.server.LockData;
import com.example.onlock.util.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 蓝牙钥匙：钥匙页连接/断开、连接后的设置、操作记录上传、读 JGKEY-03 的离线日志。 */
@RunWith(RobolectricTestRunner.class)
public class KeyJobsTest extends BleTest {

    @Test
    public void keyTabConnectsJgkey01SetsItUpAndDisconnects() {
        login("admin");
        key01.setClock("20200101000000");
        keyTabConnect(0);
        toast("蓝牙钥匙已连接");
        // 电量、按服务器时间校时、在线模式、确认
        assertEquals(1, key01.mode);
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), key01.clock().substring(0, 8));
        assertEquals(4, key01.received.size());

        keyTabConnect(0);
        click(R.id.dialog_positive);
        toast("钥匙已断开");
        idleUntil(() -> !key01.connected());
        assertNull(AppState.phoneNumber);
    }

    @Test
    public void jgkey03ConnectsAndItsStoredLogsAreUploaded() {
        login("admin");
        key03.addRecord(PASSIVE_ID, "20250101080000", 3, 1);
        key03.addRecord(PASSIVE_ID, "20250101081000", 4, 1);
        int before = logCount();
        keyTabConnect(1);
        toast("蓝牙钥匙连接成功");
        // 心跳读电量，再一条条读出记录，读完一起上传
        idleUntil(() -> logCount() == before + 2);
        LockData.Log last = data().logs.get(data().logs.size() - 1);
        assertEquals(PASSIVE_ID, last.lockId);
        assertEquals(100, AppState.sendCount);
    }

    @Test
    public void recordPushedByTheKeyIsUploaded() {
        login("admin");
        keyTabConnect(0);
        toast("蓝牙钥匙已连接");
        key01.authorisations.add(new String[] { PASSIVE_ID, "20250102000000", "20250103000000" });
        key01.setClock("20250102030405");
        int before = logCount();
        key01.touch(passiveLock);
        toast("日志上传成功");
        assertEquals(before + 1, logCount());
        LockData.Log last = data().logs.get(data().logs.size() - 1);
        assertEquals(PASSIVE_ID, last.lockId);
        assertTrue(passiveLock.doorOpen);
    }
}
