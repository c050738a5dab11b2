package com.example.onlock;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Toast;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

/** Shared test helpers: waiting on the main looper for real network answers, sounds, toasts. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until cond holds (Volley and the stand-ins answer on other threads). */
    public static void idleUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until no loading dialog shows: the screen's (and its neighbouring tabs') lists have come. */
    public static void loaded() {
        idleUntil(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof com.example.onlock.ui.LoadingDialog && d.isShowing()));
    }

    /** Lets MediaPlayer.create play the placeholder sounds under Robolectric. */
    public static void allowSounds() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The activity that a started next, once its network answer or timer has come. */
    public static android.content.Intent started(android.app.Activity a) {
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Opens the started activity as Android would, checking it is the expected one. */
    public static <T extends android.app.Activity> T open(Class<T> c, android.content.Intent i) {
        org.junit.Assert.assertEquals(c.getName(), i.getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(c, i).setup().get();
    }

    public static void type(android.app.Activity a, int id, String text) {
        ((android.widget.EditText) a.findViewById(id)).setText(text);
    }

    public static String text(android.app.Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    /** On the login screen: types the server stand-in's address and a user, and presses login. */
    public static void submitLogin(android.app.Activity login, int port, String user) {
        type(login, com.example.anzhiyun.R.id.et_ip, "127.0.0.1");
        type(login, com.example.anzhiyun.R.id.et_port, String.valueOf(port));
        type(login, com.example.anzhiyun.R.id.et_userName, user);
        type(login, com.example.anzhiyun.R.id.et_password, "123456");
        login.findViewById(com.example.anzhiyun.R.id.bt_login).performClick();
    }

    /**
     * Ends a test: drops the requests still on their way and runs the pending frame, so that no
     * answer or window of this test reaches the next one's main looper.
     */
    public static void endTest() {
        if (com.example.onlock.application.BaseApplication.instance != null) {
            com.example.onlock.application.BaseApplication.instance.getRequestQueue().cancelAll(request -> true);
            com.example.onlock.application.BaseApplication.instance.getRequestQueue().stop();
        }
        idleFor(100);
    }

    /** Drops the receivers earlier tests left in LocalBroadcastManager (a process-wide singleton). */
    public static void resetBroadcasts() {
        try {
            java.lang.reflect.Field instance = android.support.v4.content.LocalBroadcastManager.class
                    .getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the latest toast, or null. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ShadowToast.getTextOfLatestToast();
    }
}
