/*
 * Receives the server version info at the start of login and decides whether login may go on. It
 * records in BaseApplication.hasNewVersion whether the server version is higher than the local
 * one. A newer forced version blocks login with a dialog that cannot be cancelled; otherwise the
 * held credentials go to loginWithCredentials.
 */
package com.example.onlock.activity;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.anzhiyun.R;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.entity.VrsionInfo;
import com.example.onlock.ui.CustomDialogSingle;

class VersionResponseListener implements Response.Listener {
   /**
    * The credentials are held only to pass on once the version check allows login.
    */
   final String password;
   final LoginActivity activity;
   final String userName;

   VersionResponseListener(LoginActivity activity, String userName, String password) {
      this.activity = activity;
      this.userName = userName;
      this.password = password;
   }

   public void handleVersionResult(VrsionInfo info) {
      if (info != null) {
         double version = info.getAndroid().getVersion();
         Log.i("TAG", "获取服务器版本：" + version);
         // This is a plain numeric compare: server 1.3 against local 1.2 sets the flag, while an
         // equal or lower version clears it.
         if (version > this.activity.localVersion) {
            BaseApplication.hasNewVersion = true;
         } else {
            BaseApplication.hasNewVersion = false;
         }

         // A newer version that is not forced still goes on to login.
         if (BaseApplication.hasNewVersion && info.getAndroid().getIsForced() == 1) {
            Log.i("TAG", "强制更新");
            this.activity.loadingDialog.dismiss();
            View view = LayoutInflater.from(this.activity).inflate(R.layout.key_connet, null);
            ((TextView)view.findViewById(R.id.key_connet)).setText(info.getAndroid().getMessage());
            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(this.activity);
            builder.setTitle("发现新版本").setContentView(view).setPositiveButton("更新", new UpdateDialogClickListener(this));
            this.activity.dialog = builder.create();
            // The dialog cannot be cancelled, so login stays blocked until the user takes the
            // update.
            this.activity.dialog.setCancelable(false);
            this.activity.dialog.show();
         } else {
            this.activity.loginWithCredentials(this.userName, this.password);
         }
      } else {
         // A null reply only hides the loading dialog and does not log in.
         this.activity.loadingDialog.dismiss();
      }

   }

   @Override
   public void onResponse(Object response) {
      this.handleVersionResult((VrsionInfo)response);
   }
}
