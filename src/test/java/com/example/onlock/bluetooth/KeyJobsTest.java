/*
 * Exercises the key side of the Bluetooth flow. This covers connecting from the key tab, the setup
 * sent after connecting, records pushed by a key or stored on it, time sync, offline mode and task
 * pushes. Tests log in or go offline and link a key or lock by MAC. They then act through the
 * menu, the key and task lists, or a key's touch method. Results are checked through toasts, the
 * key object's fields, the server's log list and AppPrefs. openTask and text are local helpers.
 */
package com.example.onlock.bluetooth;

import static com.example.onlock.TestSupport.*;

import static com.example.onlock.TestSupport.idleUntil;
import static com.example.onlock.device.DeviceStandIn.PASSIVE_ID;
import static com.example.onlock.device.DeviceStandIn.key01;
import static com.example.onlock.device.DeviceStandIn.key03;
import static com.example.onlock.device.DeviceStandIn.passiveLock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.example.anzhiyun.R;
import com.example.onlock.activity.MainActivity;
import com.example.onlock.device.DeviceStandIn;
import com.example.onlock.activity.TaskLoadActivity;
import com.example.onlock.entity.LogOffLineInfo;
import com.example.onlock.entity.TasksInfo;
import com.example.onlock.util.AppPrefs;
import com.example.onlock.server.LockData;
import com.example.onlock.util.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** 蓝牙钥匙：钥匙页连接/断开、连接后的设置、操作记录上传、读 JGKEY-03 的离线日志。 */
@RunWith(RobolectricTestRunner.class)
public class KeyJobsTest extends BleTest {

    @Test
    public void keyTabConnectsJgkey01SetsItUpAndDisconnects() {
        login("admin");
        // The key's clock is set to an old value first, so the date check below proves that
        // connecting reset it.
        key01.setClock("20200101000000");
        keyTabConnect(0);
        toast("蓝牙钥匙已连接");
        // 电量、按服务器时间校时、在线模式、确认
        assertEquals(1, key01.mode);
        // Only the yyyyMMdd part is compared, so seconds passing during the test do not matter.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), key01.clock().substring(0, 8));
        // received counts every command the key got, so an added or dropped setup step changes
        // this number.
        assertEquals(4, key01.received.size());

        // keyTabConnect on a key that is already connected asks to disconnect, and the positive
        // button confirms it.
        keyTabConnect(0);
        click(R.id.dialog_positive);
        toast("钥匙已断开");
        idleUntil(() -> !key01.connected());
        assertNull(AppState.connectedAddress);
    }

    @Test
    public void jgkey03ConnectsAndItsStoredLogsAreUploaded() {
        login("admin");
        // Two stored records for the passive lock, ten minutes apart; reading them out must add
        // exactly two server logs.
        key03.addRecord(PASSIVE_ID, "20250101080000", 3, 1);
        key03.addRecord(PASSIVE_ID, "20250101081000", 4, 1);
        // The count is taken before connecting, so only this key's uploads are measured.
        int before = logCount();
        keyTabConnect(1);
        toast("蓝牙钥匙连接成功");
        // 心跳读电量，再一条条读出记录，读完一起上传
        idleUntil(() -> logCount() == before + 2);
        LockData.Log last = data().logs.get(data().logs.size() - 1);
        assertEquals(PASSIVE_ID, last.lockId);
        // 100 is the level reported by the heartbeat battery read.
        assertEquals(100, AppState.batteryLevel);
        // 之后又有一条日志上传失败：只存它，已上传的不再存
        link(DeviceStandIn.KEY01_MAC);
        toast("蓝牙钥匙已连接");
        // Stopping the server makes the next upload fail, which is how the new record ends up in
        // AppPrefs.
        server.stop();
        key01.touch(passiveLock);
        toast("网络异常，日志保存本地");
        // Exactly one saved entry, because the two logs uploaded earlier are not stored again.
        assertEquals(1, AppPrefs.loadOfflineLogs("logOffLineInfos").size());
    }

    /** 蓝牙服务还没绑上时查锁信息：提示未连接 */
    @Test
    public void lockInfoQueryBeforeTheServiceIsBound() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Marking BluetoothService unbindable makes binding fail. Clearing the static field
        // removes any service left from an earlier test.
        shadowOf(app).declareComponentUnbindable(new android.content.ComponentName(app, BluetoothService.class));
        MainActivity.bluetoothService = null;
        login("admin");
        menu(R.id.bt_search_lockinfo);
        toast("蓝牙未连接");
    }

    @Test
    public void recordPushedByTheKeyIsUploaded() {
        login("admin");
        keyTabConnect(0);
        toast("蓝牙钥匙已连接");
        // An authorisation for the passive lock with a start and an end time; the key clock set
        // next lies inside that window, so the touch opens the lock.
        key01.authorisations.add(new String[] { PASSIVE_ID, "20250102000000", "20250103000000" });
        key01.setClock("20250102030405");
        int before = logCount();
        // touch has the key meet the lock; the record it produces is uploaded and counted below.
        key01.touch(passiveLock);
        toast("日志上传成功");
        assertEquals(before + 1, logCount());
        LockData.Log last = data().logs.get(data().logs.size() - 1);
        assertEquals(PASSIVE_ID, last.lockId);
        assertTrue(passiveLock.doorOpen);
    }

    @Test
    public void offlineRecordIsKeptOnThePhone() {
        offline("admin");
        link(DeviceStandIn.KEY01_MAC);
        toast("蓝牙钥匙已连接");
        key01.authorisations.add(new String[] { PASSIVE_ID, "20250102000000", "20250103000000" });
        key01.setClock("20250102030405");
        key01.touch(passiveLock);
        toast("离线开锁，日志保存本地");
        List<LogOffLineInfo> kept = AppPrefs.loadPendingLogs("logOffLineInfo");
        assertEquals(1, kept.size());
        // The kept entry takes the key's clock as its operation time and the passive lock's ID as
        // its lock code.
        assertEquals("20250102030405", kept.get(0).getOperation_time());
        assertEquals(PASSIVE_ID, kept.get(0).getLockcode());
    }

    @Test
    public void keyTimeSyncFromTheMenu() {
        login("admin");
        keyTabConnect(0);
        toast("蓝牙钥匙已连接");
        // The clock is set after connecting, so the sync done on connect cannot hide whether the
        // menu's sync works.
        key01.setClock("20200101000000");
        menu(R.id.bt_key_timing);
        toast("钥匙校时成功");
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), key01.clock().substring(0, 8));
    }

    /** 钥匙初始化用 DesCipher 的默认密钥加密用户ID：密钥文字被清空，加密得 null，命令发不出去。 */
    @Test
    public void keyInitStopsAtTheEmptiedDesKey() {
        login("admin");
        keyTabConnect(0);
        toast("蓝牙钥匙已连接");
        // Commands already received serve as a baseline, so any init command sent would raise the
        // count.
        int sent = key01.received.size();
        menu(R.id.bt_key_init);
        toast("蓝牙钥匙未连接");
        assertEquals(sent, key01.received.size());
        // owner staying 0 shows that no user ID reached the key.
        assertEquals(0, key01.owner);
    }

    @Test
    public void keyOfflineModeFromTheKeyTab() {
        login("admin");
        keyTabConnect(0);
        toast("蓝牙钥匙已连接");
        ListView keys = main.findViewById(R.id.xListView_key);
        // Clicking the connected key's row opens its options; the first positive click picks
        // offline mode and the second confirms the warning shown.
        keys.performItemClick(keys.getAdapter().getView(0, null, keys), 0, 0);
        click(R.id.dialog_positive); // 开启脱机
        assertEquals("脱机开锁后请及时上传日志", dialogText(R.id.key_connet));
        click(R.id.dialog_positive);
        toast("脱机设置成功");
        // mode moves from 1, set on connect, to 0, and the app stores istuoji as the string
        // "true".
        assertEquals(0, key01.mode);
        assertEquals("true", AppPrefs.getString("istuoji"));
    }

    /** JGKEY-03 开启脱机：选一个钥匙任务，把任务和它的锁写进钥匙。 */
    @Test
    public void jgkey03OfflineModeWritesTheTaskToTheKey() {
        synchronized (data()) {
            // Task 4 gets status 3 before login, so the task list loaded afterwards already shows
            // it as pushed.
            data().task(4).task_status = 3;
        }
        login("admin");
        main.findViewById(R.id.rb_task).performClick();
        // The tasks must be in AppPrefs before the key needs them for offline mode.
        idleUntil(() -> AppPrefs.loadTasks("ordinaryTasklist") != null);
        // pick only records the key name here; the link itself is made by link.
        pick("JGKEY-03");
        link(DeviceStandIn.KEY03_MAC);
        // Two commands mark the end of JGKEY-03's connect sequence, and the key tab is used only
        // after that.
        idleUntil(() -> key03.received.size() == 2);
        settle();
        ListView keys = main.findViewById(R.id.xListView_key);
        // Row 1 of the key tab is JGKEY-03.
        keys.performItemClick(keys.getAdapter().getView(1, null, keys), 1, 1);
        settle();
        click(R.id.dialog_positive); // 开启脱机
        click(R.id.dialog_positive);
        waitDialog("请选择你要脱机的任务");
        ListView tasks = dialog().findViewById(R.id.lv_task);
        tasks.performItemClick(tasks.getAdapter().getView(0, null, tasks), 0, 0);
        toast("脱机设置成功");
        // The key receives exactly the lock list of the chosen task, which is the passive lock
        // alone.
        assertEquals(java.util.Collections.singletonList(PASSIVE_ID), key03.taskLocks);
    }

    /** 钥匙菜单作业对别的设备：锁连着时钥匙作业、钥匙连着时锁作业都说“未连接”；什么都没连时也一样。 */
    @Test
    public void menuJobsRefuseTheWrongDeviceKind() {
        login("admin");
        // Nothing is linked yet, so even the lock-info query is refused.
        menu(R.id.bt_search_lockinfo);
        toast("蓝牙未连接");
        link(DeviceStandIn.LOCK03_MAC);
        toast("蓝牙锁连接成功");
        menu(R.id.bt_key_timing);
        toast("蓝牙钥匙未连接");
        menu(R.id.bt_key_init);
        toast("蓝牙钥匙未连接");
        // Linking JGKEY-03 replaces the lock, so the lock-only jobs are refused from here on.
        link(DeviceStandIn.KEY03_MAC);
        menu(R.id.bt_ftsc);
        toast("蓝牙锁未连接");
        menu(R.id.bt_bluetooth_key);
        toast("蓝牙锁未连接");
    }

    /** 任务页点钥匙任务，输入命令号下发：授权写进钥匙，任务变成已下发；连着的是锁时不下发。 */
    @Test
    public void taskAuthorisationsArePushedToTheKey() {
        login("admin");
        keyTabConnect(0);
        toast("蓝牙钥匙已连接");
        TaskLoadActivity load = openTask(3);
        type(load, R.id.et_input_time, "200003");
        load.findViewById(R.id.load).performClick();
        toast("任务下发成功");
        // Once the key accepts the authorisation, the server sets task 3 to status 3.
        assertEquals(3, data().task(3).task_status);
        assertEquals(PASSIVE_ID, key01.authorisations.get(0)[0]);

        // With a lock linked instead, the same push is refused and key01 keeps only its first
        // authorisation.
        link(DeviceStandIn.LOCK03_MAC);
        load = openTask(3);
        type(load, R.id.et_input_time, "200003");
        load.findViewById(R.id.load).performClick();
        toast("蓝牙钥匙未连接");
        assertEquals(1, key01.authorisations.size());
    }

    /**
     * Finds the row by task ID rather than by position. The task must be in the list, since the
     * loop stops only on a match.
     */
    private TaskLoadActivity openTask(int taskId) {
        main.findViewById(R.id.rb_task).performClick();
        ListView tasks = main.findViewById(R.id.xListView_task);
        // Waits until the adapter exists and has more than one row before searching it.
        idleUntil(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() > 1);
        int row = 0;
        while (((TasksInfo.TasksBean) tasks.getAdapter().getItem(row)).getTask_id() != taskId) {
            row++;
        }
        tasks.performItemClick(tasks.getAdapter().getView(row, null, tasks), row, row);
        // The task click starts TaskLoadActivity, which is built from that same intent so it gets
        // the task's extras.
        Intent i = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(TaskLoadActivity.class, i).setup().get();
    }

    /** JGKEY-03 碰到锁：读锁记录，按钥匙任务（任务页载入的）开锁并上传；电量低时先警告。 */
    @Test
    public void jgkey03TouchingALockOpensItByItsTask() {
        synchronized (data()) {
            data().task(4).task_status = 3; // 钥匙任务已下发
            data().task(2).keys_id = 2; // 同一把钥匙的另一个任务，锁不同：不再发开锁
        }
        login("admin");
        main.findViewById(R.id.rb_task).performClick();
        idleUntil(() -> AppPrefs.loadTasks("ordinaryTasklist") != null);
        pick("JGKEY-03"); // 记下钥匙名；选择结果被 split("") 切碎，见 DeviceTest
        link(DeviceStandIn.KEY03_MAC);
        toast("蓝牙钥匙连接成功");
        idleUntil(() -> key03.received.size() == 2); // 心跳、读日志
        settle();
        int before = logCount();
        key03.touch(passiveLock);
        toast("日志上传成功");
        assertTrue(passiveLock.doorOpen);
        assertEquals(before + 1, logCount());
        assertEquals(PASSIVE_ID, data().logs.get(data().logs.size() - 1).lockId);
        assertEquals(1, key03.records.size());

        // With battery 0, the next touch must raise the low-battery dialog. Every shown dialog is
        // searched, because others may be open too.
        key03.battery = 0;
        key03.touch(passiveLock);
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(
                d -> d.isShowing() && "蓝牙钥匙电量低".equals(text(d, R.id.dialog_message))));
    }

    /**
     * Returns null when the dialog has no such view, so the search above just skips dialogs with
     * other layouts.
     */
    static String text(android.app.Dialog d, int id) {
        android.widget.TextView v = d.findViewById(id);
        return v == null ? null : v.getText().toString();
    }
}
