/*
 * Handles a tap on a scanned-device row. It stops scanning, splits the row text into name and
 * address, and then either returns the row to the caller as an OK result or shows a dialog. A name
 * containing "JGKEY" is checked against KeyFragment.keysInfo when that list is loaded. An address
 * with no match opens a dialog whose button closes the activity, a match with the disabled status
 * opens a notice, and any other match stores the key name and id in shared state before returning.
 * The activity's keyFound and keyDisabled flags carry the loop's result to the decision after it.
 */
package com.example.onlock.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.adapter.BluetoothState;
import com.example.onlock.fragment.KeyFragment;
import com.example.onlock.ui.CommomDialog;
import com.example.onlock.ui.CustomDialogSingle;
import com.example.onlock.util.AppState;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final DeviceListActivity activity;

    DeviceItemClickListener(DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // On Lollipop and later the BluetoothLeScanner scan is stopped; on API 18 to 20 the legacy
        // adapter scan is stopped; below API 18 nothing is stopped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.leScanner.stopScan(activity.scanCallback);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            activity.bluetoothAdapter.stopLeScan(activity.leScanCallback);
        }
        // Row text is the name, a line break, then the address, as the scan callbacks build it.
        // The first part becomes name and the second becomes address, both trimmed.
        String info = ((TextView) view).getText().toString();
        String address = info.split("\\n")[1].trim();
        String name = info.split("\\n")[0].trim();
        Intent intent;
        Log.i("TAG", "address=" + info);
        if (name.contains("JGKEY")) {
            if (KeyFragment.keysInfo != null) {
                // The loop does not stop at the first match, so if an address appears twice, the
                // later entry's name and id overwrite the earlier ones.
                for (int i = 0; i < KeyFragment.keysInfo.getKeys().size(); i++) {
                    if (address.equals(KeyFragment.keysInfo.getKeys().get(i).getKeys_code())) {
                        AppState.currentKeyName = KeyFragment.keysInfo.getKeys().get(i).getKeys_name();
                        activity.keyFound = true;
                        // The status is compared with a fixed string. On a match only the disabled
                        // flag is set, and neither keyName nor the key id is recorded.
                        if ("\u505c\u7528".equals(KeyFragment.keysInfo.getKeys().get(i).getKeys_status())) {
                            activity.keyDisabled = true;
                        } else {
                            BluetoothState.keyName = KeyFragment.keysInfo.getKeys().get(i).getKeys_name();
                            AppState.currentKeyId = KeyFragment.keysInfo.getKeys().get(i).getKeys_id();
                        }
                    }
                }
                // keyFound is true here once any registered key code has equalled the tapped
                // address.
                if (!activity.keyFound) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    View comment_view = inflater.inflate(R.layout.key_mac_cv, null);
                    EditText et_key_mac = (EditText) comment_view.findViewById(R.id.key_mac);
                    // The address is prefilled into the dialog's field. Its single button
                    // dismisses the dialog and finishes the activity through DismissClickListener.
                    et_key_mac.setText(address);
                    CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(activity);
                    builder.setMessage("\u8be5\u94a5\u5319\u672a\u5728\u5e73\u53f0\u6ce8\u518c")
                            .setContentView(comment_view)
                            .setPositiveButton("\u5173\u95ed", new DismissClickListener(this));
                    activity.dialog = builder.create();
                    activity.dialog.show();
                } else {
                    if (activity.keyDisabled) {
                        new CommomDialog(activity, R.style.dialog, "\u8be5\u94a5\u5319("+name+")\u5df2\u505c\u7528", new DisableDialogListener(this)).show();
                        // Both flags are cleared so the next tap starts a fresh lookup, and the
                        // activity stays open behind the notice.
                        activity.keyDisabled = false;
                        activity.keyFound = false;
                    } else {
                        intent = new Intent();
                        // The whole row text, not only the address, is returned under EXTRA_DEVICE
                        // for the caller to split.
                        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, info);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }
            } else {
                // 将点击的蓝牙名称和地址传递给主界面
                intent = new Intent();
                intent.putExtra(BluetoothDevice.EXTRA_DEVICE, info);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        } else {
            // Names without "JGKEY" skip the registry lookup and are returned as they are.
            intent = new Intent();
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, info);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
