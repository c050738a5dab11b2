/*
 * Handles a dialog button for the key at keyIndex. If that key is the one currently connected, it
 * plays a sound and shows a single-button notice whose confirm goes to KeyConfirmListener;
 * otherwise it reports the key as not connected. The calling dialog is dismissed on every path.
 */
package com.example.onlock.fragment;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.ui.CustomDialogSingle;
import com.example.onlock.util.AppState;

class KeyConnectClickListener implements android.content.DialogInterface.OnClickListener {
    final KeyFragment keyFragment;
    final int keyIndex;

    KeyConnectClickListener(KeyFragment fragment, int keyIndex) {
        this.keyFragment = fragment;
        this.keyIndex = keyIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A connected name containing JGLOCK is turned away before the address check.
        if (AppState.connectedName != null && AppState.connectedName.contains("JGLOCK")) {
            keyFragment.showToast("蓝牙钥匙未连接");
            dialog.dismiss();
            return;
        }

        // keyIndex indexes the static KeyFragment.keysInfo list, so it must be in range for the
        // list that KeysResponseListener stored; the connected address must equal that key's code.
        if (AppState.connectedAddress != null &&
                AppState.connectedAddress.equals(KeyFragment.keysInfo.getKeys().get(keyIndex).getKeys_code())) {

            // Any earlier player is stopped and released before a new one is created, so only one
            // player is held at a time.
            if (keyFragment.mediaPlayer != null) {
                keyFragment.mediaPlayer.stop();
                keyFragment.mediaPlayer.release();
            }
            keyFragment.mediaPlayer = MediaPlayer.create(keyFragment.getActivity(), R.raw.tuojibefor);
            keyFragment.mediaPlayer.start();

            View contentView = LayoutInflater.from(keyFragment.getActivity())
                    .inflate(R.layout.key_connet, null);
            TextView tv = (TextView) contentView.findViewById(R.id.key_connet);
            tv.setText("脱机开锁后请及时上传日志");

            // Cancelling the previous notice keeps at most one infoDialog open, because the field
            // is overwritten below.
            if (keyFragment.infoDialog != null) {
                keyFragment.infoDialog.cancel();
            }

            CustomDialogSingle.Builder dialogBuilder = new CustomDialogSingle.Builder(keyFragment.getActivity());
            dialogBuilder.setTitle("提示")
                    .setContentView(contentView)
                    .setButton("确定", new KeyConfirmListener(this));
            keyFragment.infoDialog = dialogBuilder.create();
            keyFragment.infoDialog.show();

        } else {
            keyFragment.showToast("该钥匙未连接");
        }

        dialog.dismiss();
    }
}
