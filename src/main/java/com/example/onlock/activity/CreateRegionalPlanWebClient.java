/*
 * Shows a loading dialog on the creation activity while its WebView loads a page and hides it when
 * loading finishes. The activity's loadingDialog field is the only state, and the two callbacks
 * share it.
 */
package com.example.onlock.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.onlock.ui.LoadingDialog;

class CreateRegionalPlanWebClient extends WebViewClient {
   final CreateRegionaPlanWebActivity activity;

   CreateRegionalPlanWebClient(CreateRegionaPlanWebActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onPageFinished(WebView view, String url) {
      // Clearing the field after dismissing lets the next page start create a fresh dialog.
      if (this.activity.loadingDialog != null) {
         this.activity.loadingDialog.dismiss();
         this.activity.loadingDialog = null;
      }

   }

   @Override
   public void onPageStarted(WebView view, String url, Bitmap favicon) {
      // Only one dialog exists at a time, so a second start before a finish reuses the one already
      // shown.
      if (this.activity.loadingDialog == null) {
         this.activity.loadingDialog = new LoadingDialog(this.activity, "正在加载");
         this.activity.loadingDialog.show();
      }

   }
}
