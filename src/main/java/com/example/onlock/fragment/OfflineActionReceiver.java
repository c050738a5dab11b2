/*
 * Broadcast receiver for OfflineFragment that handles three app-internal actions.
 * PASSWORDVERIFICATION closes mDialog and derives an expected password from the lock id and a
 * fresh random code. It then shows a dialog that displays the code and asks for the matching
 * password, which PasswordConfirmListener checks and ReceiverExitDialogListener can close.
 * VISIBILITYLZ reveals bt_offline_lock_liz, and CLOSEOFFLINEWINDOWS only closes mDialog.
 */
package com.example.onlock.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.example.anzhiyun.R;
import com.example.onlock.ui.CustomDialog;
import com.example.onlock.util.AppState;
import com.example.onlock.util.DesCipher;
import com.example.onlock.util.HexUtil;
import com.example.onlock.util.Md5Util;

/**
 * Listens for internal broadcast events emitted by other components inside the app.
 */
class OfflineActionReceiver extends BroadcastReceiver {
    final OfflineFragment fragment;

    OfflineActionReceiver(OfflineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "com.example.onlock.application.PASSWORDVERIFICATION":
                if (fragment.mDialog != null) {
                    fragment.mDialog.dismiss();
                    fragment.mDialog = null;
                }
                String math;
                String lockId;
                // When the connected name contains JGLOCK03, the id is the hex of
                // AppState.lockIdBytes with spaces removed. Otherwise it is AppState.deviceId with
                // colons removed and trimmed.
                if (AppState.connectedName.contains("JGLOCK03")) {
                    math = HexUtil.bytesToHex(AppState.lockIdBytes);
                    lockId = math.replace(" ", "");
                } else {
                    lockId = AppState.deviceId.replace(":", "").trim();
                }
                // math is overwritten here with the random code, which is both mixed into the
                // plaintext and shown in the dialog title.
                math = OfflineFragment.generateRandomCode();
                String key = "YOUR_KEY";
                String data = lockId + math + "0000";
                // The plaintext is lockId, the random code and "0000" joined. Plaintext and key
                // are each converted to hex and back to bytes before DesCipher.encryptWithKey.
                byte[] encrypted = DesCipher.encryptWithKey(HexUtil.hexToBytes(HexUtil.toHex(data)), HexUtil.hexToBytes(HexUtil.toHex(key)));
                String cipherHex = HexUtil.bytesToHex(encrypted).replace(" ", "");
                // Only the first 80 hex characters of the ciphertext are kept. The first six
                // characters of their Md5Util.md5 digest go through letterToNumberCode to give the
                // expected password.
                cipherHex = cipherHex.substring(0, 80).trim();
                String expectedPassword = OfflineFragment.letterToNumberCode(Md5Util.md5(cipherHex).substring(0, 6).trim());
                Log.i("TAG", "数据L=" + HexUtil.bytesToHex((HexUtil.hexToBytes(HexUtil.toHex(data)))));
                View passwordView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.key_password, null);
                EditText passwordEdit = (EditText) passwordView.findViewById(R.id.key_password);
                CustomDialog.Builder builder = new CustomDialog.Builder(fragment.getActivity());
                builder.setTitle("随机数：" + math + "\n 请输入与随机数对应的密码")
                        .setContentView(passwordView)
                        .setNegativeButton("关闭", new ReceiverExitDialogListener(this))
                        .setPositiveButton("确定", new PasswordConfirmListener(this, passwordEdit, expectedPassword));
                // The dialog is kept in lockPasswordDialog so that the OK handlers of both exit
                // confirmations can cancel it.
                fragment.lockPasswordDialog = builder.create();
                fragment.lockPasswordDialog.show();
                break;
            case "com.example.onlock.application.VISIBILITYLZ":
                fragment.bt_offline_lock_liz.setVisibility(View.VISIBLE);
                break;
            case "com.example.onlock.application.CLOSEOFFLINEWINDOWS":
                if (fragment.mDialog != null) {
                    fragment.mDialog.dismiss();
                    fragment.mDialog = null;
                }
                break;
        }
    }
}
