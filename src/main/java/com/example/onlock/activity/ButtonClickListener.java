/*
 * Dispatches each main-screen button tap by view id and drives the Bluetooth lock and key commands
 * through MainActivity's static bluetoothService and the shared AppState fields. Which command
 * runs depends on substrings of AppState.connectedName, and before each send the code writes a
 * step number into AppState.sequence. Most branches first open MainActivity's shared
 * loadingDialog, then close it and set it to null on every failure path so the next tap can create
 * a fresh one. Timeouts, disconnect confirmation and location prompts are handed to small helper
 * classes that reach back through mainActivity.
 */
package com.example.onlock.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.anzhiyun.R;
import com.example.onlock.bluetooth.DeviceListActivity;
import com.example.onlock.ui.CommomDialog;
import com.example.onlock.ui.CustomDialog;
import com.example.onlock.ui.LoadingDialog;
import com.example.onlock.util.AppPrefs;
import com.example.onlock.util.AppState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

class ButtonClickListener implements View.OnClickListener
{
	/**
	 * Owning activity; the helper listeners created here reach the activity through this field
	 * rather than holding their own reference.
	 */
	final MainActivity mainActivity;
	
	ButtonClickListener(MainActivity activity)
	{
		this.mainActivity = activity;
	}

	public void onClick(View view) {
		// connectedFlag holds whether the last send call reported success; the string locals are
		// only used by the flag-1 open path.
		boolean connectedFlag ;
		CustomDialog.Builder disconnectBuilder ;
		String timeCurrent ;
		String timeNow;
		switch(view.getId())
		{
			// Query through a lock. The loading dialog is only created when none exists, so a
			// second tap reuses the open one instead of stacking dialogs.
			case R.id.bt_ftsc:
				if(mainActivity.loadingDialog == null)
				{
					mainActivity.loadingDialog = new LoadingDialog(mainActivity, "正在加载");
					mainActivity.loadingDialog.show();
				}
				
				if(mainActivity.menuPopup.isShowing())
					mainActivity.menuPopup.dismiss();
				
				// A connected name containing JGKEY means a key, not a lock, is attached, so the
				// query is refused before the service is touched.
				if((com.example.onlock.util.AppState.connectedName != null) && (com.example.onlock.util.AppState.connectedName.contains("JGKEY")))
				{
					mainActivity.showToast("蓝牙锁未连接");
					
					if(mainActivity.loadingDialog != null)
					{
						mainActivity.loadingDialog.dismiss();
						mainActivity.loadingDialog = null;
					}
					
					return;
				}
				
				if(MainActivity.bluetoothService != null)
				{
					if((com.example.onlock.util.AppState.connectedName != null) && (com.example.onlock.util.AppState.connectedName.contains("JGLOCK-02")))
					{
						// This is the same sendQuery call the lock-info search makes with 163, so
						// the sequence value is what differs between the two requests.
						AppState.sequence = 886;
						connectedFlag = MainActivity.bluetoothService.sendQuery();
						
						if(!connectedFlag)
						{
							if(mainActivity.loadingDialog != null)
							{
								mainActivity.loadingDialog.dismiss();
								mainActivity.loadingDialog = null;
							}
							
							// On a failed send to this model the service is also closed, while the
							// JGLOCK03 branch below does not close it. On success the loading
							// dialog stays open here.
							MainActivity.bluetoothService.close();
							mainActivity.showToast("蓝牙锁未连接");
						}
					}
					else if((com.example.onlock.util.AppState.connectedName != null) && (com.example.onlock.util.AppState.connectedName.contains("JGLOCK03")))
					{
						// JGLOCK03 locks use a separate query call with sequence 224.
						AppState.sequence = 224;
						connectedFlag = MainActivity.bluetoothService.sendFtscQuery();
						
						if(!connectedFlag)
						{
							mainActivity.showToast("蓝牙锁未连接");
							
							if(mainActivity.loadingDialog != null)
							{
								mainActivity.loadingDialog.dismiss();
								mainActivity.loadingDialog = null;
							}
						}
					}
					else
					{
						if(mainActivity.loadingDialog != null)
						{
							mainActivity.loadingDialog.dismiss();
							mainActivity.loadingDialog = null;
						}
						
						mainActivity.showToast("蓝牙锁未连接");
					}
				}
				else
				{
					if(mainActivity.loadingDialog != null)
					{
						mainActivity.loadingDialog.dismiss();
						mainActivity.loadingDialog = null;
					}
					
					mainActivity.showToast("蓝牙锁未连接");
				}
				
				break;
				
			// Key initialisation. The two lock models are refused, and a JGKEY-03 key gets the
			// success toast at once without any command being sent.
			case R.id.bt_key_init:
				if(mainActivity.loadingDialog == null)
				{
					mainActivity.loadingDialog = new LoadingDialog(mainActivity, "钥匙初始化中");
					mainActivity.loadingDialog.show();
				}
				
				if(mainActivity.menuPopup.isShowing())
					mainActivity.menuPopup.dismiss();
				
				if((com.example.onlock.util.AppState.connectedName != null) && (com.example.onlock.util.AppState.connectedName.contains("JGLOCK-02")))
				{
					mainActivity.showToast("蓝牙钥匙未连接");
					
					if(mainActivity.loadingDialog != null)
					{
						mainActivity.loadingDialog.dismiss();
						mainActivity.loadingDialog = null;
					}
					
					return;
				}
				
				if((com.example.onlock.util.AppState.connectedName != null) && (com.example.onlock.util.AppState.connectedName.contains("JGLOCK03")))
				{
					mainActivity.showToast("蓝牙钥匙未连接");
					
					if(mainActivity.loadingDialog != null)
					{
						mainActivity.loadingDialog.dismiss();
						mainActivity.loadingDialog = null;
					}
					
					return;
				}
				
				if((com.example.onlock.util.AppState.connectedName != null) && (com.example.onlock.util.AppState.connectedName.contains("JGKEY-03")))
				{
					mainActivity.showToast("绑定钥匙成功");
					
					if(mainActivity.loadingDialog != null)
					{
						mainActivity.loadingDialog.dismiss();
						mainActivity.loadingDialog = null;
					}
					
					return;
				}
				
				// Any other name reaches this path, including a null connectedName, where every
				// contains check is skipped. It sends the user's data with sequence 1.
				if(MainActivity.bluetoothService != null)
				{
					AppState.sequence = 1;
					connectedFlag = MainActivity.bluetoothService.initKey(mainActivity.userInfo);
					
					if(!connectedFlag)
					{
						if(mainActivity.loadingDialog != null)
						{
							mainActivity.loadingDialog.dismiss();
							mainActivity.loadingDialog = null;
						}
						
						MainActivity.bluetoothService.close();
						mainActivity.showToast("蓝牙钥匙未连接");
					}
				}
				else
				{
					if(mainActivity.loadingDialog != null)
					{
						mainActivity.loadingDialog.dismiss();
						mainActivity.loadingDialog = null;
					}
					
					mainActivity.showToast("钥匙初始化失败");
					
					// Sequence 4 is the same value ConnectTimeoutTask writes when a lock-info
					// reply never arrives.
					AppState.sequence = 4;
				}
				
				break;

			case R.id.bt_bluetooth:
				// A non-null address means a device is already connected, so the tap offers to
				// disconnect instead of scanning.
				if(AppState.connectedAddress != null)
				{
					// Built only once: both dialog listeners reset disconnectDialog to null, which
					// lets the next tap build it again.
					if(mainActivity.disconnectDialog == null)
					{
						View key_connet =  LayoutInflater.from(mainActivity).inflate(R.layout.key_connet, null);
						TextView key_connet_tv = (TextView)key_connet.findViewById(R.id.key_connet);
						key_connet_tv.setText("已连接" + MainActivity.deviceName + "设备，是否要断开？");
						disconnectBuilder = new CustomDialog.Builder(mainActivity);
						disconnectBuilder.setTitle("提示").setContentView(key_connet).setNegativeButton("取消", new DisconnectCancelListener(this))
								.setPositiveButton("确定", new DisconnectConfirmListener(this));
						mainActivity.disconnectDialog = disconnectBuilder.create();
						mainActivity.disconnectDialog.show();
					}
					

				}
				else
				{
					// The GPS prompt appears only on API level 23 with location off. It does not
					// stop the flow, so the device list may still open behind it.
					if((Build.VERSION.SDK_INT == 23)  && !mainActivity.isLocationEnabled())
					{
						final CommomDialog gpsDialog = new CommomDialog(mainActivity,
								R.style.dialog,"该功能需要开启GPS",
								new LocationSettingsPromptListener(this));

						gpsDialog.setTitle("提示").setPositiveButton("确定").show();
					}
					
					if(mainActivity.bluetoothAdapter.isEnabled())
					{
						Intent mainIntent = new Intent();
						mainIntent.setClass(mainActivity, DeviceListActivity.class);
						// Request code 1 marks the result coming back from DeviceListActivity.
						mainActivity.startActivityForResult(mainIntent, 1);
					}
					else
					{
						// With Bluetooth off, any existing connection is dropped and the address
						// cleared before the user is asked to turn Bluetooth on.
						if(MainActivity.bluetoothService != null)
						{
							AppState.connectedAddress = null;
							MainActivity.bluetoothService.disconnect();
						}
						
						Toast.makeText(mainActivity, "请打开蓝牙！", Toast.LENGTH_SHORT).show();
					}
				}
				
				break;
			case R.id.bt_search_lockinfo:
			{
				if(mainActivity.loadingDialog == null)
				{
					mainActivity.loadingDialog = new LoadingDialog(mainActivity, "查询锁信息中");
					mainActivity.loadingDialog.show();
				}
				
				// Cleared before sending so that ConnectTimeoutTask, firing 8 seconds later, can
				// tell whether a reply set it in the meantime.
				mainActivity.lockInfoReceived = false;
				// JGKEY-01 keys and JGLOCK-02 locks answer the shared sendQuery with sequence 163.
				// Every other device, including a null name, gets sendLockInfoQuery with sequence
				// 220.
				if((com.example.onlock.util.AppState.connectedName != null)
						&& ((com.example.onlock.util.AppState.connectedName.contains("JGKEY-01"))
						|| (com.example.onlock.util.AppState.connectedName.contains("JGLOCK-02"))))
				{
					AppState.sequence = 163;
					// A null service short-circuits to false and is treated like a failed send.
					connectedFlag = (MainActivity.bluetoothService != null) && MainActivity.bluetoothService.sendQuery();
					
					if(!connectedFlag)
					{
						mainActivity.showToast("蓝牙未连接");
						
						if(mainActivity.loadingDialog != null)
						{
							mainActivity.loadingDialog.dismiss();
							mainActivity.loadingDialog = null;
						}
						
						return;
					}
				}
				else
				{
					AppState.sequence = 220;
					connectedFlag = (MainActivity.bluetoothService != null) && MainActivity.bluetoothService.sendLockInfoQuery();
					
					if(!connectedFlag)
					{
						mainActivity.showToast("蓝牙未连接");
						
						if(mainActivity.loadingDialog != null)
						{
							mainActivity.loadingDialog.dismiss();
							mainActivity.loadingDialog = null;
						}
						
						return;
					}
				}
				
				// Reached only after a successful send, because both failure paths return. Each
				// tap starts its own Timer holding one 8000 ms task.
				Timer timer = new Timer();
				timer.schedule(new ConnectTimeoutTask(this), 8000L);
			}
				break;

			case R.id.bt_bluetooth_key:
				// Opening a lock needs location services on; otherwise the activity's
				// checkLocationEnabled is called and nothing is sent.
				if(mainActivity.isLocationEnabled())
				{

					// Users with no userInfo, or whose open_all_door_flag is not 1, take the
					// ordinary path, which picks the sync or async task start from the connected
					// lock model.
					if((mainActivity.userInfo == null) || (mainActivity.userInfo.getUser().getOpen_all_door_flag() != 1))
					{
						if(mainActivity.loadingDialog == null)
						{
							mainActivity.loadingDialog = new LoadingDialog(mainActivity, "正在加载");
							mainActivity.loadingDialog.show();
						}
						
						if(MainActivity.bluetoothService != null)
						{
							if((com.example.onlock.util.AppState.connectedName != null) && (com.example.onlock.util.AppState.connectedName.contains("JGKEY")))
							{
								mainActivity.showToast("蓝牙锁未连接");
								
								if(mainActivity.loadingDialog != null)
								{
									mainActivity.loadingDialog.dismiss();
									mainActivity.loadingDialog = null;
								}
								
								return;
							}
							
							if((com.example.onlock.util.AppState.connectedName != null) && (com.example.onlock.util.AppState.connectedName.contains("JGLOCK-02")))
								mainActivity.startTaskSync();
							else if((com.example.onlock.util.AppState.connectedName != null) && (com.example.onlock.util.AppState.connectedName.contains("JGLOCK03")))
								mainActivity.runTaskAsync("蓝牙锁");
							else
							{
								if(mainActivity.loadingDialog != null)
								{
									mainActivity.loadingDialog.dismiss();
									mainActivity.loadingDialog = null;
								}
								
								mainActivity.showToast("蓝牙锁未连接");
							}
						}
						else
						{
							if(mainActivity.loadingDialog != null)
							{
								mainActivity.loadingDialog.dismiss();
								mainActivity.loadingDialog = null;
							}
							
							mainActivity.showToast("蓝牙锁未连接");
						}
						
						if(mainActivity.menuPopup.isShowing())
							mainActivity.menuPopup.dismiss();
					}
					else
					{
						// Flag-1 users need both a name and an address, and the name must contain
						// JGLOCK, which covers both JGLOCK-02 and JGLOCK03.
						if(((com.example.onlock.util.AppState.connectedName == null)
								|| (com.example.onlock.util.AppState.connectedAddress == null))
								|| (!com.example.onlock.util.AppState.connectedName.contains("JGLOCK")))
						{
							mainActivity.showToast("蓝牙锁未连接");
							return;
						}
						
						// SendResponseListener writes timeCurrent when the verification message
						// was sent successfully. With no stored value, the code dialog is shown
						// first.
						timeCurrent = AppPrefs.getString("timeCurrent");
						// openType is set to 1 before either outcome, so it is already in place
						// whether the dialog or connectLock follows.
						mainActivity.openType = 1;
						if(TextUtils.isEmpty(timeCurrent))
						{
							mainActivity.showSuperCertDialog();
							return;
						}
						
						timeNow = (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date());
						// Both timestamps use yyyyMMddHHmmss, so the difference is between packed
						// digits, not seconds. For example, …120000 to …120459 gives 459 and
						// connects, …120000 to …120501 gives 501 and asks for a new code, and
						// …125959 to …130000 gives 4041.
						long sentTime = Long.parseLong(timeCurrent);
						long nowTime = Long.parseLong(timeNow);
						if((nowTime - sentTime) > 500L)
							mainActivity.showSuperCertDialog();
						else
							mainActivity.connectLock();
					}
				}else{
					mainActivity.checkLocationEnabled();
				}


				break;
			// Key time sync. Lock models are refused and a JGKEY-03 key gets the success toast
			// without any command. Other names call startKeyTiming, which leaves the loading
			// dialog open here.
			case R.id.bt_key_timing:
				if(mainActivity.loadingDialog == null)
				{
					mainActivity.loadingDialog = new LoadingDialog(mainActivity, "正在加载");
					mainActivity.loadingDialog.show();
				}
				
				if(mainActivity.menuPopup.isShowing())
					mainActivity.menuPopup.dismiss();
				
				if((com.example.onlock.util.AppState.connectedName != null) && (com.example.onlock.util.AppState.connectedName.contains("JGLOCK-02")))
				{
					mainActivity.showToast("蓝牙钥匙未连接");
					
					if(mainActivity.loadingDialog != null)
					{
						mainActivity.loadingDialog.dismiss();
						mainActivity.loadingDialog = null;
					}
					
					return;
				}
				
				if((com.example.onlock.util.AppState.connectedName != null) && (com.example.onlock.util.AppState.connectedName.contains("JGKEY-03")))
				{
					mainActivity.showToast("校时成功");
					
					if(mainActivity.loadingDialog != null)
					{
						mainActivity.loadingDialog.dismiss();
						mainActivity.loadingDialog = null;
					}
					
					return;
				}
				
				if((com.example.onlock.util.AppState.connectedName != null) && (com.example.onlock.util.AppState.connectedName.contains("JGLOCK03")))
				{
					mainActivity.showToast("蓝牙钥匙未连接");
					
					if(mainActivity.loadingDialog != null)
					{
						mainActivity.loadingDialog.dismiss();
						mainActivity.loadingDialog = null;
					}
					
					return;
				}
				
				if(MainActivity.bluetoothService != null)
					mainActivity.startKeyTiming();
				else
				{
					if(mainActivity.loadingDialog != null)
					{
						mainActivity.loadingDialog.dismiss();
						mainActivity.loadingDialog = null;
					}
					
					mainActivity.showToast("校时失败");
				}
				
				break;
				
			// The remaining buttons close the popup menu and open a screen, passing the current
			// userInfo as an extra.
			case R.id.bt_task_found:
				if(mainActivity.menuPopup.isShowing())
					mainActivity.menuPopup.dismiss();
				
				Intent foundIntent = new Intent(mainActivity, TaskFoundWebActivity.class);
				foundIntent.putExtra("userInfo", mainActivity.userInfo);
				mainActivity.startActivity(foundIntent);
				break;
				
			case R.id.bt_task_apply: // 任务申请
				if(mainActivity.menuPopup.isShowing())
					mainActivity.menuPopup.dismiss();
				
				Intent applyIntent = new Intent(mainActivity, TaskApplyWebActivity.class);
				applyIntent.putExtra("userInfo", mainActivity.userInfo);
				mainActivity.startActivity(applyIntent);
				break;
				
			case R.id.bt_task_audit:
			{
				if(mainActivity.menuPopup.isShowing())
					mainActivity.menuPopup.dismiss();
	
				Intent auditIntent = new Intent(mainActivity, TaskAuditActivity.class);
				// This screen receives the user under the key userInfos, not userInfo as the
				// others do.
				auditIntent.putExtra("userInfos", mainActivity.userInfo);
				mainActivity.startActivity(auditIntent);
			}
				break;
				
			case R.id.bt_task_third_found:
				if(mainActivity.menuPopup.isShowing())
					mainActivity.menuPopup.dismiss();
				
				Intent searchIntent = new Intent(mainActivity, CreateRegionaPlanWebActivity.class);
				searchIntent.putExtra("userInfo", mainActivity.userInfo);
				mainActivity.startActivity(searchIntent);
				break;
				
			case R.id.bt_task_third:
				if(mainActivity.menuPopup.isShowing())
					mainActivity.menuPopup.dismiss();
				
				Intent confirmIntent = new Intent(mainActivity, ConfirmRegionalPlanWebActivity.class);
				confirmIntent.putExtra("userInfo", mainActivity.userInfo);
				mainActivity.startActivity(confirmIntent);
				break;
		}
	}
}
