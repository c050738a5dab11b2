/*
 * Drives the key tab under Robolectric. Each test logs in as a user, switches to the tab and waits
 * until the key list has an adapter. It then checks the rows, the empty placeholder,
 * pull-to-refresh, the key detail dialog and the return to other tabs. Tests that edit the
 * server's data do so while holding the lock on data(), and whether the edit comes before or after
 * the first load decides what the list shows.
 */
package com.example.onlock.fragment;

import static com.example.onlock.TestSupport.*;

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
import com.example.onlock.device.DeviceStandIn;
import com.example.onlock.util.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** 钥匙页：我的钥匙、空列表提示、下拉刷新、钥匙详情（连着的钥匙显示电量）；标签页来回切换。 */
@RunWith(RobolectricTestRunner.class)
public class KeyTabTest extends TabTest {

    /**
     * The key tab is expected at index 0. Waiting for the adapter means the first load has
     * finished, so callers can read rows at once.
     */
    KeyFragment keys(String user) {
        login(user);
        KeyFragment f = tab(R.id.rb_key, 0);
        idleUntil(() -> f.keyListView.getAdapter() != null);
        return f;
    }

    @Test
    public void listsMyKeys() {
        KeyFragment f = keys("admin");
        assertEquals(Arrays.asList("JGKEY-01", "JGKEY-03"), rows(f.keyListView, R.id.tv_show_name));
        assertEquals(Arrays.asList("00:11:22:33:44:01", "00:11:22:33:44:03"), rows(f.keyListView, R.id.tv_show_id));
    }

    @Test
    public void noKeysShowsThePlaceholderRow() {
        // Clearing before keys() runs means the very first load already gets an empty list.
        synchronized (data()) {
            data().keys.clear();
        }
        KeyFragment f = keys("admin");
        // With no keys the adapter still gives a row at position 0 carrying the placeholder text.
        // The list is disabled so that row can't be tapped.
        assertEquals("该用户未添加钥匙，请在后台添加",
                text(f.keyListView.getAdapter().getView(0, null, f.keyListView), R.id.tv_empty));
        assertFalse(f.keyListView.isEnabled());
    }

    @Test
    public void pullDownReloadsKeysAndNetworkErrorToasts() {
        KeyFragment f = keys("admin");
        synchronized (data()) {
            // The second key's number changes only after the first load, so "K0300" can reach row
            // 1 only through a reload.
            data().keys.get(1).keys_number = "K0300";
        }
        // Passing true pulls down to refresh; the locks tests pass false to load more.
        pull((View) f.keyListView.getParent(), true);
        idleUntil(() -> "K0300".equals(rows(f.keyListView, R.id.tv_show_number).get(1)));
        // With the server stopped, the next refresh fails and must surface as the network-error
        // toast.
        server.stop();
        settle();
        pull((View) f.keyListView.getParent(), true);
        idleUntil(() -> "请求失败，请检查网络！".equals(latestToast()));
    }

    @Test
    public void keyDetailDialog() {
        KeyFragment f = keys("admin");
        // Row 1 is JGKEY-03 (see listsMyKeys). Nothing is connected, so the title carries no
        // battery and the button offers to connect.
        tapRow(f.keyListView, 1);
        assertEquals("详情(未获取到电量)", text(dialogView(), R.id.dialog_title));
        assertEquals("K0003", text(dialogView(), R.id.tv_number));
        assertEquals("张伟", text(dialogView(), R.id.tv_user_name));
        assertEquals("00:11:22:33:44:03", text(dialogView(), R.id.tv_hardware_code));
        assertEquals("五防钥匙", text(dialogView(), R.id.tv_remark));
        assertEquals("连 接 钥 匙", text(dialogView(), R.id.bt_connet_bluetooth));
        // With the key not connected, pressing the positive button only toasts.
        press(R.id.dialog_positive);
        assertEquals("该钥匙未连接", latestToast());
    }

    /** 停用的钥匙不去连接，也不当作已连接 */
    @Test
    public void disabledKeyIsNotConnected() {
        // The worker user's first key is disabled. Trying to connect shows an alert with that
        // title and leaves connectedAddress null.
        KeyFragment f = keys("worker");
        tapRow(f.keyListView, 0);
        press(R.id.bt_connet_bluetooth);
        assertEquals("该钥匙已停用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(AppState.connectedAddress);
    }

    /** 连着 JGKEY-03（连上时读到电量等级 3 = 100）：详情标题显示电量，点它再询问电量（sequence 223） */
    @Test
    public void connectedKeyDetailShowsBattery() {
        KeyFragment f = keys("admin");
        // link connects key03. The battery level read on connect surfaces as 100 in AppState, and
        // the detail title then shows it.
        link(DeviceStandIn.key03);
        assertEquals(100, AppState.batteryLevel);
        tapRow(f.keyListView, 1);
        assertEquals("详情(电量：100)", text(dialogView(), R.id.dialog_title));
        assertEquals("断 开 连 接", text(dialogView(), R.id.bt_connet_bluetooth));
        idleUntil(() -> AppState.sequence == 212);
    }

    /** 切到较远的标签再回来：列表重新载入，广播只收到一次 */
    @Test
    public void tabsComeBackFilledAndReceiveOnce() {
        // Tab indices are 0 keys, 1 locks, 2 tasks and 4 personnel. Going out to 4 and back must
        // refill both lists: 5 tasks, and 11 lock rows, which is the 10 locks of page one plus the
        // search header.
        keys("admin");
        LocksetFragment locks = tab(R.id.rb_lockset, 1);
        idleUntil(() -> locks.adapter != null);
        TaskFragment tasks = tab(R.id.rb_task, 2);
        idleUntil(() -> tasks.taskAdapter != null);
        tab(R.id.rb_personnel, 4);
        tab(R.id.rb_task, 2);
        idleUntil(() -> tasks.listView.getAdapter() != null && tasks.listView.getAdapter().getCount() == 5);
        tab(R.id.rb_lockset, 1);
        idleUntil(() -> locks.listView.getAdapter() != null && locks.listView.getAdapter().getCount() == 11);
        settle();
        // Toasts from loading are cleared first, so a count of 1 shows that exactly one receiver
        // handled LOCK_CODE_ED even after the tabs were revisited.
        ShadowToast.reset();
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.example.onlock.application.LOCK_CODE_ED"));
        idle();
        assertEquals("锁具已安装", latestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
