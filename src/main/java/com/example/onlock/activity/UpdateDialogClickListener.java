/*
 * Handles the update button of the forced-update dialog by opening this app's page in an app
 * market chosen by device brand. If openMarket returns false, it opens a web page instead.
 */
package com.example.onlock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

class UpdateDialogClickListener implements DialogInterface.OnClickListener {
   final VersionResponseListener dialogHost;

   UpdateDialogClickListener(VersionResponseListener dialogHost) {
      this.dialogHost = dialogHost;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      String brand = Build.BRAND;
      boolean opened = false;
      // If the upper-cased brand contains any of the three markers, that vendor's market is used;
      // every other brand uses a general market app.
      if (!brand.toUpperCase().contains("HONOR") && !brand.toUpperCase().contains("HUAWEI") && !brand.toUpperCase().contains("MATE")) {
         opened = this.dialogHost.activity.openMarket("com.example.anzhiyun", "com.tencent.android.qqdownloader");
         dialog.dismiss();
      } else {
         opened = this.dialogHost.activity.openMarket("com.example.anzhiyun", "com.huawei.appmarket");
         dialog.dismiss();
      }

      // The browser fallback runs only when the market call reports failure.
      if (!opened) {
         Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.example.anzhiyun");
         Intent intent = new Intent("android.intent.action.VIEW", uri);
         this.dialogHost.activity.startActivity(intent);
         dialog.dismiss();
      }

   }
}
