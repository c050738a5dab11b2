/*
 * Ties TaskFoundWebActivity's loading dialog to page loads in its WebView: a dialog is created and
 * shown when a page starts and is dismissed and cleared when it finishes.
 */
package com.example.onlock.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.onlock.ui.LoadingDialog;

class TaskFoundWebClient extends WebViewClient {

    final TaskFoundWebActivity activity;

    TaskFoundWebClient(TaskFoundWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        // A second start before a finish reuses the dialog already showing instead of opening
        // another one.
        if (activity.loadingDialog == null) {
            activity.loadingDialog = new LoadingDialog(activity, "正在加载");
            activity.loadingDialog.show();
        }
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
    }
}
