/*
 * Drives the whole app under Robolectric as a manual run that checks nothing. It starts a
 * LockServer on a free port, installs DeviceStandIn, resolves and launches the LAUNCHER activity,
 * and then replays the whitespace-separated steps from the start.steps property against whichever
 * activity is current. The field current is the one piece of shared state: open replaces it,
 * settle runs the main looper and calls open for each newly started intent, and print and find
 * both read from it. After the steps it draws the current window to a PNG and stops the server.
 */
package com.example.onlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.onlock.device.DeviceStandIn;
import com.example.onlock.server.LockServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (not a test: it asserts nothing). It starts the lock server stand-in and the
 * Bluetooth device stand-in, launches the manifest's LAUNCHER activity, follows each activity it starts as Android
 * would, prints the texts on each screen and saves the last one to target/screen.png.
 *
 * Optional steps, system property start.steps, run in order on the current screen, e.g.
 * "et_ip=127.0.0.1 et_port=$PORT et_userName=admin et_password=1 click:bt_login click:select_lock"
 * (viewId=text types into a field, click:viewId clicks a view, row:listId:n taps a list's row n, $PORT is the
 * server stand-in's port).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * The activity that steps act on and that print and the screenshot read; only open sets it, so
     * it follows each activity the app starts.
     */
    private Activity current;

    public static void main(String[] args) {
        // Robolectric reads this property when the runner starts, so it has to be set before
        // JUnitCore runs the class.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The exit code is 0 only when JUnit reports success, so an exception thrown anywhere in
        // start gives 1.
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Port 0 lets the server take any free port; server.port() reports the chosen one, both
        // for the printed hint and for the $PORT substitution.
        LockServer server = LockServer.start(0);
        System.out.println("Lock server stand-in at 127.0.0.1:" + server.port()
                + " (type these as ip and port on the login screen)");
        // Installed before the launch activity is built, so whatever DeviceStandIn sets up is
        // already in place for that activity's onCreate.
        DeviceStandIn.install();
        TestSupport.allowSounds();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // resolveActivity finds the manifest's LAUNCHER entry, and setClassName makes the intent
        // explicit, because open loads the class from getComponent(); with no launcher entry, info
        // is null and the next line throws.
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app, info.activityInfo.name);
        open(launch);
        // $PORT is replaced before splitting, so "et_port=$PORT" becomes "et_port=41234" when the
        // server took 41234. An unset property gives one empty token, which the loop skips.
        String steps = System.getProperty("start.steps", "").replace("$PORT", String.valueOf(server.port()));
        for (String step : steps.trim().split("\\s+")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            if (step.startsWith("click:")) {
                find(step.substring(6)).performClick();
            } else if (step.startsWith("row:")) {
                // "row:lv:2" splits into row, lv and 2: index 1 is the list's id name and index 2
                // the row. The row view is built from the adapter so that performItemClick has a
                // view to hand the listener, with position and id both equal to the row.
                ListView list = (ListView) find(step.split(":")[1]);
                int row = Integer.parseInt(step.split(":")[2]);
                list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            } else {
                // The text is everything after the first '=', so it may itself contain '='; a step
                // with no '=' gives -1, and substring(0, -1) throws.
                int eq = step.indexOf('=');
                ((EditText) find(step.substring(0, eq))).setText(step.substring(eq + 1));
            }
            // Each step gets up to 3 s for network answers and timers, ending early once an
            // activity is started and followed.
            settle(3000);
            print();
        }
        // The path is relative to the working directory; mkdirs creates target when it is missing.
        File out = new File("target/screen.png");
        out.getParentFile().mkdirs();
        View root = current.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so a zero width or height makes
        // createBitmap throw; the class's native graphics mode is what lets draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot of " + current.getClass().getSimpleName() + ": " + out.getAbsolutePath());
        server.stop();
    }

    private void open(Intent intent) throws Exception {
        // Loading the class by name lets open follow any activity the app starts, without a fixed
        // list of classes.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible, so the returned activity has
        // a laid-out window for print to walk.
        current = Robolectric.buildActivity(cls, intent).setup().get();
        print();
        // open and settle call each other, so a chain of started activities is followed until one
        // stays 2.5 s without starting another; each hop restarts the wait.
        settle(2500);
    }

    /** Lets timers and network answers run, follows a started activity, and prints what shows. */
    private void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // the main looper's clock goes on with the real one, so that delayed messages run
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // getNextStartedActivity removes the intent from the queue, so each started activity
            // is opened once; an intent with no component is consumed but not followed.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
                // open has already settled the new activity, so the rest of this wait is dropped.
                return;
            }
            // A real sleep between looper turns gives the server and network threads time to
            // answer.
            Thread.sleep(50);
        }
    }

    private void print() {
        System.out.println("== " + current.getClass().getSimpleName());
        printTexts(current.getWindow().getDecorView(), "   ");
        // Only the latest dialog is printed, and only while it shows; an older dialog that is
        // still open is not listed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   [dialog]");
            printTexts(dialog.getWindow().getDecorView(), "     ");
        }
        // Once any toast has been shown, its text is printed on every later call, so the same
        // toast can repeat after each step.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("   [toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void printTexts(View view, String indent) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Views without an id have NO_ID, which is -1, so only positive ids are looked up by
            // entry name.
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
            // An empty field shows its hint in brackets: a field with hint h prints "(h)".
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private View find(String idName) {
        // getIdentifier returns 0 for an unknown name, findViewById then finds nothing, and the
        // caller's cast or click fails on null.
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        View view = current.findViewById(id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The activity's own views come first; the latest dialog is searched only when the
        // activity has no view with that id, so dialog buttons take the same step syntax.
        if (view == null && dialog != null) {
            view = dialog.findViewById(id);
        }
        return view;
    }
}
