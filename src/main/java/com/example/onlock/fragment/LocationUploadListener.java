/*
 * Volley success callback for a lock location upload on the lockset screen. Both outcomes show a
 * toast, play a sound, set AppState.sequence to 4, close the loading dialog and cancel the lock
 * info dialog. The outcomes differ only in the toast text and in the sound clip, chosen by
 * response.message.
 */
package com.example.onlock.fragment;

import android.media.MediaPlayer;

import com.android.volley.Response;
import com.example.anzhiyun.R;
import com.example.onlock.entity.FavoritePointInfos;
import com.example.onlock.util.AppState;

/**
 * 位置上传相应
 */
class LocationUploadListener  implements Response.Listener<FavoritePointInfos> {
    /**
     * Fragment whose dialogs and media player this callback manages.
     */
    final LocksetFragment fragment;

    LocationUploadListener(LocksetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(FavoritePointInfos response) {
       handleLocationUpload(response);
    }

    //判断是否成功上传地址
    public void handleLocationUpload(FavoritePointInfos response) {
        // message == 1 means the upload succeeded; every other value takes the failure branch.
        if (response.message == 1) {
            fragment.showToast("位置上传成功");
            // The old player is stopped and released first, so a clip still playing is cut off and
            // freed before the new player takes the field.
            if (fragment.mediaPlayer != null) {
                fragment.mediaPlayer.stop();
                fragment.mediaPlayer.release();
            }
            fragment.mediaPlayer = MediaPlayer.create(fragment.getActivity(), R.raw.uplocationsuccess);
            fragment.mediaPlayer.start();
            // Same value that LockCodeReceiver and LockCodeErrorListener set after each of their
            // results.
            AppState.sequence = 4;
            if (fragment.loadingDialog != null) {
                fragment.loadingDialog.dismiss();
                fragment.loadingDialog = null;
            }
            // lockInfoDialog is cancelled only while it is showing, and its reference is cleared
            // afterwards.
            if (fragment.lockInfoDialog != null && fragment.lockInfoDialog.isShowing()) {
                fragment.lockInfoDialog.cancel();
                fragment.lockInfoDialog = null;
            }
        } else {
           // The failure path sets the same sequence value, so later code sees the same state
           // whichever way the upload went.
           AppState.sequence = 4;
            fragment.showToast("位置上传失败");
            if (fragment.mediaPlayer != null) {
                fragment.mediaPlayer.stop();
                fragment.mediaPlayer.release();
            }
            // A separate failure clip is played so the outcome can be heard as well as read.
            fragment.mediaPlayer = MediaPlayer.create(fragment.getActivity(), R.raw.uplocationfal);
            fragment.mediaPlayer.start();
            if (fragment.loadingDialog != null) {
                fragment.loadingDialog.dismiss();
                fragment.loadingDialog = null;
            }
            if (fragment.lockInfoDialog != null && fragment.lockInfoDialog.isShowing()) {
                fragment.lockInfoDialog.cancel();
                fragment.lockInfoDialog = null;
            }
        }
    }
}
