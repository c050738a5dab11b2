/*
 * Update button of the version prompt. It calls MeFragment.openMarket with the app package and a
 * market package chosen from the device brand. When openMarket returns false, it opens a fixed web
 * page through an ACTION_VIEW intent instead.
 */
package com.example.onlock.fragmentxm;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

class UpdateClickListener implements DialogInterface.OnClickListener {
    final VersionResponseListener versionListener;

    UpdateClickListener(VersionResponseListener versionResponseListener) {
        this.versionListener = versionResponseListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean opened = false;
        String brand = Build.BRAND;
        // The brand is upper-cased before matching, so any letter case of the three tokens selects
        // the first market package; every other brand gets the second.
        if ((brand.toUpperCase().contains("HONOR")) || (brand.toUpperCase().contains("HUAWEI")) || (brand.toUpperCase().contains("MATE"))) {
            opened = this.versionListener.fragment.openMarket("com.example.anzhiyun", "com.huawei.appmarket");
            dialog.dismiss();
        } else {
            opened = this.versionListener.fragment.openMarket("com.example.anzhiyun", "com.tencent.android.qqdownloader");
            dialog.dismiss();
        }
        if (!opened) {
            Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.example.anzhiyun");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            this.versionListener.fragment.startActivity(intent);
            dialog.dismiss();
        }
    }
}
