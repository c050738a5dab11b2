/*
 * Ties TaskApplyWebActivity's loading dialog to page loads in its WebView: a dialog is created and
 * shown when a page starts and is dismissed and cleared when it finishes.
 */
package com.example.onlock.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.onlock.ui.LoadingDialog;

class TaskApplyWebClient extends WebViewClient {

    final TaskApplyWebActivity activity;

    TaskApplyWebClient(TaskApplyWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // A second start before a finish reuses the dialog already showing instead of opening
        // another one.
        if (activity.loadingDialog == null) {
            activity.loadingDialog = new LoadingDialog(activity, "正在加载");
            activity.loadingDialog.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
    }
}
