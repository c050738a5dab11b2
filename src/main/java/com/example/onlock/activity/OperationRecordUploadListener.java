/*
 * Handles the server reply to an operation-log upload and always hides the loading dialog first.
 * On code 1 it clears pendingLogs, shows a success toast, broadcasts a log-view refresh, plays the
 * success sound and resets operationTime. Any other code shows a failure toast and plays the
 * failure sound.
 */
package com.example.onlock.activity;

import android.media.MediaPlayer;

import com.android.volley.Response;
import com.example.anzhiyun.R;
import com.example.onlock.entity.uploadLogInfo;

class OperationRecordUploadListener implements Response.Listener {
   final MainActivityHandler host;

   OperationRecordUploadListener(MainActivityHandler host) {
      this.host = host;
   }

   public void handleUploadResult(uploadLogInfo info) {
      if (this.host.activity.loadingDialog != null) {
         this.host.activity.loadingDialog.dismiss();
         this.host.activity.loadingDialog = null;
      }

      if (info.message == 1) {
         this.host.activity.pendingLogs.clear();
         this.host.activity.showToast("日志上传成功");
         this.host.activity.sendBroadcastAction("com.example.onlock.application.REFRESHVIEW_LOG");
         // The old player is stopped and released first, so clips never overlap and its resources
         // are freed.
         if (this.host.activity.soundPlayer != null) {
            this.host.activity.soundPlayer.stop();
            this.host.activity.soundPlayer.release();
         }

         this.host.activity.soundPlayer = MediaPlayer.create(this.host.activity, R.raw.logupsuccess);
         this.host.activity.soundPlayer.start();
         this.host.activity.operationTime = "";
      } else {
         // pendingLogs is not cleared on this path, so its entries remain.
         this.host.activity.showToast("日志上传失败");
         if (this.host.activity.soundPlayer != null) {
            this.host.activity.soundPlayer.stop();
            this.host.activity.soundPlayer.release();
         }

         this.host.activity.soundPlayer = MediaPlayer.create(this.host.activity, R.raw.logupfal);
         this.host.activity.soundPlayer.start();
      }

   }

   @Override
   public void onResponse(Object response) {
      this.handleUploadResult((uploadLogInfo)response);
   }
}
