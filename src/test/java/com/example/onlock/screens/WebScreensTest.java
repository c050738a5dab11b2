/*
 * Tests four web screens. Each is opened with the logged-in user, and its WebView is taken as the
 * first child of a holder layout. The test checks the loaded address, that JavaScript is on, that
 * the page-start and page-finish callbacks show and hide the loading dialog, and that the back
 * button finishes the screen. A second test drives the photo bridge of TaskFoundWebActivity: the
 * page calls the bridge, the screen starts the camera, and the test writes a JPEG to the camera's
 * target. It then feeds back the result and checks both the upload to the server and the
 * javascript: call that hands the image back to the page.
 */
package com.example.onlock.screens;

import static com.example.onlock.TestSupport.*;

import static com.example.onlock.TestSupport.idleUntil;
import static com.example.onlock.TestSupport.latestToast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.anzhiyun.R;
import com.example.onlock.activity.ConfirmRegionalPlanWebActivity;
import com.example.onlock.activity.CreateRegionaPlanWebActivity;
import com.example.onlock.activity.TaskApplyWebActivity;
import com.example.onlock.activity.TaskFoundWebActivity;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.util.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

/** 四个网页界面：带用户 id 的地址、加载中对话框、返回；创建任务页的拍照上传桥。 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest extends ScreenTest {

    /**
     * Assumes the WebView is the holder's first child; the cast fails if it is not.
     */
    static WebView webOf(Activity a, int holder) {
        return (WebView) ((ViewGroup) a.findViewById(holder)).getChildAt(0);
    }

    @Test
    public void eachPageLoadsWithTheUsersIdsAndShowsLoadingWhileItLoads() {
        UserInfo u = login("admin");
        String base = "http://127.0.0.1:" + server.port() + "/azy/app/";
        // Each row holds the activity class, the holder id and the path expected after base for
        // the admin login.
        Object[][] screens = {
                {TaskApplyWebActivity.class, R.id.ll_task_apply, "task/applyTask/1"},
                {TaskFoundWebActivity.class, R.id.ll_task_found, "task/applyTaskV2/1/android"},
                {CreateRegionaPlanWebActivity.class, R.id.ll_task_third, "order/toOrder/1/1"},
                {ConfirmRegionalPlanWebActivity.class, R.id.ll_task_third, "order/confirmOrder"}};
        for (Object[] s : screens) {
            if (s[0] == ConfirmRegionalPlanWebActivity.class) {
                // 区域预案页在 AppState 空时用登录时存下的 ip/port
                AppState.serverIp = "";
                AppState.serverPort = "";
            }
            @SuppressWarnings("unchecked")
            Activity a = open((Class<Activity>) s[0], new Intent().putExtra("userInfo", u));
            WebView w = webOf(a, (Integer) s[1]);
            assertEquals(base + s[2], shadowOf(w).getLastLoadedUrl());
            assertTrue(w.getSettings().getJavaScriptEnabled());
            WebViewClient client = shadowOf(w).getWebViewClient();
            // The shadow WebView loads no page, so the client callbacks are called by hand to
            // drive the loading dialog.
            client.onPageStarted(w, base + s[2], null);
            assertEquals("正在加载", loading());
            client.onPageFinished(w, base + s[2]);
            assertNull(loading());
            a.findViewById(R.id.bt_back).performClick();
            assertTrue(a.isFinishing());
        }
    }

    private TaskFoundWebActivity takePhoto(UserInfo u) throws Exception {
        TaskFoundWebActivity a = open(TaskFoundWebActivity.class, new Intent().putExtra("userInfo", u));
        // 页面调用 window.anzhiyun.cameraMethod()
        Object bridge = shadowOf(webOf(a, R.id.ll_task_found)).getJavascriptInterface("anzhiyun");
        // Reflection calls the method the page would call. setAccessible lets the call go through
        // even if the bridge class is not public.
        Method m = bridge.getClass().getMethod("cameraMethod");
        m.setAccessible(true);
        m.invoke(bridge);
        idle();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
        // Request code 1 is what ties the camera result back to the upload path.
        assertEquals(1, r.requestCode);
        // 相机把照片写到给它的文件
        File photo = new File(((Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The folder of the target file may not exist yet, so it is created before writing.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A small 64x48 JPEG at quality 90 is written as the photo taken.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returning RESULT_OK with the same intent starts the upload, and the upload dialog is
        // showing right away.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertEquals("图片上传中...", loading());
        return a;
    }

    /** 原生图形下（同 StartApp）：64x48 的照片不放大，原样大小上传 */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pagePhotoIsCompressedUploadedAndHandedBackOrFailsOnTheNetwork() throws Exception {
        UserInfo u = login("admin");
        TaskFoundWebActivity a = takePhoto(u);
        WebView w = webOf(a, R.id.ll_task_found);
        // The image reaches the page through a javascript: URL once the upload ends.
        idleUntil(() -> shadowOf(w).getLastLoadedUrl().startsWith("javascript:"));
        String js = shadowOf(w).getLastLoadedUrl();
        String prefix = "javascript:cameraMethod2('task_img_1.jpg','";
        assertTrue(js, js.startsWith(prefix) && js.endsWith("')"));
        // The text between the second pair of quotes is base64. Base64.DEFAULT breaks lines every
        // 76 characters, and these arrive escaped as \n, so they are turned back into real
        // newlines before decoding.
        String b64 = js.substring(prefix.length(), js.length() - 2).replace("\\n", "\n");
        // The bytes handed back to the page must equal the bytes the server stored under
        // task_img_1.jpg.
        byte[] jpg = data().images.get("task_img_1.jpg");
        assertArrayEquals(jpg, Base64.decode(b64, Base64.DEFAULT));
        Bitmap uploaded = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
        // Same size as taken, so the image was not scaled.
        assertEquals(64, uploaded.getWidth());
        assertEquals(48, uploaded.getHeight());
        assertNull(loading());

        server.stop();
        // A second photo with the server stopped: the upload fails, the network toast shows, and
        // the dialog is gone.
        takePhoto(u);
        idleUntil(() -> "网络异常".equals(latestToast()));
        assertNull(loading());
    }
}
