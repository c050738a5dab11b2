/*
 * Tests the key-task list screen against the in-process server. Each test logs in through the
 * login screen and opens the screen with the returned user. It waits until the list adapter
 * exists, then checks the rows, the AppState task lists, and what a refresh broadcast does.
 * TaskLoadTest reuses openOrders to open this screen before it issues a task from a row.
 */
package com.example.onlock.screens;

import static com.example.onlock.TestSupport.idleUntil;
import static com.example.onlock.TestSupport.latestToast;
import static com.example.onlock.screens.TaskAuditTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.example.anzhiyun.R;
import com.example.onlock.activity.OrderTaskActivity;
import com.example.onlock.activity.TaskLoadActivity;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.util.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 钥匙任务列表（主界面标题按钮打开）：按状态显示、空行、点行进下发界面、收到广播刷新。 */
@RunWith(RobolectricTestRunner.class)
public class OrderTaskTest extends ScreenTest {

    /**
     * Static so TaskLoadTest can open the screen the same way. The user goes under the "userInfo"
     * extra, which is the key this screen reads.
     */
    static OrderTaskActivity openOrders(UserInfo u) {
        AppState.running = true; // 主界面打开它之前所设
        return open(OrderTaskActivity.class, new Intent().putExtra("userInfo", u));
    }

    @Test
    public void keyTasksByStatusRefreshOnBroadcastAndRowOpensTaskLoad() {
        OrderTaskActivity a = openOrders(login("admin"));
        ListView list = a.findViewById(R.id.xListView_otask);
        idleUntil(() -> list.getAdapter() != null);
        // 用户 1 的五防钥匙任务：6 待审核、5 已下发
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("检修顺序操作", text(row(list, 0), R.id.tv_show_name));
        assertEquals("待审核", text(row(list, 0), R.id.tv_show_status));
        assertEquals("已下发", text(row(list, 1), R.id.tv_show_status));
        // finishedTasks holds the issued task from this load. With task 6 still waiting for
        // review, task 5 is the only one there.
        assertEquals(5, AppState.finishedTasks.get(0).getTask_id());

        // The server's copy of task 6 is changed to status 3, which shows as issued. Only the
        // broadcast makes the open screen reload, so the row changes without reopening.
        data().task(6).task_status = 3;
        broadcast("com.example.onlock.application.REFRESHVIEW_ORDERTASK");
        idleUntil(() -> "已下发".equals(text(row(list, 0), R.id.tv_show_status)));
        // 只留最新的已下发任务，不重复累加
        assertEquals(1, AppState.finishedTasks.size());
        assertEquals(6, AppState.finishedTasks.get(0).getTask_id());

        // Row 1 is task 5. The started TaskLoadActivity gets position 1, which indexes
        // AppState.currentTasks, so the next check confirms that index really points at task 5.
        list.performItemClick(row(list, 1), 1, 1);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(TaskLoadActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("position", -1));
        assertEquals(5, AppState.currentTasks.getTasks().get(1).getTask_id());
    }

    @Test
    public void aClosedScreenIsNotReloaded() throws InterruptedException {
        closedScreenIgnores(OrderTaskActivity.class, new Intent().putExtra("userInfo", login("worker")),
                "com.example.onlock.application.REFRESHVIEW_ORDERTASK");
    }

    @Test
    public void emptyRowCannotBeTappedAndNetworkErrorShowsAToast() {
        // The worker account has no key tasks. The adapter therefore holds a single placeholder
        // row, and the list is disabled so that row cannot be tapped.
        OrderTaskActivity a = openOrders(login("worker"));
        ListView list = a.findViewById(R.id.xListView_otask);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals("该用户无可执行的任务", text(row(list, 0), R.id.tv_empty));
        assertFalse(list.isEnabled());

        // With the server stopped, a refresh broadcast must end in the network-error toast rather
        // than failing silently. idleUntil waits until that toast appears.
        server.stop();
        broadcast("com.example.onlock.application.REFRESHVIEW_ORDERTASK");
        idleUntil(() -> "请求失败，请检查网络！".equals(latestToast()));
    }
}
