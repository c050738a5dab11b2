/*
 * Hosts the server's task creation page in a WebView built in code, and lets that page ask the app
 * for a photo through a JavaScript object named anzhiyun. The bridge's cameraMethod is called on a
 * WebView thread, so it posts TaskFoundCameraRunnable to the main-thread handler. When a started
 * activity returns RESULT_OK, the file at imagePath is decoded and a loading dialog is shown.
 * ImageEncodeTask then compresses and Base64-encodes the bitmap off the main thread, and
 * uploadImage sends the string with ServerApi.uploadTaskImage. onDestroy releases the WebView, and
 * finish clears the window's views.
 */
package com.example.onlock.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.anzhiyun.R;
import com.example.onlock.api.ServerApi;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.ui.LoadingDialog;
import com.example.onlock.util.AppState;
import com.example.onlock.util.BitmapCompressor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TaskFoundWebActivity extends Activity{

    private Button backButton;
    WebView webView;
    LoadingDialog loadingDialog;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Read in onActivityResult; it must hold the path of the captured image file before a
     * RESULT_OK arrives.
     */
    String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_found_web);

        BaseApplication.getInstance().addActivity(this);
        backButton = (Button) findViewById(R.id.bt_back);
        UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");

        LinearLayout webLayout = (LinearLayout)findViewById(R.id.ll_task_found);

        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webLayout.addView(webView);

        backButton.setOnClickListener(new TaskFoundBackListener(this));
        webView.setWebViewClient(new TaskFoundWebClient(this));
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setDisplayZoomControls(false);

        // For example, user id 42 gives a path ending in /azy/app/task/applyTaskV2/42/android.
        String apply_url = "http://" + AppState.serverIp + ":" + AppState.serverPort + "/azy/app/task/applyTaskV2/" + userInfo.getUser().getUser_id() + "/android";
        Log.i("TAG", "TaskFounduRL=" + apply_url);
        webView.setWebChromeClient(new WebChromeClient());
        // Exposes JsBridge to page scripts as window.anzhiyun; cameraMethod is its only method
        // marked @JavascriptInterface, so it is the only one the page can call.
        webView.addJavascriptInterface(new TaskFoundWebActivity.JsBridge(),"anzhiyun");
        webView.loadUrl(apply_url);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any requestCode is accepted; only resultCode is checked.
        if(resultCode == Activity.RESULT_OK){
            Bitmap image = BitmapFactory.decodeFile(imagePath);
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(TaskFoundWebActivity.this,"图片上传中...");
                loadingDialog.show();
            }
            // Encoding runs on a background thread, and the upload starts from onPostExecute on
            // the main thread.
            new ImageEncodeTask().execute(image);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public void finish(){
        ((ViewGroup)getWindow().getDecorView()).removeAllViews();
        super.finish();
    }

    /**
     * The success listener receives the same Base64 string that was sent.
     */
    public void uploadImage(String image) {
        ServerApi.uploadTaskImage(image,new TaskFoundUploadListener(this,image),new TaskFoundErrorListener(this));
    }

    private class ImageEncodeTask extends AsyncTask<Bitmap, Void, String> {

        @Override
        protected String doInBackground(Bitmap... images) {
            return encodeBitmap(images);
        }

        @Override
        protected void onPostExecute(String encodeResult) {
            submitEncoded(encodeResult);
        }

        protected String encodeBitmap(Bitmap... images) {
            // Only the first bitmap is encoded; onActivityResult always executes the task with
            // exactly one.
            Bitmap bitmap = images[0];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                baos.flush();
                // The returned stream replaces the empty one; closing a ByteArrayOutputStream has
                // no effect, so toByteArray can still read it afterward.
                baos = BitmapCompressor.compressToSize(bitmap, 200);
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            byte[] imagedata = baos.toByteArray();
            // Returned unchanged if encoding throws.
            String imageString = "";
            try {
                // Base64.DEFAULT breaks the output into lines of 76 characters and ends it with a
                // newline.
                imageString = Base64.encodeToString(imagedata,Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return imageString;
        }

        protected void submitEncoded(String encodeResult) {
            uploadImage(encodeResult);
        }
    }

    final class JsBridge {
        /**
         * Keeps a reference to the enclosing activity, reachable from the bridge that is handed to
         * TaskFoundCameraRunnable.
         */
        final TaskFoundWebActivity activity = TaskFoundWebActivity.this;

        @JavascriptInterface
        public void cameraMethod() {
            // JavaScript calls arrive on a WebView thread, not the main thread, so the work is
            // posted through handler.
            handler.post(new TaskFoundCameraRunnable(this));
        }
    }

}
