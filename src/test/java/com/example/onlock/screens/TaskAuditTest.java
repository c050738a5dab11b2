/*
 * Tests the task-audit list and the audit detail screen. The list loads the pending tasks for the
 * user passed under "userInfos". Tapping a row starts AuditActivity, which the test opens from the
 * captured intent. Approving there changes the task's status on the server, and the list, still
 * open, then reloads itself through a broadcast. row() is shared with the other screen tests.
 */
package com.example.onlock.screens;

import static com.example.onlock.TestSupport.*;

import static com.example.onlock.TestSupport.idleUntil;
import static com.example.onlock.TestSupport.latestToast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.anzhiyun.R;
import com.example.onlock.activity.AuditActivity;
import com.example.onlock.activity.TaskAuditActivity;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.server.LockData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 任务审核：待审核任务列表、空行、下拉刷新、详情、审核通过后广播刷新列表。 */
@RunWith(RobolectricTestRunner.class)
public class TaskAuditTest extends ScreenTest {

    /**
     * Asks the adapter for a fresh row view instead of reading a ListView child, so it works even
     * when nothing has been laid out. The list is passed as the parent for inflation.
     */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private TaskAuditActivity openList(UserInfo u) {
        // This screen reads its user from "userInfos", unlike the "userInfo" key the other screens
        // use.
        return open(TaskAuditActivity.class, new Intent().putExtra("userInfos", u));
    }

    @Test
    public void approvingATaskRefreshesTheListByBroadcast() {
        TaskAuditActivity a = openList(login("admin"));
        ListView list = a.findViewById(R.id.xListView_audit);
        idleUntil(() -> list.getAdapter() != null);
        // 待审核的 7 和 6，新的在前
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("李娜申请开3号门", text(row(list, 0), R.id.tv_show_name));

        list.performItemClick(row(list, 0), 0, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(AuditActivity.class.getName(), i.getComponent().getClassName());
        // The intent the list started is opened as a real activity, carrying the extras the list
        // put on it.
        AuditActivity d = open(AuditActivity.class, i);
        View v = d.getWindow().getDecorView();
        assertEquals("7", text(v, R.id.tv_id));
        assertEquals("李娜申请开3号门", text(v, R.id.tv_task_name));
        assertEquals("备用钥匙", text(v, R.id.tv_key));
        assertEquals("[3号门锁]/", text(v, R.id.tv_lock));
        assertEquals("待审核", text(v, R.id.tv_status));
        // Only the start of the text is compared, so anything after the first start time is not
        // checked.
        assertTrue(text(v, R.id.tv_task_start_time).startsWith("任务开始时间1:" + data().time(0)));

        // Approving sets task 7 to status 2 on the server and finishes the detail screen. The list
        // then drops to one row without being reopened.
        d.findViewById(R.id.load).performClick();
        idleUntil(d::isFinishing);
        assertEquals("审核成功!", latestToast());
        assertEquals(2, data().task(7).task_status);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("检修顺序操作", text(row(list, 0), R.id.tv_show_name));
    }

    @Test
    public void emptyListShowsItsRowAndPullDownReloads() {
        // Every task with status 1 is moved to 2, so nothing is left waiting for review and the
        // list holds a single placeholder row.
        for (LockData.Task t : data().tasks) {
            if (t.task_status == 1) {
                t.task_status = 2;
            }
        }
        TaskAuditActivity a = openList(login("admin"));
        ListView list = a.findViewById(R.id.xListView_audit);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("暂无待审核任务", text(row(list, 0), R.id.tv_empty));
        assertFalse(list.isEnabled());

        // Task 6 is put back to status 1 before the pull down, so it becomes the only row. The
        // list turns enabled once real rows replace the placeholder.
        data().task(6).task_status = 1;
        pull(a.findViewById(R.id.refresh_view), true);
        idleUntil(list::isEnabled);
        assertEquals("检修顺序操作", text(row(list, 0), R.id.tv_show_name));
    }

    @Test
    public void aClosedScreenIsNotReloaded() throws InterruptedException {
        closedScreenIgnores(TaskAuditActivity.class, new Intent().putExtra("userInfos", login("admin")),
                "com.example.onlock.application.REFRESHVIEW_AUDITASK");
    }

    @Test
    public void failuresShowTheirToasts() {
        UserInfo u = login("admin");
        // A null user makes the load fail with the request-failed toast. The logged-in user is
        // kept for the second part of the test.
        openList(null);
        idle();
        assertEquals("请求失败,请检查网络!", latestToast());

        // 已被别人审核过的任务
        TaskAuditActivity a = openList(u);
        ListView list = a.findViewById(R.id.xListView_audit);
        idleUntil(() -> list.getAdapter() != null);
        list.performItemClick(row(list, 1), 1, 1);
        AuditActivity d = open(AuditActivity.class, shadowOf(a).getNextStartedActivity());
        // The task is changed on the server after the detail screen opened. The approval is
        // refused and the screen stays open.
        data().task(6).task_status = 2;
        d.findViewById(R.id.load).performClick();
        idleUntil(() -> "审核失败!".equals(latestToast()));
        assertFalse(d.isFinishing());

        // With the server stopped, the same button gives the network toast, and the screen still
        // stays open.
        server.stop();
        d.findViewById(R.id.load).performClick();
        idleUntil(() -> "请求失败,请检查网络!".equals(latestToast()));
        assertFalse(d.isFinishing());
    }
}
