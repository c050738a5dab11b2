/*
 * Exercises the lock tab under Robolectric. The locks() helper logs in, opens the tab and keeps
 * the fragment in field f, which names() and openLock() then read. The tests cover paging of 10
 * rows plus load-more, search from the keyboard, filtering by area picker codes, the lock detail
 * dialog and its buttons (task request, map, log, position upload), and the network-error toast.
 * Some tests connect a key through the UI or through link() first, because several buttons check
 * the connection state before acting.
 */
package com.example.onlock.fragment;

import static com.example.onlock.TestSupport.*;

import static com.example.onlock.TestSupport.idleUntil;
import static com.example.onlock.TestSupport.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.example.anzhiyun.R;
import com.example.onlock.activity.SearchLockLogActivity;
import com.example.onlock.adapter.BluetoothState;
import com.example.onlock.bluetooth.BluetoothService;
import com.example.onlock.device.DeviceStandIn;
import com.example.onlock.map.LockMapctivity;
import com.example.onlock.server.LockData;
import com.example.onlock.util.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** 锁具页：分页、刷新、加载更多、搜索、区域筛选、锁具详情与其中的申请任务、地图、日志。 */
@RunWith(RobolectricTestRunner.class)
public class LocksTabTest extends TabTest {
    /**
     * Set by locks(). applyForTaskInsertsItOnTheServer assigns it directly because it opens the
     * tab after connecting a key.
     */
    LocksetFragment f;

    /** 登录并打开锁具页，等第一页 */
    LocksetFragment locks(String user) {
        // closeOfflineTip runs once the first page is in, so the tip does not sit in front of the
        // dialogs the tests open.
        login(user);
        f = tab(R.id.rb_lockset, 1);
        idleUntil(() -> f.adapter != null);
        closeOfflineTip();
        return f;
    }

    List<String> names() {
        // Gives 10 names for the first page while the adapter count is 11, so the search header
        // contributes no name.
        return rows(f.listView, R.id.tv_show_name);
    }

    /** 列表里名为 name 的锁具（行号含头部） */
    void openLock(String name) {
        // Adds the header count because the list's row positions include the header. For example,
        // a name at index 2 with one header taps row 3. A missing name gives index -1 and so taps
        // the header at row 0.
        tapRow(f.listView, names().indexOf(name) + f.listView.getHeaderViewsCount());
    }

    void waitToast(String text) {
        // Compares with the expected text first, so a null latest toast simply keeps waiting.
        idleUntil(() -> text.equals(latestToast()));
    }

    @Test
    public void pagesAndLoadMoreAppendUntilNoMore() {
        // The first page holds 10 locks. One load-more appends the remaining 2 (11 and 12), and a
        // second load-more finds nothing, toasts and leaves 12 rows.
        locks("admin");
        assertEquals(10, names().size());
        assertEquals("1号机柜锁", names().get(0));
        pull((View) f.listView.getParent(), false);
        idleUntil(() -> names().size() == 12);
        assertEquals(Arrays.asList("11号环网柜锁", "12号环网柜锁"), names().subList(10, 12));
        settle();
        pull((View) f.listView.getParent(), false);
        waitToast("无更多内容");
        assertEquals(12, names().size());
    }

    @Test
    public void pullDownClearsFiltersAndReloadsPageOne() {
        locks("admin");
        // The search narrows the list to one row. Pulling down must then clear the search text,
        // keep the single header and bring back the 10 rows of page one.
        f.searchEdit.setText("3号");
        f.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> names().size() == 1);
        pull((View) f.listView.getParent(), true);
        idleUntil(() -> names().size() == 10);
        assertEquals("", f.searchEdit.getText().toString());
        assertEquals(1, f.listView.getHeaderViewsCount());
    }

    @Test
    public void searchFromKeyboardSearchKey() {
        locks("admin");
        EditText search = (EditText) f.listView.findViewById(R.id.et_search);
        // An empty search returns the full first page of 10.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(10, names().size());
        // "号门锁" matches exactly two locks, in list order.
        search.setText("号门锁");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> names().size() == 2);
        assertEquals(Arrays.asList("3号门锁", "4号门锁"), names());
        // A term with no match is reported only by toast.
        search.setText("没有这把锁");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitToast("没有搜索到相关锁具");
    }

    @Test
    public void areaPickerFiltersByMostSpecificCode() {
        synchronized (data()) {
            // Adds a fourth area whose county level has "全部" with code "0", and a station that
            // shares its name with one under 北京市. Only filtering by code keeps the two stations
            // apart.
            data().areas.add(new com.google.gson.Gson().fromJson("{area_name:'东北区',area_code:'04',second_area:[{area_name:'东北区/长春市',"
                    + "area_code:'0401',third_area:[{area_name:'全部',area_code:'0'},{area_name:'长春市/朝阳站',area_code:'040101'}]}]}", LockData.Area.class));
        }
        locks("admin");
        idleUntil(() -> !f.provinceNames.isEmpty());
        f.listView.findViewById(R.id.bt_search).performClick();
        idle();
        // From the picker's default position, one step down on the third wheel gives four locks.
        press(R.id.picker_down3); // 华东区 / 上海市 / 浦东站
        press(R.id.picker_submit);
        idleUntil(() -> names().size() == 4);
        assertEquals(Arrays.asList("1号机柜锁", "2号机柜锁", "6号箱变锁", "7号箱变锁"), names());
        f.listView.findViewById(R.id.bt_search).performClick();
        idle();
        // Stepping back to the county entry whose code is "0" makes the filter fall back to the
        // city code 0101, which widens the result to 7 locks.
        press(R.id.picker_up3); // 县级“全部”编码为 0：按上海市（0101）筛选
        press(R.id.picker_submit);
        idleUntil(() -> names().size() == 7);
        f.listView.findViewById(R.id.bt_search).performClick();
        idle();
        press(R.id.picker_down1);
        // Only the three locks of the station under 北京市 appear, not any under 长春市, so the filter
        // uses the station code rather than its name.
        press(R.id.picker_down3); // 华北区 / 北京市 / 朝阳站，长春市也有朝阳站
        press(R.id.picker_submit);
        idleUntil(() -> names().size() == 3);
        assertEquals(Arrays.asList("5号箱变锁", "11号环网柜锁", "12号环网柜锁"), names());
    }

    @Test
    public void lockDetailDialogShowsButtonsByFuncs() {
        locks("admin");
        // Row 0 is the search header; tapping it opens no dialog.
        tapRow(f.listView, 0); // 搜索框所在的头部
        assertNull(dialog());
        openLock("3号门锁");
        assertEquals("锁具详情", text(dialogView(), R.id.dialog_title));
        assertEquals("L0003", text(dialogView(), R.id.tv_number));
        assertEquals("已编码", text(dialogView(), R.id.tv_status));
        // admin sees the map and location buttons. The same lock opened as worker hides both, so
        // visibility follows the logged-in user.
        assertEquals(View.VISIBLE, dialogView().findViewById(R.id.bt_look_map).getVisibility());
        assertEquals(View.VISIBLE, dialogView().findViewById(R.id.bt_look_location).getVisibility());
        press(R.id.dialog_positive);
        assertNull(dialog());

        // Logging in again as worker within the same test reassigns f.
        locks("worker");
        openLock("3号门锁");
        assertEquals(View.GONE, dialogView().findViewById(R.id.bt_look_map).getVisibility());
        assertEquals(View.GONE, dialogView().findViewById(R.id.bt_look_location).getVisibility());
    }

    /** 在钥匙页连上 JGKEY-03（id 2），再在锁具详情里申请任务：任务记的是这把钥匙 */
    @Test
    public void applyForTaskInsertsItOnTheServer() {
        // The key is connected by pressing the button in its detail dialog, so the app records the
        // key itself. The task stored on the server must carry that key's id, 2.
        login("admin");
        KeyFragment keys = tab(R.id.rb_key, 0);
        idleUntil(() -> keys.keyListView.getAdapter() != null);
        tapRow(keys.keyListView, 1);
        press(R.id.bt_connet_bluetooth);
        idleUntil(() -> AppState.connected);
        f = tab(R.id.rb_lockset, 1);
        idleUntil(() -> f.adapter != null);
        closeOfflineTip();
        openLock("3号门锁");
        press(R.id.bt_task);
        assertEquals("任务申请", text(dialogView(), R.id.dialog_title));
        assertEquals("JGKEY-03", text(dialogView(), R.id.tv_key));
        assertEquals("3号门锁", text(dialogView(), R.id.tv_lock));
        Spinner types = (Spinner) dialogView().findViewById(R.id.tv_task_type);
        // The type spinner fills asynchronously, so the test waits for 3 entries. Selecting
        // position 2 is expected to store task_type_id 3.
        idleUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
        types.setSelection(2);
        idle();
        // The first submit has no task name and is refused. The second succeeds, and the last task
        // on the server is checked under the data lock, including task_status 1.
        press(R.id.dialog_positive);
        waitToast("任务名不能为空");
        ((EditText) dialogView().findViewById(R.id.et_task_name)).setText("临时开3号门");
        press(R.id.dialog_positive);
        waitToast("任务申请成功");
        synchronized (data()) {
            LockData.Task t = data().tasks.get(data().tasks.size() - 1);
            assertEquals("临时开3号门", t.task_name);
            assertEquals(3, t.task_type_id);
            assertEquals(1, t.task_status);
            assertEquals(2, t.keys_id);
        }
    }

    @Test
    public void applyForTaskRefusals() {
        // The refusals are checked in order. With no key, the request stops at the connection
        // check. Setting BluetoothState.keyName directly gets past that check, so the next two
        // presses reach the lock checks: not encoded, then unsupported lock type.
        locks("admin");
        openLock("3号门锁");
        press(R.id.bt_task);
        assertEquals("蓝牙钥匙未连接", latestToast());
        BluetoothState.keyName = "JGKEY-01";
        openLock("4号门锁");
        press(R.id.bt_task);
        assertEquals("锁具未编码", latestToast());
        openLock("1号机柜锁");
        press(R.id.bt_task);
        assertEquals("暂不支持蓝牙锁申请任务", latestToast());
    }

    /** 编码选择框开着时钥匙断开（密码清空），再点锁芯：提示蓝牙未连接 */
    @Test
    public void encodingAfterTheKeyDroppedSaysNotConnected() throws InterruptedException {
        // The encoding dialog is opened while key01 is connected, and its left button is captured
        // before the key switches off.
        locks("admin");
        link(DeviceStandIn.key01);
        openLock("4号门锁");
        press(R.id.bt_lock_number);
        View left = dialogView().findViewById(R.id.btLeft);
        DeviceStandIn.key01.switchOff();
        // Polls up to 300 times 10 ms, about 3 s, until the GATT handle is gone. After that the
        // main looper is idled until connectedName clears, and only then is the left button
        // clicked.
        for (int i = 0; i < 300 && BluetoothService.bluetoothGatt != null; i++) {
            Thread.sleep(10); // 链路断开的回调先于系统的 ACL 广播处理
        }
        idleUntil(() -> AppState.connectedName == null);
        left.performClick();
        idle();
        assertEquals("蓝牙未连接", latestToast());
    }

    @Test
    public void lockMapAndLockLogOpenForEncodedLocksOnly() {
        locks("admin");
        openLock("3号门锁");
        // The map intent must carry the lock name and the navigation flag. The log intent carries
        // lock_id 3 and userId 1 for admin.
        press(R.id.bt_look_map);
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(LockMapctivity.class.getName(), map.getComponent().getClassName());
        assertEquals("3号门锁", map.getStringExtra("lock_name"));
        assertTrue(map.getBooleanExtra("lock_map_navigation", false));
        openLock("3号门锁");
        press(R.id.bt_search_log);
        Intent log = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchLockLogActivity.class.getName(), log.getComponent().getClassName());
        assertEquals(3, log.getIntExtra("lock_id", 0));
        assertEquals(1, log.getIntExtra("userId", 0));

        // Lock 4 is not encoded, so both buttons only toast. Toasts are reset between them so the
        // second assertion sees its own toast, and no further activity may have started.
        openLock("4号门锁");
        press(R.id.bt_look_map);
        assertEquals("锁具未编码", latestToast());
        ShadowToast.reset();
        openLock("4号门锁");
        press(R.id.bt_search_log);
        assertEquals("锁具未编码", latestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** 钥匙 JGKEY-03 放在 3 号门锁上，读锁 ID 比对后用定位（替身读 LocationManager）上传位置；不匹配、未编码、定位关 */
    @Test
    public void uploadsLockPositionFromLocationManager() {
        locks("admin");
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled with a last known fix of 30.5, 120.25; those are the coordinates the
        // server must store for lock 3.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.5);
        here.setLongitude(120.25);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        link(DeviceStandIn.key03);
        // With key03 set to touch passiveLock, the lock ID check passes and the upload succeeds.
        // Switching it to lock03 later makes the same button report a mismatch.
        DeviceStandIn.key03.touching = DeviceStandIn.passiveLock;
        openLock("3号门锁");
        press(R.id.bt_look_location);
        waitToast("位置上传成功");
        synchronized (data()) {
            assertEquals(30.5, data().lock(3).latitude, 1e-9);
            assertEquals(120.25, data().lock(3).longitude, 1e-9);
        }
        // After the upload exchange, AppState.sequence is expected to be 4.
        assertEquals(4, AppState.sequence);

        DeviceStandIn.key03.touching = DeviceStandIn.lock03;
        openLock("3号门锁");
        press(R.id.bt_look_location);
        waitToast("锁具不匹配");
        openLock("4号门锁");
        press(R.id.bt_look_location);
        assertEquals("锁具未编码", latestToast());
        // With GPS off, pressing the button opens a dialog asking for location instead of
        // uploading.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        openLock("3号门锁");
        press(R.id.bt_look_location);
        assertEquals("该功能需要开启定位功能", text(dialogView(), R.id.key_connet));
    }

    @Test
    public void networkErrorToast() {
        locks("admin");
        // Stopping the server makes the refresh fail into the network-error toast.
        server.stop();
        pull((View) f.listView.getParent(), true);
        waitToast("请求失败，请检查网络！");
    }
}
