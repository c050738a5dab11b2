/*
 * Tests the task-issuing screen, TaskLoadActivity. Each test sets the connected key's name and
 * address in AppState and opens the screen the way a task row would: all of the user's tasks go
 * into AppState.currentTasks, plus the row position. It then types a command number and presses
 * load. The checks cover the task status on the server, the toast, whether the screen finishes,
 * AppState.pendingTasks, the saved preferences, and how many REFRESHVIEW_TASK broadcasts were
 * sent.
 */
package com.example.onlock.screens;

import static com.example.onlock.TestSupport.*;

import static com.example.onlock.TestSupport.idleUntil;
import static com.example.onlock.TestSupport.latestToast;
import static com.example.onlock.screens.TaskAuditTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.example.anzhiyun.R;
import com.example.onlock.activity.OrderTaskActivity;
import com.example.onlock.activity.TaskLoadActivity;
import com.example.onlock.api.ServerApi;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.entity.TasksInfo;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.util.AppPrefs;
import com.example.onlock.util.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** 任务下发：命令号校验、下载与任务列表刷新（蓝牙锁任务、JGKEY-03 钥匙任务）、各种拒绝。 */
@RunWith(RobolectricTestRunner.class)
public class TaskLoadTest extends ScreenTest {
    /**
     * Incremented by the receiver that countTaskTabRefreshes registers. Each test runs on a new
     * instance, so the count starts at 0.
     */
    private int taskTabRefreshes;

    /** 像任务页点一行那样打开：用户的全部任务放进 AppState.currentTasks，position 为该任务的行 */
    private TaskLoadActivity openTask(UserInfo u, int taskId) {
        // A one-element array lets the lambda store the result. The error callback is empty, so a
        // failed request would leave idleUntil waiting.
        TasksInfo[] got = new TasksInfo[1];
        ServerApi.findTask(u.getUser().getUser_id(), 0, null, null, r -> got[0] = r, e -> { });
        idleUntil(() -> got[0] != null);
        // Finds the row of taskId by walking the list. The task must be present; otherwise get
        // throws once pos runs past the end.
        int pos = 0;
        while (got[0].getTasks().get(pos).getTask_id() != taskId) {
            pos++;
        }
        // Set before open because the screen reads the task at the given position from this field.
        AppState.currentTasks = got[0];
        return open(TaskLoadActivity.class, new Intent().putExtra("position", pos).putExtra("userInfo", u));
    }

    @Before
    public void countTaskTabRefreshes() {
        // JUnit runs the superclass @Before first. This receiver is therefore registered after
        // resetBroadcasts has cleared the old ones.
        LocalBroadcastManager.getInstance(BaseApplication.context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                taskTabRefreshes++;
            }
        }, new IntentFilter("com.example.onlock.application.REFRESHVIEW_TASK"));
    }

    private static void load(TaskLoadActivity a, String number) {
        // Fills the command-number field, then presses load to submit it.
        type(a, R.id.et_input_time, number);
        a.findViewById(R.id.load).performClick();
    }

    private static void keyConnected(String name, String address) {
        // Sets the two AppState fields the screen reads for the connected key, with no Bluetooth
        // involved.
        AppState.connectedName = name;
        AppState.connectedAddress = address;
    }

    @Test
    public void bleLockTaskIsDownloadedAndThePendingTasksRefreshed() {
        // Status 2 makes task 1 show as not issued, so the load goes through.
        data().task(1).task_status = 2;
        TaskLoadActivity a = openTask(login("admin"), 1);
        assertEquals("未下发", text(a.getWindow().getDecorView(), R.id.tv_status));
        // A BLE lock task shows no key line.
        assertEquals(View.GONE, a.findViewById(R.id.tv_key).getVisibility());
        load(a, "100001");
        // The loading dialog must already be showing right after the click, before any response is
        // handled.
        assertEquals("正在下发", loading());
        idleUntil(a::isFinishing);
        assertEquals("任务下发成功", latestToast());
        assertEquals(3, data().task(1).task_status);
        // 未过期的已下发蓝牙锁任务（8 已过期）
        List<Integer> ids = new ArrayList<>();
        for (TasksInfo.TasksBean t : AppState.pendingTasks) {
            ids.add(t.getTask_id());
        }
        // Only tasks 2 and 1 remain, in that order.
        assertEquals(List.of(2, 1), ids);
        assertEquals(1, taskTabRefreshes);
        assertNull(loading());
    }

    @Test
    public void jgkey03TaskIsDownloadedAndSavedForTheTaskTab() {
        keyConnected("JGKEY-03", "00:11:22:33:44:03");
        // The connected key's name appears on the screen. Its address is what later lets the issue
        // go through for task 4.
        TaskLoadActivity a = openTask(login("admin"), 4);
        assertEquals("JGKEY-03", text(a.getWindow().getDecorView(), R.id.tv_key));
        load(a, "200004");
        idleUntil(a::isFinishing);
        assertEquals("任务下发成功", latestToast());
        assertEquals(3, data().task(4).task_status);
        // Issued key tasks are kept in preferences under "ordinaryTasklist"; here that holds
        // exactly task 4.
        List<TasksInfo.TasksBean> saved = AppPrefs.loadTasks("ordinaryTasklist");
        assertEquals(1, saved.size());
        assertEquals(4, saved.get(0).getTask_id());
        assertEquals(1, taskTabRefreshes);
    }

    @Test
    public void jgkey03TaskFromTheOrderListRefreshesThatList() {
        // Task 6 is made issuable and given keys_id 2. It is then issued starting from the order
        // list, so that list's own refresh can be checked.
        data().task(6).task_status = 2;
        data().task(6).keys_id = 2;
        keyConnected("JGKEY-03", "00:11:22:33:44:03");
        OrderTaskActivity orders = OrderTaskTest.openOrders(login("admin"));
        ListView list = orders.findViewById(R.id.xListView_otask);
        idleUntil(() -> list.getAdapter() != null);
        list.performItemClick(row(list, 0), 0, 0);
        TaskLoadActivity a = open(TaskLoadActivity.class, shadowOf(orders).getNextStartedActivity());
        load(a, "300006");
        idleUntil(a::isFinishing);
        assertEquals("任务下发成功", latestToast());
        // Issuing updates AppState.finishedTasks, and the still-open order list then shows task 6
        // as issued.
        assertEquals(6, AppState.finishedTasks.get(0).getTask_id());
        idleUntil(() -> "已下发".equals(text(row(list, 0), R.id.tv_show_status)));
    }

    @Test
    public void keyNotConnectedNotMatchingOrLocksMissingAreRefused() {
        UserInfo u = login("admin");
        // Each case holds a key name, an address and the expected toast. The third case has the
        // JGKEY-03 name but a different address from the one the success test uses.
        String[][] cases = {
                {"JGLOCK-02", "00:11:22:33:44:12", "蓝牙钥匙未连接"},
                {"JGLOCK03", "00:11:22:33:44:13", "蓝牙钥匙未连接"},
                {"JGKEY-03", "00:11:22:33:44:01", "蓝牙钥匙未连接或不匹配"}};
        for (String[] c : cases) {
            keyConnected(c[0], c[1]);
            TaskLoadActivity a = openTask(u, 4);
            load(a, "200004");
            idle();
            // A refusal shows its toast with no loading dialog left and keeps the screen open.
            assertEquals(c[2], latestToast());
            assertNull(loading());
            assertFalse(a.isFinishing());
        }
        // Once task 4 has no locks, the load is refused. The screen finishes and the status on the
        // server stays 2.
        data().task(4).locks.clear();
        keyConnected("JGKEY-03", "00:11:22:33:44:03");
        TaskLoadActivity a = openTask(u, 4);
        load(a, "200004");
        idle();
        assertEquals("锁具不存在或已删除", latestToast());
        assertTrue(a.isFinishing());
        assertEquals(2, data().task(4).task_status);
    }

    @Test
    public void wrongNumberNoServiceAndNetworkErrorEndTheScreen() {
        UserInfo u = login("admin");
        data().task(1).task_status = 2;
        TaskLoadActivity ble = openTask(u, 1);
        // A wrong number finishes the screen with the check-failed toast. This holds for the BLE
        // lock task and for the key task, whose status stays 2.
        load(ble, "999999");
        idleUntil(ble::isFinishing);
        assertEquals("命令号校验失败", latestToast());
        keyConnected("JGKEY-03", "00:11:22:33:44:03");
        TaskLoadActivity key = openTask(u, 4);
        load(key, "123");
        idleUntil(key::isFinishing);
        assertEquals("命令号校验失败", latestToast());
        assertEquals(2, data().task(4).task_status);

        // JGKEY-01 的授权要经蓝牙服务推给钥匙，没有服务就失败
        keyConnected("JGKEY-01", "00:11:22:33:44:01");
        // Task 3 is issued with JGKEY-01 connected, while bluetoothService is still null from
        // startServer.
        TaskLoadActivity other = openTask(u, 3);
        load(other, "200003");
        idleUntil(other::isFinishing);
        assertEquals("任务下发失败", latestToast());

        // The screen is opened while the server is up so the task list loads. Stopping the server
        // afterwards makes only the load request fail.
        TaskLoadActivity offline = openTask(u, 1);
        server.stop();
        load(offline, "100001");
        idleUntil(offline::isFinishing);
        assertEquals("网络异常", latestToast());
    }

    @Test
    public void turningTheScreenKeepsTheTask() {
        TaskLoadActivity a = openTask(login("admin"), 4);
        // recreate() destroys and rebuilds the activity with the same intent, as a rotation would,
        // and the task must still be shown.
        a = Robolectric.buildActivity(TaskLoadActivity.class, a.getIntent()).setup().recreate().get();
        assertEquals("3号门五防钥匙授权", text(a.getWindow().getDecorView(), R.id.tv_task_name));
    }

    @Test
    public void lockSyncDefeatEndsTheScreenAndOtherStatusesOnlyClose() {
        UserInfo u = login("admin");
        TaskLoadActivity a = openTask(u, 3);
        // LOCK_SYNC_DEFEAT arriving while the screen is open shows its toast and finishes the
        // screen.
        broadcast("com.example.onlock.application.LOCK_SYNC_DEFEAT");
        idle();
        assertEquals("任务下发失败，任务中有未编码锁具", latestToast());
        assertTrue(a.isFinishing());

        // Task 6 still waits for review. Its locks are listed one per line, the load button is
        // hidden, and the remaining button only closes the screen.
        TaskLoadActivity waiting = openTask(u, 6);
        assertEquals("待审核", text(waiting.getWindow().getDecorView(), R.id.tv_status));
        assertEquals("1号机柜锁\n3号门锁", text(waiting.getWindow().getDecorView(), R.id.tv_order_lock));
        assertEquals(View.GONE, waiting.findViewById(R.id.load).getVisibility());
        waiting.findViewById(R.id.loaded).performClick();
        assertTrue(waiting.isFinishing());
    }
}
