/*
 * On a dialog button it closes the dialog and opens the shared loading dialog if none is showing.
 * It then starts lock work chosen by AppState.connectedName: a JGKEY name or a missing service is
 * refused, JGLOCK-02 runs startTaskSync, JGLOCK03 runs runTaskAsync, and any other name is
 * refused. Every refusal closes and clears loadingDialog, but on the two start paths it is left
 * open here. The popup menu is closed at the end on every path except the JGKEY refusal, which
 * returns early.
 */
package com.example.onlock.activity;

import android.content.DialogInterface;

import com.example.onlock.ui.LoadingDialog;

class ReconnectDialogListener implements android.content.DialogInterface.OnClickListener
{
	final MainActivity activity;
	
	ReconnectDialogListener(MainActivity mainActivity)
	{
		this.activity = mainActivity;
	}

	public void onClick(DialogInterface dialog,int which) {
		dialog.dismiss();
		
		if(activity.loadingDialog == null)
		{
            activity.loadingDialog = new LoadingDialog(activity, "正在加载");
            activity.loadingDialog.show();
		}
		
		if(MainActivity.bluetoothService != null)
		{
			if((com.example.onlock.util.AppState.connectedName != null) && (com.example.onlock.util.AppState.connectedName.contains("JGKEY")))
			{
				activity.showToast("蓝牙锁未连接");
				
				if(activity.loadingDialog != null)
				{
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
				}

				return;
			}
			
			if((com.example.onlock.util.AppState.connectedName != null) && (com.example.onlock.util.AppState.connectedName.contains("JGLOCK-02")))
                activity.startTaskSync();
			else if((com.example.onlock.util.AppState.connectedName != null) && (com.example.onlock.util.AppState.connectedName.contains("JGLOCK03")))
                activity.runTaskAsync("蓝牙锁");
			else
			{
				if(activity.loadingDialog != null)
				{
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
				}
				
				activity.showToast("蓝牙锁未连接");
			}
		}
		else
		{
			if(activity.loadingDialog != null)
			{
                activity.loadingDialog.dismiss();
                activity.loadingDialog = null;
			}
			
			activity.showToast("蓝牙锁未连接");
		}
		
		if(activity.menuPopup.isShowing())
            activity.menuPopup.dismiss();
	}
}
