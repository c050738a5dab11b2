/*
 * Shows the result of a lock-name lookup. A success code of 1 opens a dialog with the lock and
 * area names; any other code dismisses the loading dialog and shows a toast saying the lock is not
 * installed or was deleted.
 */
package com.example.onlock.activity;

import com.android.volley.Response;
import com.example.anzhiyun.R;
import com.example.onlock.entity.LockNameInfo;
import com.example.onlock.ui.CommomDialog;
import com.example.onlock.util.ToastUtil;

class LockNameResponseListener implements Response.Listener {
   final MainActivityHandler host;

   LockNameResponseListener(MainActivityHandler host) {
      this.host = host;
   }

   @Override
   public void onResponse(Object response) {
      // The cast assumes the request was built to deliver LockNameInfo; any other type throws
      // ClassCastException.
      this.showLockName((LockNameInfo)response);
   }

   public void showLockName(LockNameInfo info) {
      if (info.getMessage() == 1) {
         String lockName;
         // A success reply with no lock record still shows the dialog, with a not-found name and
         // an empty area line.
         if (info.getLocks() != null) {
            lockName = info.getLocks().getLocks_name();
         } else {
            lockName = "未查询到该锁具";
         }

         String areaName;
         if (info.getLocks() != null) {
            areaName = info.getLocks().getArea_name();
         } else {
            areaName = "";
         }

         (new CommomDialog(this.host.activity, R.style.dialog, "锁名称:" + lockName + "\n" + areaName, new LockNameDialogListener(this))).setTitle("锁具信息").show();
      } else {
         // Only this failure branch hides the loading dialog here; on success
         // LockNameDialogListener does it later.
         if (this.host.activity.loadingDialog != null) {
            this.host.activity.loadingDialog.dismiss();
            this.host.activity.loadingDialog = null;
         }

         ToastUtil.showToast("该锁具未在本系统中安装或已删除");
      }

   }
}
