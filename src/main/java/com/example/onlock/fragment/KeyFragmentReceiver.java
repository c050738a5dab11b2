/*
 * Broadcast receiver for a KeyFragment that reacts to key-related actions by updating the
 * fragment's list, dialogs and sound. A refresh action redraws the key list. The offline-setting
 * action closes the task and loading dialogs and plays a success sound. A successful key
 * connection closes the loading dialog, and a failed connection replaces it with a dialog listing
 * possible causes. Other actions are ignored.
 */
package com.example.onlock.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.ui.CustomDialogSingle;

class KeyFragmentReceiver extends BroadcastReceiver {
    final KeyFragment fragment;

    KeyFragmentReceiver(KeyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context mContext, Intent intent) {
        // A string switch matches the action with equals, and actions not listed fall to default
        // and do nothing.
        switch (intent.getAction()) {
            //钥匙刷新
            case "com.example.onlock.application.REFRESHVIEW":
                // With a null adapter there is nothing to redraw, so the refresh is skipped.
                if (fragment.keyAdapter != null) {
                    fragment.keyAdapter.notifyDataSetChanged();
                }
                break;
            // taskDialog is dismissed without a null check, so this broadcast assumes that
            // dialog was created before it arrives.
            case "com.example.onlock.application.COLSE_OFFLINE_TASK_WINDOW":
            //提示脱机设置成功
                fragment.showToast("脱机设置成功");
                fragment.taskDialog.dismiss();
                if (fragment.loadingDialog != null) {
                    fragment.loadingDialog.dismiss();
                    fragment.loadingDialog = null;
                }
                // Any previous player is stopped and released before the field is replaced, so a
                // clip still playing is cut off and its player is freed.
                if (fragment.mediaPlayer != null) {
                    fragment.mediaPlayer.stop();
                    fragment.mediaPlayer.release();
                }
                // MediaPlayer.create returns a prepared player for the raw resource, so start()
                // can follow directly.
                fragment.mediaPlayer = MediaPlayer.create(fragment.getActivity(), R.raw.tuojisuccess);
                fragment.mediaPlayer.start();
                break;
            case "com.nordicsemi.nrfUART.DEVICE_CONNET_KEY_SUCEESS":
                // On a successful connection only the loading dialog is closed; no toast or sound
                // follows.
                if (fragment.loadingDialog != null) {
                    fragment.loadingDialog.dismiss();
                    fragment.loadingDialog = null;
                }
                break;
            case "com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UARTS_KEY":
               if (fragment.loadingDialog != null) {
                   fragment.loadingDialog.dismiss();
                   fragment.loadingDialog = null;
               }
                // The failure dialog names two causes: the key's Bluetooth is off or out of range,
                // or the key is already connected to another device.
                LayoutInflater infalter = LayoutInflater.from(fragment.getActivity());
                View txtEntryView = infalter.inflate(R.layout.key_connet, null);
                TextView keyConnet=(TextView) txtEntryView.findViewById(R.id.key_connet);
                keyConnet.setText("无法连接，可能原因如下：\n" +
                        "1.该钥匙蓝牙关闭，或不在通信范围内\n" +
                        "2.该设备已经与其他设备连接，请断开重试\n");
                CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(fragment.getActivity());
                builder.setTitle("连接失败").
                        setContentView(txtEntryView).
                        setPositiveButton("关闭", new FragmentDismissListener(this));
                // The dialog is kept in fragment.singleDialog; its Close button goes to
                // FragmentDismissListener, which is given this receiver.
                fragment.singleDialog=builder.create();
                fragment.singleDialog.show();

                break;
            default:
                break;
        }
    }
}
