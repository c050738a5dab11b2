/*
 * Completes an online login from the server's UserInfo reply. It hides the loading dialog and
 * rejects bad credentials (code 0) or a disabled account (code 2). Any other code stores the user
 * in AppState and LoginActivity.userId, may save the form to preferences, and opens
 * SelectorActivity with the user attached.
 */
package com.example.onlock.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.volley.Response;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.util.AppState;

class LoginResponseListener implements Response.Listener {
   final LoginActivity activity;

   LoginResponseListener(LoginActivity activity) {
      this.activity = activity;
   }

   public void handleLoginResult(UserInfo userInfo) {
      if (!this.activity.isFinishing() && this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
         this.activity.loadingDialog.dismiss();
      }

      if (userInfo.getMessage() == 0) {
         this.activity.showToast("用户名或密码错误！");
      } else if (userInfo.getMessage() == 2) {
         this.activity.showToast("您的账户已被停用，无法进行登录！");
      } else {
         // Saving needs code exactly 1 and the remember box checked; another code such as 3 still
         // logs in but saves nothing. The saved name, password and userId are what offline login
         // reads back.
         if (1 == userInfo.getMessage() && this.activity.rememberCheck.isChecked()) {
            SharedPreferences.Editor editor = this.activity.preferences.edit();
            editor.putString("USER_NAME", this.activity.userNameEdit.getText().toString());
            editor.putString("PASSWORD", this.activity.passwordEdit.getText().toString());
            editor.putString("IP", this.activity.ipEdit.getText().toString());
            editor.putString("PORT", this.activity.portEdit.getText().toString());
            editor.putString("userId", String.valueOf(userInfo.getUser().getUser_id()));
            // commit writes synchronously, so the values are stored before the screen is left.
            editor.commit();
         }

         AppState.currentUser = userInfo;
         LoginActivity.userId = String.valueOf(userInfo.getUser().getUser_id());
         Intent intent = new Intent(this.activity, SelectorActivity.class);
         Bundle bundle = new Bundle();
         bundle.putSerializable("userInfo", userInfo);
         intent.putExtras(bundle);
         this.activity.startActivity(intent);
         // Finishing removes the login screen from the back stack.
         this.activity.finish();
      }
   }

   @Override
   public void onResponse(Object response) {
      this.handleLoginResult((UserInfo)response);
   }
}
