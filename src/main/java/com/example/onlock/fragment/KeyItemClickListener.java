/*
 * Click handler for one key row. With a key already connected it offers a disconnect dialog;
 * otherwise it starts connecting to the key at keyIndex. Connection state lives in static AppState
 * fields and the key list in the static KeyFragment.keysInfo, and both branches read them.
 */
package com.example.onlock.fragment;

import android.app.AlertDialog;
import android.bluetooth.BluetoothManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.activity.MainActivity;
import com.example.onlock.adapter.BluetoothState;
import com.example.onlock.ui.CustomDialog;
import com.example.onlock.ui.LoadingDialog;
import com.example.onlock.util.AppState;

class KeyItemClickListener implements View.OnClickListener {
    final KeyFragment keyFragment;
    final int keyIndex;

    KeyItemClickListener(KeyFragment fragment, int keyIndex) {
        this.keyFragment = fragment;
        this.keyIndex = keyIndex;
    }

    @Override
    public void onClick(View v) {
        // A non-null, non-empty connectedAddress means some key, not necessarily this row's key,
        // is treated as connected.
        if (AppState.connectedAddress != null && !TextUtils.isEmpty(AppState.connectedAddress)) {
            // Only one disconnect dialog exists at a time: KeyDisconnectCancelListener and
            // DisconnectConfirmListener set this field back to null.
            if (keyFragment.dialog == null) {
                View contentView = LayoutInflater.from(keyFragment.getActivity())
                        .inflate(R.layout.key_connet, null);
                TextView tv = (TextView) contentView.findViewById(R.id.key_connet);
                tv.setText("已连接钥匙(" + AppState.currentKeyName + ")，是否要断开？");

                CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(keyFragment.getActivity());
                dialogBuilder.setTitle("提示")
                        .setContentView(contentView)
                        .setNegativeButton("取消", new KeyDisconnectCancelListener(this))
                        .setPositiveButton("确定", new DisconnectConfirmListener(this));
                keyFragment.dialog = dialogBuilder.create();
                keyFragment.dialog.show();
            }
        } else {
            // The string "bluetooth" is the Context.BLUETOOTH_SERVICE name; an adapter that is off
            // is asked to turn on before any connect.
            BluetoothManager manager = (BluetoothManager) keyFragment.getActivity()
                    .getSystemService("bluetooth");
            boolean enabled = manager.getAdapter().isEnabled();
            if (!enabled) {
                manager.getAdapter().enable();
            }

            // A key whose status equals 停用 only gets a titled alert and no connection attempt.
            if (KeyFragment.keysInfo.getKeys().get(keyIndex).getKeys_status().equals("停用")) {
                new AlertDialog.Builder(keyFragment.getActivity(), AlertDialog.THEME_HOLO_LIGHT).setTitle("该钥匙已停用").create().show();
            } else {
                // The address is stored before connect is called, so another click during the
                // connection attempt takes the disconnect branch above.
                AppState.connectedAddress = KeyFragment.keysInfo.getKeys().get(keyIndex).getKeys_code();
                // An existing loading dialog is reused rather than stacked.
                if (keyFragment.loadingDialog == null) {
                    keyFragment.loadingDialog = new LoadingDialog(keyFragment.getActivity(), "正在连接钥匙...");
                    keyFragment.loadingDialog.show();
                }
                MainActivity.bluetoothService.connect(KeyFragment.keysInfo.getKeys().get(keyIndex).getKeys_code());
                BluetoothState.keyName = KeyFragment.keysInfo.getKeys().get(keyIndex).getKeys_name();
                AppState.currentKeyId = KeyFragment.keysInfo.getKeys().get(keyIndex).getKeys_id();

                if (keyFragment.currentDialog != null) {
                    keyFragment.currentDialog.cancel();
                }
            }
        }
    }
}
