/*
 * Runs the task and log tabs of MainActivity as admin against the in-process LockServer. It covers
 * paging with pull-up load-more until the no-more-content toast and reloading by pull-down or
 * local broadcast after the server data changes. It also covers tapping rows to open
 * TaskLoadActivity or the log detail dialog, the empty placeholder, keeping issued Bluetooth lock
 * tasks for offline use, and the network-error toast. Server data is edited inside
 * synchronized(data()) while requests may still be in flight.
 */
package com.example.onlock.fragment;

import static com.example.onlock.TestSupport.idleUntil;
import static com.example.onlock.TestSupport.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.example.anzhiyun.R;
import com.example.onlock.activity.TaskLoadActivity;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.entity.TasksInfo;
import com.example.onlock.util.AppPrefs;
import com.example.onlock.util.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.stream.Collectors;

/** 任务页与日志页：分页、刷新、加载更多、广播刷新、点行（任务装载 / 日志详情）。 */
@RunWith(RobolectricTestRunner.class)
public class TasksLogsTabTest extends TabTest {

    TaskFragment tasks() {
        login("admin");
        // Index 2 of the pager is the task page; rows are only read once its adapter exists.
        TaskFragment f = tab(R.id.rb_task, 2);
        idleUntil(() -> f.taskAdapter != null);
        return f;
    }

    LogFragment logs() {
        login("admin");
        LogFragment f = tab(R.id.rb_log, 3);
        idleUntil(() -> f.adapter != null);
        // The offline tip belongs to the task page at index 2, which the pager builds next to the
        // log page, so it has to be dismissed here.
        closeOfflineTip();
        return f;
    }

    void broadcast(String action) {
        // Actions carry the application package prefix and go through LocalBroadcastManager, where
        // the fragments register their receivers.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.example.onlock.application." + action));
    }

    @Test
    public void tasksByPageWithLoadMore() {
        // With a page size of 3, the first page shows 3 of the 5 tasks, the first pull-up appends
        // the other 2 (count 5), and the second pull-up finds nothing more.
        data().pageSize = 3;
        TaskFragment f = tasks();
        assertEquals(Arrays.asList("昨日1号柜巡检", "3号门五防钥匙授权", "3号门钥匙授权"), rows(f.listView, R.id.tv_show_name));
        assertEquals(Arrays.asList("已下发", "未下发", "未下发"), rows(f.listView, R.id.tv_show_status));
        pull((View) f.listView.getParent(), false);
        idleUntil(() -> f.listView.getAdapter().getCount() == 5);
        assertEquals(Arrays.asList("2号柜检修", "1号柜巡检"), rows(f.listView, R.id.tv_show_name).subList(3, 5));
        // Lets the layout close after loading, since it cannot be pulled again until then.
        settle();
        pull((View) f.listView.getParent(), false);
        idleUntil(() -> "无更多内容".equals(latestToast()));
        assertEquals(5, f.listView.getAdapter().getCount());
    }

    /** 蓝牙锁任务（未过期、已下发）存为离线开锁用的待执行任务，并提示先提交；都已结束时不提示 */
    @Test
    public void pendingBluetoothLockTasksAreKeptForOfflineUse() {
        tasks();
        closeOfflineTip();
        // The two issued, unexpired tasks are saved under "ordinaryTasklist", matching the two
        // pending names checked next.
        assertEquals(2, AppPrefs.loadTasks("ordinaryTasklist").size());
        assertNull(dialog());
        assertEquals(Arrays.asList("2号柜检修", "1号柜巡检"),
                AppState.pendingTasks.stream().map(TasksInfo.TasksBean::getTask_name).collect(Collectors.toList()));
        synchronized (data()) {
            // Setting every slot's end time to time(-1) expires every task, so the reload keeps
            // none and shows no tip.
            data().tasks.forEach(t -> t.slots.forEach(s -> s.end_time = data().time(-1)));
        }
        broadcast("REFRESHVIEW_TASK");
        idleUntil(() -> AppState.pendingTasks.isEmpty());
        assertNull(dialog());
        // 钥匙离线开锁用的任务也不再留着
        idleUntil(() -> AppPrefs.loadTasks("ordinaryTasklist").isEmpty());
    }

    @Test
    public void pullDownAndBroadcastReloadTasks() {
        TaskFragment f = tasks();
        synchronized (data()) {
            // Task 8 is shown in the first row; a new name in row 0 shows that the list was
            // fetched again.
            data().task(8).task_name = "改名的巡检";
        }
        pull((View) f.listView.getParent(), true);
        idleUntil(() -> "改名的巡检".equals(rows(f.listView, R.id.tv_show_name).get(0)));
        synchronized (data()) {
            data().task(8).task_name = "再改名";
        }
        settle();
        broadcast("REFRESHVIEW_TASK");
        idleUntil(() -> "再改名".equals(rows(f.listView, R.id.tv_show_name).get(0)));
    }

    @Test
    public void taskRowOpensTaskLoad() {
        TaskFragment f = tasks();
        // Position 1 is the second task; the started intent carries that index, and
        // AppState.currentTasks holds the list it indexes.
        tapRow(f.listView, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TaskLoadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("position", -1));
        assertEquals(1, ((UserInfo) next.getSerializableExtra("userInfo")).getUser().getUser_id());
        assertEquals("3号门五防钥匙授权", AppState.currentTasks.getTasks().get(1).getTask_name());
    }

    @Test
    public void emptyTaskListShowsPlaceholderAndIsDisabled() {
        synchronized (data()) {
            data().tasks.clear();
        }
        TaskFragment f = tasks();
        // With no tasks the adapter still has one row, the placeholder, which has no tv_show_name
        // and so reads as null.
        assertEquals(Arrays.asList((String) null), rows(f.listView, R.id.tv_show_name));
        assertEquals("该用户无可执行的任务", text(f.listView.getAdapter().getView(0, null, f.listView), R.id.tv_empty));
        assertFalse(f.listView.isEnabled());
    }

    @Test
    public void logsByPageWithLoadMore() {
        LogFragment f = logs();
        // The first log page holds 10 of the 12 logs, newest id first; a pull-up appends ids 2 and
        // 1.
        assertEquals(10, f.listView.getAdapter().getCount());
        assertEquals("12", rows(f.listView, R.id.tv_show_id).get(0));
        pull((View) f.listView.getParent(), false);
        idleUntil(() -> f.listView.getAdapter().getCount() == 12);
        assertEquals(Arrays.asList("2", "1"), rows(f.listView, R.id.tv_show_id).subList(10, 12));
        settle();
        pull((View) f.listView.getParent(), false);
        idleUntil(() -> "无更多内容".equals(latestToast()));
    }

    @Test
    public void logRowShowsDetail() {
        LogFragment f = logs();
        // Row 0 is the newest log, whose executor, lock and state are checked in the detail
        // dialog.
        tapRow(f.listView, 0);
        assertEquals("日志详情", text(dialogView(), R.id.dialog_title));
        assertEquals("张伟", text(dialogView(), R.id.tv_task_executor));
        assertEquals("2号机柜锁", text(dialogView(), R.id.tv_lock_name));
        assertEquals("关锁", text(dialogView(), R.id.tv_state));
        press(R.id.dialog_positive);
    }

    @Test
    public void pullDownAndBroadcastReloadLogs() {
        LogFragment f = logs();
        synchronized (data()) {
            // After each removal the top id drops by one (12, then 11, then 10), which shows each
            // reload really refetched.
            data().logs.remove(data().logs.size() - 2);
        }
        pull((View) f.listView.getParent(), true);
        idleUntil(() -> "11".equals(rows(f.listView, R.id.tv_show_id).get(0)));
        synchronized (data()) {
            data().logs.remove(data().logs.size() - 2);
        }
        settle();
        broadcast("REFRESHVIEW_LOG");
        idleUntil(() -> "10".equals(rows(f.listView, R.id.tv_show_id).get(0)));
    }

    @Test
    public void networkErrorToasts() {
        TaskFragment t = tasks();
        // With the server stopped, the pull-down request cannot connect and the fragment reports
        // the failure as a toast.
        server.stop();
        pull((View) t.listView.getParent(), true);
        idleUntil(() -> "请求失败，请检查网络！".equals(latestToast()));
    }
}
