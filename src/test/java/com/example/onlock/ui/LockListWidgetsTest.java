/*
 * Tests the pull-to-refresh list and the three-level area picker on the main screen's lock tab.
 * Unlike the screen tests, it does its own setup. It points AppState at a fresh LockServer, builds
 * a UserInfo from JSON instead of logging in, opens MainActivity, switches to the lock tab and
 * waits for the first page of ten locks. Gestures go to the PullToRefreshLayout around the list,
 * and results are read from the adapter's lock items and the header and footer texts.
 */
package com.example.onlock.ui;

import static com.example.onlock.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.TestSupport;
import com.example.onlock.activity.MainActivity;
import com.example.onlock.device.DeviceStandIn;
import com.example.onlock.entity.LocksetInfo;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.pullableview.PullToRefreshLayout;
import com.example.onlock.pullableview.PullableListView;
import com.example.onlock.server.LockServer;
import com.example.onlock.util.AppState;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** 锁具页签上的公共控件：列表的下拉刷新/上拉加载，区域三级联动选择器。 */
@RunWith(RobolectricTestRunner.class)
public class LockListWidgetsTest {
    private LockServer server;
    private MainActivity activity;
    private PullToRefreshLayout refresh;
    private PullableListView list;

    @Before
    public void openLockTab() {
        // Receivers from earlier tests are cleared before anything new registers.
        TestSupport.resetBroadcasts();
        server = LockServer.start(0);
        TestSupport.allowSounds();
        DeviceStandIn.install();
        AppState.serverIp = "127.0.0.1";
        AppState.serverPort = String.valueOf(server.port());
        // The user is built from JSON rather than through the login screen, which is why the
        // server address in AppState is set by hand just above.
        UserInfo user = new Gson().fromJson("{\"message\":1,\"user\":{\"user_id\":1,\"user_name\":\"admin\","
                + "\"ug_id\":1},\"funcs\":[]}", UserInfo.class);
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("userInfo", user)).setup().get();
        // Switches to the lock tab. Idling lets the tab create its list before the list is looked
        // up.
        activity.findViewById(R.id.rb_lockset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list = (PullableListView) activity.findViewById(R.id.xListView_lockset);
        // The refresh layout is the list's direct parent; drag sends its touches there.
        refresh = (PullToRefreshLayout) list.getParent();
        // The first page holds ten locks.
        idleUntil(() -> names().size() == 10);
    }

    @After
    public void stop() {
        TestSupport.endTest();
        server.stop();
    }

    /** 列表里显示的锁名（不含搜索框头部） */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // The adapter can be null before the first load. Items that are not locks, such as the
        // search header, are skipped, so only locks are counted.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof LocksetInfo.LocksBean) {
                names.add(((LocksetInfo.LocksBean) adapter.getItem(i)).getLocks_name());
            }
        }
        return names;
    }

    /** 手指在列表上从 fromY 拖到 toY 再松开 */
    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Ten moves 10 ms apart, then a release at 120 ms. drag(400, 100), for example, passes
        // 370, 340 and so on down to 100.
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pullWorksOnlyAtTheListEdgeAndPastTheHeader() {
        assertEquals("1号机柜锁", names().get(0));
        // 还没到底：上拉不加载
        drag(400, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, names().size());

        // Scrolling to the last row puts the list at its bottom edge, so the same upward drag now
        // loads page two.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        drag(400, 100);
        // The footer text changes during the gesture itself, so it is read straight after the
        // release, before any idle.
        assertEquals("正在加载…", text(refresh, R.id.pull_foot_text));
        idleUntil(() -> names().size() == 12);
        assertEquals("12号环网柜锁", names().get(11));
        assertEquals("加载成功", text(refresh, R.id.pull_foot_text));
        // After two seconds the footer returns to its resting text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("上拉加载更多", text(refresh, R.id.pull_foot_text));

        // 回到顶部下拉：从第一页重新加载
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(100, 400);
        assertEquals("正在刷新…", text(refresh, R.id.pull_head_text));
        idleUntil(() -> names().size() == 10);
        assertEquals("刷新成功", text(refresh, R.id.pull_head_text));
        // 拉得不够远（未过头部高度）：松手不刷新，服务器上删掉的锁仍在列表里
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Lock 1 is removed on the server so any refresh that did run would change the first name.
        synchronized (server.data()) {
            server.data().locks.remove(server.data().lock(1));
        }
        // A 50 px pull stays short of the header height, so the release springs back without
        // refreshing.
        drag(100, 150);
        // Real sleeps between idles give any request on another thread time to come back before
        // the checks.
        for (int i = 0; i < 10; i++) {
            SystemClock.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("下拉刷新", text(refresh, R.id.pull_head_text));
        assertEquals("1号机柜锁", names().get(0));
    }

    @Test
    public void areaPickerLevelsFollowEachOtherAndFilterTheList() {
        // The search button sits in the list's header, and its click opens the OptionsPickerView
        // dialog.
        list.findViewById(R.id.bt_search).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof OptionsPickerView);
        View p = picker.getWindow().getDecorView();
        // 区域树从服务器来，可能在选择器打开之后才到
        idleUntil(() -> "华东区".equals(text(p, R.id.picker_text1)));
        assertEquals("上海市", text(p, R.id.picker_text2));
        assertEquals("全部", text(p, R.id.picker_text3));
        // Each down button moves its level to the next item; level three goes from 全部 to 浦东站.
        picker.findViewById(R.id.picker_down3).performClick();
        assertEquals("浦东站", text(p, R.id.picker_text3));
        // 换第二级：第三级回到新城市的第一项
        picker.findViewById(R.id.picker_down2).performClick();
        assertEquals("杭州市", text(p, R.id.picker_text2));
        assertEquals("全部", text(p, R.id.picker_text3));
        // 换第一级：第二、三级换成新区域的
        picker.findViewById(R.id.picker_down1).performClick();
        assertEquals("华北区", text(p, R.id.picker_text1));
        assertEquals("北京市", text(p, R.id.picker_text2));
        // 不循环：已是最后一项
        picker.findViewById(R.id.picker_down1).performClick();
        assertEquals("华北区", text(p, R.id.picker_text1));
        picker.findViewById(R.id.picker_down3).performClick();
        assertEquals("朝阳站", text(p, R.id.picker_text3));

        // Submitting closes the picker and filters the list to the chosen area, 朝阳站, which has
        // three locks.
        picker.findViewById(R.id.picker_submit).performClick();
        assertFalse(picker.isShowing());
        idleUntil(() -> names().size() == 3);
        // Names are compared in the order the adapter holds them.
        assertEquals("[5号箱变锁, 11号环网柜锁, 12号环网柜锁]", names().toString());
    }
}
