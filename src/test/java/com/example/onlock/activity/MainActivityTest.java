package com.example.onlock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.example.anzhiyun.R;
import com.example.onlock.TestSupport;
import com.example.onlock.bluetooth.BluetoothService;
import com.example.onlock.server.LockServer;
import com.example.onlock.util.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 主界面（issue 5）：从登录开始 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private LockServer server;
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		server = LockServer.start(0);
		TestSupport.allowSounds();
		AppState.city = "";
		AppState.address = "";
		AppState.password = null;
		AppState.phoneNumber = null;
		AppState.latitude = 0;
		AppState.running = false;
		// 绑定 BluetoothService 时交回真正的 Binder（Robolectric 默认交回 null）
		BluetoothService service = Robolectric.setupService(BluetoothService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothService.class), service.onBind(null));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** 登录界面在线登录，选择界面点“锁”，得到主界面 */
	private MainActivity login(String user) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_ip)).setText("127.0.0.1");
		((EditText) login.findViewById(R.id.et_port)).setText(String.valueOf(server.port()));
		((EditText) login.findViewById(R.id.et_userName)).setText(user);
		((EditText) login.findViewById(R.id.et_password)).setText("pw");
		login.findViewById(R.id.bt_login).performClick();
		TestSupport.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		SelectorActivity selector = Robolectric.buildActivity(SelectorActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		selector.findViewById(R.id.select_lock).performClick();
		Intent main = shadowOf(selector).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void tabsByRadioButtonAndSwipe() {
		MainActivity main = login("admin");
		ViewPager pager = main.findViewById(R.id.viewPager);
		int[] radios = {R.id.rb_key, R.id.rb_lockset, R.id.rb_task, R.id.rb_log, R.id.rb_personnel};
		String[] tabs = {"KeyFragment", "LocksetFragment", "TaskFragment", "LogFragment", "PersonnelFragment"};
		for (int i = radios.length - 1; i >= 0; i--) {
			main.findViewById(radios[i]).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(i, pager.getCurrentItem());
			android.support.v4.app.Fragment f = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
			assertEquals(tabs[i], f.getClass().getSimpleName());
			assertNotNull(f.getView());
		}
		for (int i = 1; i < radios.length; i++) {
			pager.setCurrentItem(i);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertTrue(((RadioButton) main.findViewById(radios[i])).isChecked());
		}
	}
}
