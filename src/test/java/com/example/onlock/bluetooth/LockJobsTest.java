/*
 * Runs the lock-side Bluetooth jobs against lock03 and lock02, each after a login and a link. The
 * jobs covered are opening by task, super-user opening with an SMS code, leave-site confirmation,
 * lock info, encoding and position upload. openByTask drives the task dialog and lockTab drives
 * the lock tab. lastLog reads the newest server log, and slots rewrites the pending task times.
 * Results are checked through toasts, the lock objects' fields and the server's logs and lock
 * records.
 */
package com.example.onlock.bluetooth;

import static com.example.onlock.TestSupport.idleUntil;
import static com.example.onlock.device.DeviceStandIn.LOCK02_MAC;
import static com.example.onlock.device.DeviceStandIn.LOCK03_ID;
import static com.example.onlock.device.DeviceStandIn.LOCK03_MAC;
import static com.example.onlock.device.DeviceStandIn.lock02;
import static com.example.onlock.device.DeviceStandIn.lock03;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.example.anzhiyun.R;
import com.example.onlock.entity.TasksInfo;
import com.example.onlock.server.LockData;
import com.example.onlock.util.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 蓝牙锁：按任务开锁、超级用户开门、离站确认、查锁信息、编码、读锁ID传位置。 */
@RunWith(RobolectricTestRunner.class)
public class LockJobsTest extends BleTest {

    /**
     * Reads the newest log while synchronized on data(), the same object the tests lock when they
     * change it.
     */
    LockData.Log lastLog() {
        synchronized (data()) {
            return data().logs.get(data().logs.size() - 1);
        }
    }

    /** 菜单“蓝牙开锁”：等任务列表对话框，点第 row 个任务 */
    void openByTask(int row) {
        // The dialog shown before is remembered, so the wait below only matches a new, showing
        // dialog that has the task list.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        menu(R.id.bt_bluetooth_key);
        idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lv_task) != null);
        ListView tasks = dialog().findViewById(R.id.lv_task);
        tasks.performItemClick(tasks.getAdapter().getView(row, null, tasks), row, row);
    }

    @Test
    public void jglock03IsOpenedByTask() {
        LockData.Slot later = new LockData.Slot(); // 第二个时段在后面：在第一个时段里开
        later.start_time = data().time(600);
        later.end_time = data().time(720);
        data().task(9).slots.add(later);
        login("worker");
        // The worker's tasks must be in AppState.pendingTasks before the lock is linked.
        idleUntil(() -> !AppState.pendingTasks.isEmpty());
        link(LOCK03_MAC);
        toast("蓝牙锁连接成功");
        int before = logCount();
        openByTask(0);
        toast("日志上传成功");
        assertTrue(lock03.doorOpen);
        // Exactly one new log is added, and it carries lock03's ID.
        assertEquals(before + 1, logCount());
        assertEquals(LOCK03_ID, lastLog().lockId);
    }

    /** 任务列表里复用的行：一段时间的任务不留上一个任务（2 号柜检修）的第二段时间。 */
    @Test
    public void aReusedTaskRowShowsOnlyItsOwnTimes() {
        synchronized (data()) {
            // Giving task 2 to user 2 puts two tasks in the worker's list.
            data().task(2).user_id = 2;
        }
        login("worker");
        idleUntil(() -> AppState.pendingTasks.size() == 2);
        link(LOCK03_MAC);
        toast("蓝牙锁连接成功");
        menu(R.id.bt_bluetooth_key);
        waitDialog("任务列表");
        ListView tasks = dialog().findViewById(R.id.lv_task);
        // Picks whichever row has more than one time slot, since the test does not fix their
        // order.
        int two = ((TasksInfo.TasksBean) tasks.getAdapter().getItem(0)).getTask_time().size() > 1 ? 0 : 1;
        View row = tasks.getAdapter().getView(two, null, tasks);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_time2).getVisibility());
        // The two-slot row is passed back as convertView, to check that the reused view hides
        // ll_time2 again.
        assertEquals(View.GONE, tasks.getAdapter().getView(1 - two, row, tasks).findViewById(R.id.ll_time2).getVisibility());
    }

    /** 载入任务后任务时间变了（还没到 / 已过）；锁未编码时读锁就停下。 */
    @Test
    public void taskTimeNotYetOrPastAndLockNotEncoded() {
        login("worker");
        idleUntil(() -> !AppState.pendingTasks.isEmpty());
        link(LOCK03_MAC);
        // slots rewrites every pending task's times, so both refusals come from the time alone:
        // first in the future, then in the past.
        slots("2999-01-01 00:00:00", "2999-01-02 00:00:00");
        openByTask(0);
        toast("任务时间未到");
        slots("2000-01-01 00:00:00", "2000-01-02 00:00:00");
        openByTask(0);
        toast("任务时间已过");
        assertFalse(lock03.doorOpen);

        // With installed at 0, the lock read stops before any task dialog appears.
        lock03.installed = 0;
        menu(R.id.bt_bluetooth_key);
        toast("锁具未安装");
    }

    /**
     * Edits the TaskTimeBean objects in place; they are the ones AppState.pendingTasks holds, so
     * the next openByTask sees the new times.
     */
    static void slots(String start, String end) {
        for (TasksInfo.TasksBean t : AppState.pendingTasks) {
            for (TasksInfo.TasksBean.TaskTimeBean slot : t.getTask_time()) {
                slot.setStart_time(start);
                slot.setEnd_time(end);
            }
        }
    }

    /** JGLOCK-02 的锁信息用 DesCipher 的默认密钥（密钥文字被清空）：读锁命令做不出来，按任务开锁停在第一步。 */
    @Test
    public void jglock02UnlockStopsAtTheEmptiedDesKey() {
        login("worker");
        link(LOCK02_MAC);
        toast("蓝牙锁连接成功");
        menu(R.id.bt_bluetooth_key);
        toast("蓝牙锁未连接");
        // No command reached lock02 and its door stays shut.
        assertTrue(lock02.received.isEmpty());
        assertFalse(lock02.doorOpen);
    }

    @Test
    public void superUserOpensTheLockAfterTheSmsCode() {
        login("admin");
        link(LOCK03_MAC);
        menu(R.id.bt_bluetooth_key);
        assertEquals("超级用户认证", dialogText(R.id.dialog_title));
        click(R.id.bt_getpassword);
        // Waits for the server to hold a code under key 1, then types that code into the password
        // field.
        idleUntil(() -> data().openDoorCodes.get(1) != null);
        ((android.widget.EditText) dialog().findViewById(R.id.et_superpassword)).setText(String.valueOf(data().openDoorCodes.get(1)));
        click(R.id.dialog_positive);
        toast("日志上传成功");
        assertTrue(lock03.doorOpen);
        assertEquals(LOCK03_ID, lastLog().lockId);
    }

    @Test
    public void leaveSiteConfirmedWhenTheDoorIsClosed() {
        login("admin");
        link(LOCK03_MAC);
        // With the door open the confirmation fails; after closing it, the same menu action
        // succeeds.
        lock03.doorOpen = true;
        menu(R.id.bt_ftsc);
        toast("离站确认失败，请检查门锁是否锁好");
        lock03.doorOpen = false;
        menu(R.id.bt_ftsc);
        toast("离站日志上传成功");
        // The log written is the close-lock type, with lock03's ID.
        assertEquals("蓝牙关锁", lastLog().logs_task_type);
        assertEquals(LOCK03_ID, lastLog().lockId);
    }

    @Test
    public void lockInfoQueryShowsTheServersLockName() {
        login("admin");
        link(LOCK03_MAC);
        menu(R.id.bt_search_lockinfo);
        waitDialog("锁具信息");
        // The message joins the lock's name and its area from the server data, separated by a
        // newline.
        assertEquals("锁名称:2号机柜锁\n上海市/浦东站", dialogText(R.id.dialog_message));
    }

    /** 锁具页：点第 id 个锁（列表有一行头），在详情里点 button */
    void lockTab(int id, int button) {
        main.findViewById(R.id.rb_lockset).performClick();
        ListView locks = main.findViewById(R.id.xListView_lockset);
        // Needs more rows than id because of the header row, so lock id sits at position id.
        idleUntil(() -> locks.getAdapter() != null && locks.getAdapter().getCount() > id);
        locks.performItemClick(locks.getAdapter().getView(id, null, locks), id, id);
        click(button);
    }

    /**
     * 锁把编码写进去了；上传时 uploadLockCode 的 connectedName.contains("")（清空的字面量）总是真，
     * 按 JGLOCK-02 的型号和 lockUniqueId 上传，服务器拒绝：编码在这里停下。
     */
    @Test
    public void lockTabEncodingStopsAtTheEmptiedContains() {
        synchronized (data()) {
            // Both locks' type codes are set before login, when the lock tab loads them.
            data().lock(5).type_code = "jagon-2";
            data().lock(6).type_code = "jagon-2";
        }
        // A 32-character lock ID and installed 0 make lock03 a lock that the encode job will write
        // to.
        lock03.lockId = "C1C2C3C4C5C6C7C8C9CACBCCCDCECFD0";
        lock03.installed = 0;
        login("admin");
        link(LOCK03_MAC);
        lockTab(5, R.id.bt_lock_number);
        toast("编码失败，钥匙与锁具未连接");
        // The lock ends with installed 2 while the server keeps lock 5 as not encoded.
        assertEquals(2, lock03.installed);
        assertEquals("未编码", data().lock(5).status());
        // 锁已编码：不再写
        lockTab(6, R.id.bt_lock_number);
        // lock03 is now encoded, so encoding lock 6 stops at the lock and leaves the server record
        // unchanged.
        toast("锁具已编码");
        assertEquals("未编码", data().lock(6).status());
    }

    @Test
    public void lockIdIsReadForThePositionUpload() {
        login("admin");
        link(LOCK03_MAC);
        lockTab(2, R.id.bt_look_location);
        toast("位置上传成功");
        // A non-zero latitude shows the position reached the server.
        assertTrue(data().lock(2).latitude != 0);
        lockTab(1, R.id.bt_look_location);
        // Lock 1's record does not match the linked lock03, so the upload is refused.
        toast("锁具不匹配");
        // JGLOCK-02：读锁ID要用清空了密钥的 DesCipher，发不出去；复位后重连
        link(LOCK02_MAC);
        lockTab(1, R.id.bt_look_location);
        shown("蓝牙未连接");
        assertTrue(lock02.received.isEmpty());
    }
}
