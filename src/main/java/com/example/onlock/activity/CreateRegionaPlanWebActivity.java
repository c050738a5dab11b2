/*
 * Opens the page for creating a regional plan in a WebView built in code and added to
 * ll_task_third. The server address is taken from AppState.serverIp and serverPort, each filled
 * from the saved "ip" or "port" preference only when empty, so values already in AppState win and
 * copied values remain there. The page URL ends with the user's user_id and ug_id, so the
 * launching Intent must carry a "userInfo" extra holding a user. Back presses and page navigation
 * go to listener and client objects given this activity.
 */
package com.example.onlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.example.onlock.util.AppPrefs;
import com.example.onlock.util.AppState;

/**
 *创建区域预案页面
 * **/
public class CreateRegionaPlanWebActivity extends BaseActivity{
    private WebView webView;
    private Button backButton;
    LoadingDialog loadingDialog;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_regiona_plan_web);
        BaseApplication.getInstance().addActivity(this);
        Intent intent=getIntent();
        userInfo= (UserInfo) intent.getSerializableExtra("userInfo");
        // 绑定控件
        backButton = findViewById(R.id.bt_back);
        LinearLayout layout = findViewById(R.id.ll_task_third);
        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        layout.addView(webView);
        backButton.setOnClickListener(new CreateRegionalPlanCloseListener(this));
        webView.setWebViewClient(new CreateRegionalPlanWebClient(this));

        WebSettings webSettings = webView.getSettings();
        // Pinch zoom is enabled, while the on-screen zoom buttons are hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        //启用JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        String ip = AppPrefs.getStringOrEmpty("ip");
        String port = AppPrefs.getStringOrEmpty("port");
        if (TextUtils.isEmpty(AppState.serverIp)) {
            AppState.serverIp = ip;//ip
        }
        if (TextUtils.isEmpty(AppState.serverPort)) {
            AppState.serverPort = port;//端口号
        }
        String location = "http://" + AppState.serverIp + ":" + AppState.serverPort + "/azy/app/order/toOrder/"+userInfo.getUser().getUser_id()+"/"+userInfo.getUser().getUg_id();
        Log.i("TAG", location);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(location);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        // Destroyed after its children are removed; the WebView is unusable once this runs.
        webView.destroy();
    }

    @Override
    public void finish() {
        // Emptying the window's root view first detaches the WebView before the activity finishes.
        ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
        viewGroup.removeAllViews();
        super.finish();
    }

}
