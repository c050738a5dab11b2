/*
 * Tests the lock-log screen for one lock. It logs in as admin only to get a user id and opens the
 * screen with that id and a lock id. It then checks the first page of rows, the detail dialog,
 * pulling up for another page, and the empty and network-error cases.
 */
package com.example.onlock.screens;

import static com.example.onlock.TestSupport.idleUntil;
import static com.example.onlock.TestSupport.latestToast;
import static com.example.onlock.screens.TaskAuditTest.row;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.anzhiyun.R;
import com.example.onlock.activity.SearchLockLogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 一把锁的开关锁日志：分页、空行、无更多内容、日志详情对话框。 */
@RunWith(RobolectricTestRunner.class)
public class SearchLockLogTest extends ScreenTest {

    /**
     * The screen receives plain int extras, the lock id and the user id, not the user object.
     */
    private SearchLockLogActivity openLog(int lockId) {
        int uid = login("admin").getUser().getUser_id();
        return open(SearchLockLogActivity.class, new Intent().putExtra("lock_id", lockId).putExtra("userId", uid));
    }

    private static Dialog tapRow(ListView list, int i) {
        // Position and id are both i. Returns the dialog the tap opened, or null if none is
        // showing.
        list.performItemClick(row(list, i), i, i);
        return shownDialog();
    }

    @Test
    public void logsOfALockWithDetailsNoMoreAndRefresh() {
        SearchLockLogActivity a = openLog(1);
        ListView list = a.findViewById(R.id.lv_search_log);
        idleUntil(() -> list.getAdapter() != null);
        // 用户 1 在 1 号锁上的日志 8、7、2、1，新的在前
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("8", text(row(list, 0), R.id.tv_show_id));
        assertEquals("1号机柜锁", text(row(list, 0), R.id.lock_name_et));

        View d = tapRow(list, 3).getWindow().getDecorView();
        assertEquals("日志详情", text(d, R.id.dialog_title));
        assertEquals("张伟", text(d, R.id.tv_task_executor));
        assertEquals("1号机柜锁", text(d, R.id.tv_lock_name));
        assertEquals("开锁", text(d, R.id.tv_state));
        // The expected time comes from the server data rather than a literal, so the check follows
        // whatever timestamp that data holds.
        assertEquals(data().time(-1500), text(d, R.id.tv_operation_time));
        d.findViewById(R.id.dialog_positive).performClick();
        // The positive button must dismiss the dialog.
        assertNull(shownDialog());

        View layout = a.findViewById(R.id.pl_search_log);
        // Lock 1 has no second page. Pulling up shows the no-more-content toast, yet the footer
        // still reports success.
        pull(layout, false);
        idleUntil(() -> "无更多内容".equals(latestToast()));
        assertEquals("加载成功", text(layout, R.id.pull_foot_text));
        // 空的第二页不替换已显示的日志：点行仍是第一页的那条
        assertEquals("8", text(row(list, 0), R.id.tv_show_id));
        assertEquals("张伟", text(tapRow(list, 0).getWindow().getDecorView(), R.id.tv_task_executor));
    }

    @Test
    public void lockWithoutLogsShowsItsRowAndErrorsShowAToast() {
        // Lock 4 has no logs, so the list holds only the disabled placeholder row.
        SearchLockLogActivity a = openLog(4);
        ListView list = a.findViewById(R.id.lv_search_log);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals("该锁具无开关锁日志", text(row(list, 0), R.id.tv_empty));
        assertFalse(list.isEnabled());

        server.stop();
        View layout = a.findViewById(R.id.pl_search_log);
        // With the server stopped, pulling down fails. The failure shows both as a toast and in
        // the header text.
        pull(layout, true);
        idleUntil(() -> "请求失败，请检查网络！".equals(latestToast()));
        assertEquals("刷新失败", text(layout, R.id.pull_head_text));
    }
}
