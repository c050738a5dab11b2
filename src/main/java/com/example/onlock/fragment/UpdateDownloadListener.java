/*
 * Update-button handler that asks openAppMarket to show this app's package in a market app chosen
 * by device brand. When that call reports failure, it opens a web download page through an
 * ACTION_VIEW intent. The dialog is dismissed on every path.
 */
package com.example.onlock.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Opens an app market, or the web download page, when the user accepts an update.
 */
class UpdateDownloadListener implements DialogInterface.OnClickListener {
    final VersionCheckResponseListener parent;

    UpdateDownloadListener(VersionCheckResponseListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean result;
        // 判断是否为华为手机
        String brand = Build.BRAND;
        // Upper-casing Build.BRAND lets any casing of the three brand strings select the first
        // market package. All other brands use the second.
        if (brand.toUpperCase().contains("HONOR") || brand.toUpperCase().contains("HUAWEI") || brand.toUpperCase().contains("MATE")) {
            result = parent.fragment.openAppMarket("com.example.anzhiyun", "com.huawei.appmarket");
            dialog.dismiss();
        } else {
            result = parent.fragment.openAppMarket("com.example.anzhiyun", "com.tencent.android.qqdownloader");
            dialog.dismiss();
        }
        if (!result) {
            Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.example.anzhiyun");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            parent.fragment.startActivity(intent);
            dialog.dismiss();
        }
    }
}
