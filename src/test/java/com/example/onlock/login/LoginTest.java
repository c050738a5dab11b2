package com.example.onlock.login;

import static com.example.onlock.TestSupport.*;

import com.example.onlock.TestSupport;
import static com.example.onlock.TestSupport.idleUntil;
import static com.example.onlock.TestSupport.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.activity.LoginActivity;
import com.example.onlock.activity.MainActivity;
import com.example.onlock.activity.SelectorActivity;
import com.example.onlock.activity.WelcomeActivity;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.camera.activity.CameraActivity;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.server.LockData;
import com.example.onlock.server.LockServer;
import com.example.onlock.ui.LoadingDialog;
import com.example.onlock.util.AppPrefs;
import com.example.onlock.util.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.net.ServerSocket;

/** 登录、离线登录、记住密码、版本检查与选择界面，经真实的 HTTP 到进程内的服务器替身。 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * A new server on a free port for each test, stopped after endTest in teardown.
     */
    private LockServer server;

    @Before
    public void startServer() {
        TestSupport.resetBroadcasts();
        server = LockServer.start(0);
    }

    @After
    public void stopServer() {
        TestSupport.endTest();
        server.stop();
    }

    private LoginActivity typeLogin(String ip, String port, String user, String password, boolean remember) {
        // The fields are typed after setup, so they replace whatever the screen prefilled from
        // remembered preferences.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_ip, ip);
        type(a, R.id.et_port, port);
        type(a, R.id.et_userName, user);
        type(a, R.id.et_password, password);
        ((CheckBox) a.findViewById(R.id.remm_check)).setChecked(remember);
        // The click starts the version check and login asynchronously; this method returns without
        // waiting for them.
        a.findViewById(R.id.bt_login).performClick();
        return a;
    }

    private LoginActivity login(String user, String password, boolean remember) {
        // Always points at the local host and the running server's port.
        return typeLogin("127.0.0.1", String.valueOf(server.port()), user, password, remember);
    }

    @Test
    public void welcomeOpensLoginAfterTwoSeconds() throws Exception {
        // the manifest's LAUNCHER activity
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity is resolved from the manifest instead of being named, so the test
        // also checks which activity the manifest launches.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo.name;
        Activity w = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
        assertEquals(WelcomeActivity.class.getName(), name);
        assertEquals(LoginActivity.class.getName(), started(w).getComponent().getClassName());
        // The welcome screen finishes itself after handing over to LoginActivity.
        assertTrue(w.isFinishing());
    }

    @Test
    public void onlineLoginOpensSelectorWithUser() {
        LoginActivity a = login("admin", "123456", false);
        Intent i = started(a);
        assertEquals(SelectorActivity.class.getName(), i.getComponent().getClassName());
        UserInfo user = (UserInfo) i.getSerializableExtra("userInfo");
        assertEquals("张伟", user.getUser().getUser_name());
        assertTrue(user.getFuncs().contains("examine_task"));
        assertTrue(a.isFinishing());
        // 令牌存下，供之后的请求带上；没勾记住密码时用户 id 也是这次登录的
        assertEquals(server.data().userByNumber("admin").token, AppPrefs.getString("Cookie"));
        assertEquals("1", LoginActivity.userId);
    }

    @Test
    public void eachEmptyFieldHasItsToast() {
        String port = String.valueOf(server.port());
        // Each row gives ip, port, user, password and the expected toast. Only one field is empty
        // per row, so the result does not depend on the order of the checks.
        String[][] cases = {
                {"127.0.0.1", port, "", "1", "请输入用户名！"},
                {"127.0.0.1", port, "admin", "", "请输入密码！"},
                {"", port, "admin", "1", "请输入IP地址！"},
                {"127.0.0.1", "", "admin", "1", "请输入端口号！"}};
        for (String[] c : cases) {
            LoginActivity a = typeLogin(c[0], c[1], c[2], c[3], false);
            idle();
            assertEquals(c[4], latestToast());
            // No activity was started, so the check stopped the login before any request.
            assertNull(shadowOf(a).peekNextStartedActivity());
        }
    }

    @Test
    public void unknownAndDisabledUsersAreRefused() {
        LoginActivity a = login("nobody", "1", false);
        idleUntil(() -> "用户名或密码错误！".equals(latestToast()));
        // The "stopped" account is refused with its own toast, and the login screen stays open.
        LoginActivity b = login("stopped", "1", false);
        idleUntil(() -> "您的账户已被停用，无法进行登录！".equals(latestToast()));
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertNull(shadowOf(b).peekNextStartedActivity());
        assertFalse(b.isFinishing());
    }

    @Test
    public void unreachableServerStopsAtTheVersionCheck() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once leaves a port with nothing listening, so
        // the connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        LoginActivity a = typeLogin("127.0.0.1", String.valueOf(closedPort), "admin", "1", false);
        idleUntil(() -> "网络异常".equals(latestToast()));
        // The version check fails first, so hasNewVersion stays false and no login follows.
        assertFalse(BaseApplication.hasNewVersion);
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void forcedUpdateBlocksLoginAndOpensTheMarket() {
        LockData data = server.data();
        synchronized (data) {
            // Version 2.0 with isForced 1 makes the server report a newer forced version, and its
            // message is what the dialog shows.
            data.version.version = 2.0;
            data.version.isForced = 1;
            data.version.message = "请升级到 2.0";
        }
        LoginActivity a = login("admin", "1", false);
        // Waits for a showing dialog that has key_connet, which the loading dialog does not have.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.key_connet) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("请升级到 2.0", ((TextView) d.findViewById(R.id.key_connet)).getText().toString());
        assertTrue(BaseApplication.hasNewVersion);
        // No loading dialog is left showing under the update dialog.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof LoadingDialog && shown.isShowing());
        }
        d.findViewById(R.id.dialog_positive).performClick();
        Intent market = shadowOf(a).getNextStartedActivity();
        // Confirm starts only the app-store intent, with the URI and package checked here, and
        // nothing after it, so the login never went on.
        assertEquals("market://details?id=com.example.anzhiyun", market.getDataString());
        assertEquals("com.tencent.android.qqdownloader", market.getPackage());
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void rememberedLoginRefillsTheFields() {
        // With remember checked, the login saves user, password, IP and port, and a new
        // LoginActivity fills all four and ticks the checkbox.
        started(login("admin", "secret", true));
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("admin", text(next, R.id.et_userName));
        assertEquals("secret", text(next, R.id.et_password));
        assertEquals("127.0.0.1", text(next, R.id.et_ip));
        assertEquals(String.valueOf(server.port()), text(next, R.id.et_port));
        assertTrue(((CheckBox) next.findViewById(R.id.remm_check)).isChecked());
    }

    @Test
    public void offlineLoginChecksTheSavedCredentials() {
        // Writes the preferences the offline login reads; commit is synchronous, so they are
        // stored before the activity is built.
        BaseApplication.context.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
                .putString("USER_NAME", "admin").putString("PASSWORD", "secret").putString("userId", "1").commit();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_userName, "admin");
        type(a, R.id.et_password, "wrong");
        // The offline button needs no IP or port and no server.
        a.findViewById(R.id.bt_login_l).performClick();
        idle();
        assertEquals("用户名或密码错误！", latestToast());
        assertNull(shadowOf(a).peekNextStartedActivity());

        type(a, R.id.et_password, "secret");
        a.findViewById(R.id.bt_login_l).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        // The intent marks the session as offline under the "isLongin" key, and userId comes from
        // the saved preferences.
        assertEquals("offline", i.getStringExtra("isLongin"));
        assertEquals("1", LoginActivity.userId);
    }

    private SelectorActivity selector(String user) {
        Intent i = started(login(user, "1", false));
        return Robolectric.buildActivity(SelectorActivity.class, i).setup().get();
    }

    @Test
    public void selectorLoadsCamerasAndOpensEachPart() {
        // Cleared so the wait below can only pass on the list this test loads.
        SelectorActivity.cameraList = null;
        AppState.currentUser = null; // 没有带用户、也没有当前用户时，选择界面照样打开，不显示监控
        SelectorActivity none = Robolectric.buildActivity(SelectorActivity.class).setup().get();
        assertEquals(View.GONE, none.findViewById(R.id.select_camera).getVisibility());
        SelectorActivity w = selector("worker");
        assertEquals(View.GONE, w.findViewById(R.id.select_camera).getVisibility());

        SelectorActivity s = selector("admin");
        // Only the admin selector loads the four cameras and shows the camera button; the worker
        // and the user-less screen keep it hidden.
        idleUntil(() -> SelectorActivity.cameraList != null);
        assertEquals(4, SelectorActivity.cameraList.size());
        assertEquals("a1b2c3d4e5f60001", SelectorActivity.cameraList.get(0).getDev_mac());
        assertEquals(View.VISIBLE, s.findViewById(R.id.select_camera).getVisibility());

        s.findViewById(R.id.select_lock).performClick();
        Intent lock = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), lock.getComponent().getClassName());
        // The lock and camera buttons both pass the same UserInfo, user id 1.
        assertEquals(1, ((UserInfo) lock.getSerializableExtra("userInfo")).getUser().getUser_id());

        s.findViewById(R.id.select_camera).performClick();
        Intent camera = shadowOf(s).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(1, ((UserInfo) camera.getSerializableExtra("userInfo")).getUser().getUser_id());

        s.findViewById(R.id.tv_back).performClick();
        Intent back = shadowOf(s).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // Back returns to LoginActivity with CLEAR_TOP set and finishes the selector.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(s.isFinishing());
    }

    @Test
    public void selectorBackKeyAsksBeforeExit() {
        SelectorActivity s = selector("admin");
        // The back key asks in a dialog. Cancel hides it and keeps the screen; confirm finishes
        // the screen and kills the process, which Robolectric records instead of exiting.
        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("确定要退出吗?", ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
        d.findViewById(R.id.dialog_negative).performClick();
        assertFalse(d.isShowing());
        assertFalse(s.isFinishing());

        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(s.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
