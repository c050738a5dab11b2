/*
 * Checks the online login form and, once every field is filled, starts the login chain. It shows
 * the loading dialog, saves the server address fields, then runs the version check with the
 * entered credentials.
 */
package com.example.onlock.activity;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
   final LoginActivity activity;

   LoginClickListener(LoginActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      String userName = this.activity.userNameEdit.getText().toString();
      String password = this.activity.passwordEdit.getText().toString();
      String ip = this.activity.ipEdit.getText().toString();
      String port = this.activity.portEdit.getText().toString();
      // Fields are checked in order and only the first empty one is reported; text made only of
      // spaces counts as filled.
      if (userName.equals("")) {
         this.activity.showToast("请输入用户名！");
      } else if (password.equals("")) {
         this.activity.showToast("请输入密码！");
      } else if (ip.equals("")) {
         this.activity.showToast("请输入IP地址！");
      } else if (port.equals("")) {
         this.activity.showToast("请输入端口号！");
      } else {
         this.activity.loadingDialog.show();
         this.activity.saveServerSettings();
         this.activity.checkVersionAndLogin(userName, password);
      }
   }
}
