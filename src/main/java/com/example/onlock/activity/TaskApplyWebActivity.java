/*
 * Shows the server's task application page for one user inside a WebView that is created in code
 * and added to the ll_task_apply layout. The URL is built from AppState's server address and port
 * plus the user id from the userInfo extra, so that extra must be present. JavaScript and built-in
 * zoom are on, with the on-screen zoom buttons hidden. onDestroy releases the WebView, and finish
 * clears the window's views before the activity closes.
 */
package com.example.onlock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.anzhiyun.R;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.ui.LoadingDialog;
import com.example.onlock.util.AppState;

public class TaskApplyWebActivity extends Activity{

    private Button backButton;
    private WebView webView;
    private UserInfo userInfo;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_apply_web);

        BaseApplication.getInstance().addActivity(this);
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");

        backButton = (Button) findViewById(R.id.bt_back);
        LinearLayout webLayout = (LinearLayout)findViewById(R.id.ll_task_apply);

        // Built from this activity's context and sized to fill its parent layout; onDestroy tears
        // down this same instance.
        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webLayout.addView(webView);

        backButton.setOnClickListener(new FinishClickListener(this));
        webView.setWebViewClient(new TaskApplyWebClient(this));
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        webView.getSettings().setJavaScriptEnabled(true);
        String apply_url = "http://" + AppState.serverIp + ":" + AppState.serverPort + "/azy/app/task/applyTask/" + userInfo.getUser().getUser_id();
        Log.i("TAG", apply_url);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(apply_url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        // The WebView is cleared of its child views first and then destroyed, after which it must
        // not be used again.
        webView.destroy();
    }

    @Override
    public void finish(){
        ((ViewGroup)getWindow().getDecorView()).removeAllViews();
        super.finish();
    }
}
