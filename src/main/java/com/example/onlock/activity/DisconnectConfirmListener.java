/*
 * Confirm button of the disconnect dialog. When a Bluetooth adapter exists, it clears the stored
 * address, disconnects the service, resets AppState.locked and broadcasts a view refresh. The
 * dialog is always closed and disconnectDialog cleared, so the next tap can show it again.
 */
package com.example.onlock.activity;

import android.content.DialogInterface;

import com.example.onlock.util.AppState;

class DisconnectConfirmListener implements DialogInterface.OnClickListener {
	final ButtonClickListener parent;

	DisconnectConfirmListener(ButtonClickListener listener) {
		this.parent = listener;
	}

	public void onClick(DialogInterface dialog,int which) {
		if(parent.mainActivity.bluetoothAdapter != null)
		{
			AppState.connectedAddress = null;
			MainActivity.bluetoothService.disconnect();

			parent.mainActivity.showToast("蓝牙已断开");

			AppState.locked = false;
			parent.mainActivity.sendBroadcastAction("com.example.onlock.application.REFRESHVIEW");

			if(parent.mainActivity.menuPopup.isShowing())
				parent.mainActivity.menuPopup.dismiss();
		}

		dialog.dismiss();
		parent.mainActivity.disconnectDialog = null;
	}
}
