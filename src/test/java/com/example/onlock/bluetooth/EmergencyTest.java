/*
 * Opens the two offline emergency-unlock screens directly, after an offline login and a link to a
 * key or a lock. Each test checks the screen's one action, then its countdown. runOutTheTime is
 * the shared ending: it advances the main looper by ten minutes, then expects the expired-password
 * text and a disabled task button.
 */
package com.example.onlock.bluetooth;

import static com.example.onlock.TestSupport.*;

import static com.example.onlock.TestSupport.idleUntil;
import static com.example.onlock.device.DeviceStandIn.KEY01_MAC;
import static com.example.onlock.device.DeviceStandIn.LOCK03_MAC;
import static com.example.onlock.device.DeviceStandIn.key01;
import static com.example.onlock.device.DeviceStandIn.lock03;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.activity.EmergencyBluetoothLockActivity;
import com.example.onlock.activity.EmergencyUnlockActivity;
import com.example.onlock.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * 离线应急开锁的两个界面（10 分钟倒计时）。离线页进入它们要先过密码，那里停在 Md5Util 清空的算法名，
 * 所以这里在离线主界面连上设备后直接打开界面。
 */
@RunWith(RobolectricTestRunner.class)
public class EmergencyTest extends BleTest {

    static void runOutTheTime(Activity a) {
        // Idling the main looper by this duration runs the scheduled countdown ticks at once, with
        // no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals("密码的有效时间已到，请重新获取密码", text(a, R.id.tv_time));
        assertFalse(a.findViewById(R.id.bt_task).isEnabled());
    }

    @Test
    public void emergencyUnlockPushesATaskToTheKeyUntilTheTimeRunsOut() {
        offline("admin");
        link(KEY01_MAC);
        toast("蓝牙钥匙已连接");
        EmergencyUnlockActivity e = Robolectric.buildActivity(EmergencyUnlockActivity.class).setup().get();
        // A countdown reading 09:5x shows the timer started from ten minutes and has begun
        // ticking.
        idleUntil(() -> text(e, R.id.tv_time).startsWith("离线开锁功能还剩：09:5"));
        // 读锁信息用 DesCipher 的默认密钥：发不出去
        e.findViewById(R.id.bt_lockinfo).performClick();
        toast("钥匙未连接");
        e.findViewById(R.id.bt_task).performClick();
        // The push is judged by the screen text, and then by key01 holding exactly one
        // authorisation.
        idleUntil(() -> "任务下发成功".equals(text(e, R.id.tv_lockinfo)));
        assertEquals(1, key01.authorisations.size());
        runOutTheTime(e);
    }

    @Test
    public void emergencyLockScreenOpensTheLockAndKeepsTheLog() {
        offline("admin");
        link(LOCK03_MAC);
        toast("蓝牙锁连接成功");
        EmergencyBluetoothLockActivity e = Robolectric.buildActivity(EmergencyBluetoothLockActivity.class).setup().get();
        idleUntil(() -> text(e, R.id.tv_time).startsWith("离线开锁功能还剩：09:5"));
        e.findViewById(R.id.bt_task).performClick();
        toast("离线开锁，日志保存本地");
        // The lock opens, and exactly one pending entry is kept in AppPrefs under logOffLineInfo.
        assertTrue(lock03.doorOpen);
        assertEquals(1, AppPrefs.loadPendingLogs("logOffLineInfo").size());
        runOutTheTime(e);
    }
}
