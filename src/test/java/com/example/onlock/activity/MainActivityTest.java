/*
 * Tests MainActivity reached the way a user reaches it. login fills LoginActivity with the address
 * of a LockServer on a free port, waits for the intent to SelectorActivity, clicks select_lock,
 * and builds MainActivity from the intent that results. setUp clears LocalBroadcastManager, resets
 * the static AppState fields that the tests read, and binds a real BluetoothService binder;
 * tearDown cancels pending requests and stops the server, so each test starts from the same static
 * state. The tests then drive tabs, the menu listener, location updates, the log upload at start
 * and the code-verification dialog. They check started intents, toasts, dialogs and what the
 * server recorded.
 */
package com.example.onlock.activity;

import static com.example.onlock.TestSupport.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.TestSupport;
import com.example.onlock.bluetooth.BluetoothService;
import com.example.onlock.entity.LogOffLineInfo;
import com.example.onlock.fragment.OfflineFragment;
import com.example.onlock.server.LockData;
import com.example.onlock.server.LockServer;
import com.example.onlock.util.AppPrefs;
import com.example.onlock.util.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 主界面（issue 5）：从登录开始 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * A new server is started for each test; tests read its recorded logs and users through
	 * data().
	 */
	private LockServer server;
	private Application app;

	@Before
	public void setUp() {
		TestSupport.resetBroadcasts();
		app = RuntimeEnvironment.getApplication();
		server = LockServer.start(0);
		TestSupport.allowSounds();
		// These statics outlive a single test in one JVM, so they are reset each time: the
		// leave-site tests rely on latitude starting at 0, and the certification tests rely on the
		// connected name and address being set only by the test.
		AppState.serverIp = "";
		AppState.serverPort = "";
		AppState.connectedName = null;
		AppState.connectedAddress = null;
		AppState.latitude = 0;
		AppState.running = false;
		// 绑定 BluetoothService 时交回真正的 Binder（Robolectric 默认交回 null）
		BluetoothService service = Robolectric.setupService(BluetoothService.class);
		// From then on, when the app binds that component, Robolectric hands its connection the
		// binder of the service set up just above.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothService.class), service.onBind(null));
	}

	@After
	public void tearDown() {
		// Outstanding requests are cancelled while the server is still running, so a late answer
		// cannot reach the next test's looper.
		TestSupport.endTest();
		server.stop();
	}

	/** 登录界面在线登录，选择界面点“锁”，得到主界面 */
	private MainActivity login(String user) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_ip)).setText("127.0.0.1");
		((EditText) login.findViewById(R.id.et_port)).setText(String.valueOf(server.port()));
		((EditText) login.findViewById(R.id.et_userName)).setText(user);
		((EditText) login.findViewById(R.id.et_password)).setText("pw");
		((CheckBox) login.findViewById(R.id.remm_check)).setChecked(true);
		login.findViewById(R.id.bt_login).performClick();
		// Login answers on a network thread, so the looper runs until the login activity records a
		// started intent.
		TestSupport.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		SelectorActivity selector = Robolectric.buildActivity(SelectorActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		selector.findViewById(R.id.select_lock).performClick();
		// select_lock starts MainActivity synchronously, so its intent is already queued and needs
		// no wait.
		Intent main = shadowOf(selector).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// Runs work that MainActivity posted during setup before the test looks at it.
		idle();
		return activity;
	}

	private static Intent next(Activity a, Class<?> expected) {
		// Taking the intent removes it from the queue, so consecutive calls check consecutive
		// starts, and a wrong component fails the test.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** 菜单弹窗的按钮（弹窗在空颜色处抛出，按钮交给菜单的监听器 ButtonClickListener） */
	private static View menuButton(MainActivity main, int id) {
		// The button comes from a fresh inflation of the popup layout, not from a shown popup; it
		// only carries the id that the listener switches on.
		return main.getLayoutInflater().inflate(R.layout.menu_popupwindow, null).findViewById(id);
	}

	private static Location at(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// Time, elapsed-realtime and accuracy are all filled in, so the location is a complete fix
		// when it is set as last known or simulated.
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		l.setAccuracy(5);
		return l;
	}

	private static LocationManager gpsOn(MainActivity main) {
		LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		// Only GPS is turned on here; the network provider keeps its default.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return lm;
	}

	private static LogOffLineInfo log(String lockId) {
		// The entries differ only in their lock code, which the server maps to a locks_id when the
		// log is uploaded.
		LogOffLineInfo info = new LogOffLineInfo();
		info.setOperation_time("2024-01-01 08:00:00");
		info.setUser_id(1);
		info.setLogs_task_type("钥匙开锁");
		info.setKey_code("00:11:22:33:44:03");
		info.setLockcode(lockId);
		info.setLogs_status("操作成功");
		return info;
	}

	@Test
	public void tabsByRadioButtonAndSwipe() {
		MainActivity main = login("admin");
		ViewPager pager = main.findViewById(R.id.viewPager);
		int[] radios = {R.id.rb_key, R.id.rb_lockset, R.id.rb_task, R.id.rb_log, R.id.rb_personnel};
		String[] tabs = {"KeyFragment", "LocksetFragment", "TaskFragment", "LogFragment", "PersonnelFragment"};
		// Clicking from the last tab down to the first makes every click move the pager, instead
		// of reselecting tab 0.
		for (int i = radios.length - 1; i >= 0; i--) {
			main.findViewById(radios[i]).performClick();
			idle();
			assertEquals(i, pager.getCurrentItem());
			// FragmentPagerAdapter tags each page fragment "android:switcher:<pager
			// id>:<position>", which is how the fragment for tab i is found.
			Fragment f = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
			assertEquals(tabs[i], f.getClass().getSimpleName());
			assertNotNull(f.getView());
		}
		// The reverse path: setting the pager item must check the matching radio button. It starts
		// at 1 because tab 0 was the last one clicked above.
		for (int i = 1; i < radios.length; i++) {
			pager.setCurrentItem(i); // 滑动
			idle();
			assertTrue(((RadioButton) main.findViewById(radios[i])).isChecked());
		}
	}

	@Test
	public void taskTypeButtonOpensOrderTaskOnTaskTab() {
		MainActivity main = login("admin"); // funcs 含 sort_task_send
		View taskType = main.findViewById(R.id.tv_task_type);
		main.findViewById(R.id.rb_task).performClick();
		assertEquals(View.VISIBLE, taskType.getVisibility());
		taskType.performClick();
		// The button passes the logged-in user on to OrderTaskActivity and sets AppState.running.
		assertEquals(main.userInfo, next(main, OrderTaskActivity.class).getSerializableExtra("userInfo"));
		assertTrue(AppState.running);
		main.findViewById(R.id.rb_log).performClick();
		assertEquals(View.GONE, taskType.getVisibility());

		MainActivity worker = login("worker"); // 无 sort_task_send
		worker.findViewById(R.id.rb_task).performClick();
		assertEquals(View.GONE, worker.findViewById(R.id.tv_task_type).getVisibility());
	}

	@Test
	public void offlineLoginShowsOnlyOfflineTabAndBackReturnsToLogin() {
		// This login only stores the credentials through the remember box; its activity is not
		// used.
		login("admin"); // 记住了用户名和密码
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_userName)).setText("admin");
		((EditText) login.findViewById(R.id.et_password)).setText("pw");
		// The offline button does not contact the server and starts MainActivity at once, so its
		// intent is read without waiting.
		login.findViewById(R.id.bt_login_l).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next(login, MainActivity.class)).setup().get();
		idle();
		ViewPager pager = main.findViewById(R.id.viewPager);
		// Offline, the pager has a single page and it is an OfflineFragment.
		assertEquals(1, pager.getAdapter().getCount());
		assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof OfflineFragment);
		assertEquals(View.GONE, main.findViewById(R.id.radioGroup1).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_menu).getVisibility());
		View back = main.findViewById(R.id.main_back);
		assertEquals(View.VISIBLE, back.getVisibility());

		// System.exit would end the test JVM. The temporary SecurityManager turns exit into a
		// SecurityException and allows every other check, and finally puts the previous manager
		// back even if the click does not throw.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() { // 返回键在启动登录界面后 System.exit(0)
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			back.performClick();
			fail("System.exit expected");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(before);
		}
		// The login intent is recorded before exit is attempted, so it can still be checked after
		// the exception.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next(main, LoginActivity.class).getFlags());
	}

	@Test
	public void menuPopupStopsAtEmptiedColourAndEntriesOpenTheirScreens() {
		MainActivity main = login("admin");
		try {
			main.findViewById(R.id.main_menu).performClick();
			fail("Color.parseColor(\"\") expected to throw");
		} catch (StringIndexOutOfBoundsException expected) { // 空的颜色字面量：弹窗打不开
		}
		assertFalse(main.menuPopup.isShowing());

		// The listener is built directly over main and fed buttons by id. Each entry must start
		// its screen with the user info extra; TaskAuditActivity takes it under the key userInfos.
		ButtonClickListener menu = new ButtonClickListener(main);
		menu.onClick(menuButton(main, R.id.bt_task_found));
		assertEquals(main.userInfo, next(main, TaskFoundWebActivity.class).getSerializableExtra("userInfo"));
		menu.onClick(menuButton(main, R.id.bt_task_apply));
		assertEquals(main.userInfo, next(main, TaskApplyWebActivity.class).getSerializableExtra("userInfo"));
		menu.onClick(menuButton(main, R.id.bt_task_audit));
		assertEquals(main.userInfo, next(main, TaskAuditActivity.class).getSerializableExtra("userInfos"));
		menu.onClick(menuButton(main, R.id.bt_task_third_found)); // 区域计划
		assertEquals(main.userInfo, next(main, CreateRegionaPlanWebActivity.class).getSerializableExtra("userInfo"));
		menu.onClick(menuButton(main, R.id.bt_task_third)); // 确认区域计划
		assertEquals(main.userInfo, next(main, ConfirmRegionalPlanWebActivity.class).getSerializableExtra("userInfo"));
	}

	@Test
	public void offlineLogsAreUploadedAndClearedAtStart() {
		// One entry under each prefs key, each with a different lock code, so a full upload gives
		// exactly two new server logs.
		AppPrefs.savePendingLogs("logOffLineInfo", new ArrayList<>(Arrays.asList(log("0102030405060708090A0B0C0D0E0F10"))));
		AppPrefs.saveOfflineLogs("logOffLineInfos", new ArrayList<>(Arrays.asList(log("B1B2B3B4B5B6B7B8B9BABBBCBDBEBFC0"))));
		AppPrefs.putString("istuoji", "true");
		// The server may already hold logs, so counts are taken relative to this one.
		int before = server.data().logs.size();
		MainActivity main = login("admin");
		// After a successful upload both lists are cleared, and loading a cleared key returns
		// null.
		TestSupport.idleUntil(() -> AppPrefs.loadPendingLogs("logOffLineInfo") == null && AppPrefs.loadOfflineLogs("logOffLineInfos") == null);
		assertTrue(ShadowToast.showedToast("日志上传成功"));
		// Server threads write data concurrently, so every read is made under its lock.
		synchronized (server.data()) {
			assertEquals(before + 2, server.data().logs.size());
			// The first code must map to lock 1. The two new logs are checked only as a set of
			// locks_id, which must contain 1 and 3 in either order.
			assertEquals(1, server.data().lockByUnique("0102030405060708090A0B0C0D0E0F10").locks_id);
			List<Integer> locks = new ArrayList<>();
			for (int i = before; i < before + 2; i++) {
				locks.add(server.data().logs.get(i).locks_id);
			}
			assertTrue(locks.containsAll(Arrays.asList(1, 3)));
		}
		// "istuoji" 经空键读取（getStringOrEmpty(emptySuffix)）：脱机开锁提醒不出现
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView t = d.findViewById(R.id.key_connet);
			assertTrue(t == null || !t.getText().toString().contains("脱机开锁"));
		}

		// 网络不通：两份日志都留在本地
		AppPrefs.savePendingLogs("logOffLineInfo", new ArrayList<>(Arrays.asList(log("0102030405060708090A0B0C0D0E0F10"))));
		AppPrefs.saveOfflineLogs("logOffLineInfos", new ArrayList<>(Arrays.asList(log("B1B2B3B4B5B6B7B8B9BABBBCBDBEBFC0"))));
		// With the server stopped, a second MainActivity built from the same intent tries the
		// upload again and fails. The toast reset makes only this second start's toasts count.
		server.stop();
		ShadowToast.reset();
		Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
		TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > 0 && ShadowToast.showedToast("网络异常,日志保存本地"));
		// On failure each list keeps its one entry.
		assertEquals(1, AppPrefs.loadPendingLogs("logOffLineInfo").size());
		assertEquals(1, AppPrefs.loadOfflineLogs("logOffLineInfos").size());
	}

	@Test
	public void leaveSiteReminderAt150MetresOrMore() {
		MainActivity main = login("admin");
		LocationManager lm = gpsOn(main);
		// The last known fix becomes the reference point when message 3008 is handled, which is
		// why latitude 31.2 appears in AppState.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(31.2000, 121.5000));
		main.uiHandler.sendEmptyMessage(3008); // 蓝牙锁开锁授权成功（设备部分属 issue 6）
		idle();
		assertEquals(31.2000, AppState.latitude, 1e-9);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);

		// 0.0009 degrees of latitude is about 100 m (one degree is about 111 km), which is under
		// the 150 m limit, so no notification is posted and no sound plays.
		shadowOf(lm).simulateLocation(at(31.2009, 121.5000)); // 约 100 m
		idle();
		// The tolerance is 5 m around 100 m.
		assertEquals(100, main.distance, 5);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		assertFalse(main.notifyPlayer.isPlaying());

		// Moves the looper clock 2 s on, so the next simulated location falls past the 1 s update
		// interval and is delivered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // 位置更新间隔 1 s
		// 0.0018 degrees is about 200 m, which is over the limit: the sound plays, and a
		// notification is posted that opens LoginActivity.
		shadowOf(lm).simulateLocation(at(31.2018, 121.5000)); // 约 200 m
		idle();
		assertTrue(main.notifyPlayer.isPlaying());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("离站未确认，请进行离站确认", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(LoginActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void leaveSiteReminderRetriesEveryTenSecondsWithoutFix() {
		MainActivity main = login("admin");
		LocationManager lm = gpsOn(main);
		main.uiHandler.sendEmptyMessage(3008);
		idle();
		// With no last known fix, handling 3008 leaves latitude at 0.
		assertEquals(0, AppState.latitude, 0);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(31.2000, 121.5000));
		// Once a fix exists, 10 s of looper time is enough for the retry to pick it up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(31.2000, AppState.latitude, 1e-9);
	}

	@Test
	public void superUserCertificationSendsCodeAndConnectsTheLock() {
		MainActivity main = login("admin"); // open_all_door_flag 1，手机 13800000001
		gpsOn(main);
		AppState.connectedName = "JGLOCK-02"; // 已连接的蓝牙锁（连接本身属 issue 6）
		AppState.connectedAddress = "00:11:22:33:44:12";
		// With location on and a lock connected, the Bluetooth-key entry opens the dialog that
		// verifies the user's phone number.
		new ButtonClickListener(main).onClick(menuButton(main, R.id.bt_bluetooth_key));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("验证手机号：13800000001", ((TextView) d.findViewById(R.id.tv_phone)).getText().toString());
		Button get = d.findViewById(R.id.bt_getpassword);
		get.performClick();
		// The server's answer to the code request stores timeCurrent in prefs; that key is the
		// signal to stop waiting.
		TestSupport.idleUntil(() -> AppPrefs.getString("timeCurrent") != null);
		assertFalse(get.isEnabled());
		assertTrue(get.getText().toString().startsWith("已发送"));
		// The button stays disabled during the countdown; 61 s of looper time is enough to enable
		// it again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(get.isEnabled());

		((EditText) d.findViewById(R.id.et_superpassword)).setText(server.data().openDoorCodes.get(1));
		d.findViewById(R.id.dialog_positive).performClick();
		// A correct code dismisses the dialog and connects the lock, which shows as
		// AppState.sequence reaching 1167.
		TestSupport.idleUntil(() -> AppState.sequence == 1167); // connectLock(): 锁具读信息
		assertFalse(d.isShowing());

		AppState.sequence = 4; // 刚认证过：直接连锁，不再弹窗
		int shown = ShadowDialog.getShownDialogs().size();
		new ButtonClickListener(main).onClick(menuButton(main, R.id.bt_bluetooth_key));
		assertEquals(1167, AppState.sequence);
		// An unchanged count of shown dialogs proves that no new dialog was opened.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void superUserCertificationErrors() {
		MainActivity main = login("admin");
		LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		// With both providers off, the entry shows a prompt to turn on location instead of the
		// verification dialog.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		new ButtonClickListener(main).onClick(menuButton(main, R.id.bt_bluetooth_key)); // 定位关闭：提示开启
		assertEquals("离站确认功能需要开启定位功能", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		gpsOn(main);
		AppState.connectedName = "JGLOCK-02";
		AppState.connectedAddress = "00:11:22:33:44:12";
		new ButtonClickListener(main).onClick(menuButton(main, R.id.bt_bluetooth_key));
		Dialog d = ShadowDialog.getLatestDialog();
		EditText code = d.findViewById(R.id.et_superpassword);
		View ok = d.findViewById(R.id.dialog_positive);
		// An empty code is rejected at once with a toast; only the wrong code below needs the
		// server.
		ok.performClick();
		idle();
		assertEquals("验证不能为空", TestSupport.latestToast());
		code.setText("x");
		ok.performClick();
		TestSupport.idleUntil(() -> "验证码错误".equals(TestSupport.latestToast()));
		assertTrue(d.isShowing());

		// The server's user object is changed in place, which changes its next answers. Each error
		// is checked on both the send-code button and the confirm button.
		LockData.User admin = server.data().user(1);
		admin.user_phone = "";
		d.findViewById(R.id.bt_getpassword).performClick();
		TestSupport.idleUntil(() -> "用户未录入手机号".equals(TestSupport.latestToast()));
		// Resets toasts so the wait sees the new toast and not the identical one from just before.
		ShadowToast.reset();
		ok.performClick();
		TestSupport.idleUntil(() -> "用户未录入手机号".equals(TestSupport.latestToast()));
		admin.open_all_door_flag = 0;
		d.findViewById(R.id.bt_getpassword).performClick();
		TestSupport.idleUntil(() -> "没有开门权限".equals(TestSupport.latestToast()));
		ShadowToast.reset();
		ok.performClick();
		TestSupport.idleUntil(() -> "没有开门权限".equals(TestSupport.latestToast()));
		server.stop();
		ok.performClick();
		TestSupport.idleUntil(() -> "网络异常".equals(TestSupport.latestToast()));
		// No code was ever sent successfully in this test, so timeCurrent was never stored.
		assertNull(AppPrefs.getString("timeCurrent"));
	}
}
