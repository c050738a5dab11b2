/*
 * Logs in without the server by matching the typed user name and password against the values saved
 * by a remembered online login. On a match it opens MainActivity with the isLongin extra set to
 * offline.
 */
package com.example.onlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

class OfflineLoginClickListener implements View.OnClickListener {
   final LoginActivity activity;

   OfflineLoginClickListener(LoginActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      if (!this.activity.userNameEdit.getText().toString().equals(this.activity.preferences.getString("USER_NAME", ""))) {
         this.activity.showToast("用户名或密码错误！");
      } else if (!this.activity.passwordEdit.getText().toString().equals(this.activity.preferences.getString("PASSWORD", ""))) {
         this.activity.showToast("用户名或密码错误！");
      } else if (TextUtils.isEmpty(this.activity.userNameEdit.getText().toString())) {
         this.activity.showToast("用户名或密码错误！");
      } else if (TextUtils.isEmpty(this.activity.passwordEdit.getText().toString())) {
         this.activity.showToast("用户名或密码错误！");
      } else {
         // userId is read from the value stored at the last remembered online login.
         LoginActivity.userId = this.activity.preferences.getString("userId", "");
         Intent intent = new Intent(this.activity, MainActivity.class);
         Bundle bundle = new Bundle();
         bundle.putString("isLongin", "offline");
         intent.putExtras(bundle);
         this.activity.startActivity(intent);
         this.activity.finish();
      }

   }
}
