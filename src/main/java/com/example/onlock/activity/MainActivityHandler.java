/*
 * Turns each integer message code into one step of MainActivity's Bluetooth key and lock workflow,
 * running on whatever thread this Handler's looper belongs to. Most command cases first write a
 * step number into AppState.sequence and then call one method on the static
 * MainActivity.bluetoothService. Other cases close the loading dialog, play a sound, send a
 * broadcast action, or build a LogOffLineInfo record that is either uploaded with ServerApi or
 * stored with AppPrefs. All state is shared through public fields of the activity and static
 * fields of AppState, so each case relies on those fields having been filled before its message
 * arrives. Network results come back through listener objects that are built with a reference to
 * this handler.
 */
package com.example.onlock.activity;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.example.anzhiyun.R;
import com.example.onlock.adapter.BluetoothState;
import com.example.onlock.adapter.TaskSelectorAdapter;
import com.example.onlock.api.ServerApi;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.entity.LogOffLineInfo;
import com.example.onlock.entity.TasksInfo;
import com.example.onlock.fragment.KeyFragment;
import com.example.onlock.ui.CommomDialog;
import com.example.onlock.ui.CustomDialogSingle;
import com.example.onlock.ui.LoadingDialog;
import com.example.onlock.util.AppPrefs;
import com.example.onlock.util.AppState;
import com.example.onlock.util.HexUtil;
import com.example.onlock.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;

/**
 * Holds no state of its own beyond the activity reference. Every case reads and writes
 * MainActivity's fields or AppState's static fields directly, so the handler and the activity must
 * stay in step.
 */
class MainActivityHandler extends Handler {

    /**
     * 主活动引用。
     */
    final MainActivity activity;

    /**
     * The activity reference is fixed at construction. Every case dereferences it without a null
     * check, so it must not be null.
     */
    MainActivityHandler(MainActivity a) {
        this.activity = a;
    }

    /**
     * Only msg.what is read, and msg.obj and msg.arg1/arg2 are ignored. Any data a case needs must
     * already sit in activity or AppState fields when the message is handled. Codes without a case
     * fall to default and do nothing.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                // 蓝牙连接成功
                AppState.connected = true;
                // The connected-key broadcast is sent before the device-family branch, so every
                // family receives it, including a connection whose name is null.
                activity.sendBroadcastAction("com.nordicsemi.nrfUART.DEVICE_CONNET_KEY_SUCEESS");
                // AppState.connectedName holds the connected device's name. Its substring selects the
                // device family. A null name falls through to the lock branch.
                if (AppState.connectedName != null && AppState.connectedName.contains("JGKEY-01")) {
                    // For this key family, the battery is read after a 500 ms delay on a Timer
                    // thread, not inside this handler.
                    new Timer().schedule(new BatteryRequestTask(MainActivityHandler.this), 500);
                } else if (AppState.connectedName != null && AppState.connectedName.contains("JGKEY-03")) {
                    // The JGKEY-03 branch uses ToastUtil, while the lock branch below uses
                    // MainActivity.showToast.
                    ToastUtil.showToast("蓝牙钥匙连接成功");
                    // Every sound in this handler follows the same steps: stop and release the
                    // previous player, then create and start a new one. Only one MediaPlayer is
                    // held in soundPlayer, and the old one is freed before its reference is
                    // overwritten.
                    if (activity.soundPlayer != null) {
                        activity.soundPlayer.stop();
                        activity.soundPlayer.release();
                    }
                    activity.soundPlayer = MediaPlayer.create(activity, R.raw.keyconnet);
                    activity.soundPlayer.start();
                    // A null loginType counts as online here. Only online sessions refresh the
                    // view and schedule StatusTimerTask 500 ms later on a Timer thread.
                    if (activity.loginType == null || !activity.loginType.equals("offline")) {
                        activity.sendBroadcastAction("com.example.onlock.application.REFRESHVIEW");
                        new Timer().schedule(new StatusTimerTask(MainActivityHandler.this), 500);
                    }
                } else {
                    MainActivity.showToast(activity, "蓝牙锁连接成功");
                    // Offline sessions also broadcast VISIBILITYLZ on a lock connection. Online
                    // ones only get the toast and the sound.
                    if (activity.loginType != null && activity.loginType.equals("offline")) {
                        activity.sendBroadcastAction("com.example.onlock.application.VISIBILITYLZ");
                    }
                    if (activity.soundPlayer != null) {
                        activity.soundPlayer.stop();
                        activity.soundPlayer.release();
                    }
                    activity.soundPlayer = MediaPlayer.create(activity, R.raw.lockconnet);
                    activity.soundPlayer.start();
                }
                break;

            }

            case 1000: {
                // Same command as case 3017, but written with a different sequence value (103
                // here, 1002 there).
                AppState.sequence = 103;
                MainActivity.bluetoothService.requestRecords();
                break;
            }

            case 3004: {
                // Sends activity.lockResponse as the time payload. Cases 36111 and 36113 send
                // currentTimeText instead.
                AppState.sequence = 1111;
                MainActivity.bluetoothService.sendTime(activity.lockResponse);
                break;
            }

            case 3005: {
                // The dialog layout is inflated with no parent, before the task list is filtered.
                // The view is only shown if at least one task survives both filters.
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.open_lock_task_dailog, null);

                activity.taskListView = (ListView) dialogView.findViewById(R.id.lv_task);

                // taskBeans is a new ArrayList built from AppState.pendingTasks, so the removals
                // below change only this copy.
                activity.taskBeans = new ArrayList<TasksInfo.TasksBean>(AppState.pendingTasks); // 副本：下面的筛选不改动全局任务缓存
                if (activity.taskBeans == null) {
                    MainActivity.showToast(activity, "没有可执行任务.");
                    if (activity.unlockDialog != null) {
                        activity.unlockDialog.cancel();
                    }
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                } else {
                    // When userInfo is present, the name comes from the logged-in user object.
                    // Otherwise it is read from the stored "user_name" preference through
                    // getStringOrEmpty.
                    String userName = activity.userInfo != null ? activity.userInfo.getUser().getUser_name() : AppPrefs.getStringOrEmpty("user_name");
                    // When a task is dropped, i is set to -1 so the loop's i++ restarts the scan
                    // at index 0. For example, with [other, mine, other]: index 0 is removed and
                    // the scan restarts; "mine" stays at 0; index 1 is removed and the scan
                    // restarts again; the result is [mine]. Each task's user_name must be
                    // non-null, or equals throws NullPointerException.
                    for (int i = 0; i < activity.taskBeans.size(); i++) {
                        boolean rightUser = activity.taskBeans.get(i).getUser_name().equals(userName); // 判断是否为自己的任务
                        if (!rightUser) {
                            activity.taskBeans.remove(i);
                            // 从头重新检查
                            i = -1;
                        }
                    }

                    // currentLockId is reset before the family test, so a value from an earlier
                    // dialog is never reused. Only the two lock families below assign a real lock
                    // id.
                    activity.currentLockId = "";

                    if (AppState.connectedName != null && AppState.connectedName.contains("JGLOCK-02")) {
                        // Two name spellings are tested as they stand: "JGLOCK-02" takes the id
                        // from AppState.deviceId, and "JGLOCK03" takes it from the session lock
                        // code.
                        activity.currentLockId = AppState.deviceId;
                    } else if (AppState.connectedName != null && AppState.connectedName.contains("JGLOCK03")) {
                        // For example, a lockCode of "A1 B2 C3" becomes "A1B2C3" before it is
                        // compared with each unique_id.
                        activity.currentLockId = activity.lockCode.replace(" ", "").trim();
                    }

                    // A task survives only if at least one lock entry in one of its lock groups
                    // has a unique_id equal to currentLockId. Each task is tested against every
                    // entry before it is dropped.
                    for (int i = 0; i < activity.taskBeans.size(); i++) {
                        boolean rightLock = false; // 判断锁是否为自己的锁
                        for (int j = 0; j < activity.taskBeans.get(i).getTask_locks_0().size(); j++) {
                            for (int k = 0; k < activity.taskBeans.get(i).getTask_locks_0().get(j).getLockInfo().size(); k++) {
                                // Every lock entry's unique_id must be non-null, because equals is
                                // called on it. getTask_locks_0() and getLockInfo() must also
                                // return non-null lists.
                                String unique_id = activity.taskBeans.get(i).getTask_locks_0().get(j).getLockInfo().get(k).getUnique_id();
                                if (unique_id.equals(activity.currentLockId)) {
                                    rightLock = true;
                                }
                            }
                        }
                        // Removal here uses the same restart-at-zero scan as the user filter
                        // above. Each survivor is therefore tested again after every removal.
                        if (rightLock != true) {
                            activity.taskBeans.remove(i);
                            // 从头重新检查
                            i = -1;
                        }
                    }

                    // The adapter wraps the filtered list itself. The count test that follows
                    // reads the adapter, not taskBeans.
                    activity.taskAdapter = new TaskSelectorAdapter(activity, activity.taskBeans);
                    activity.taskListView.setAdapter(activity.taskAdapter);

                    // With no matching task, both the unlock dialog and the loading dialog are
                    // closed. Offline sessions then move to password verification by broadcast,
                    // and online ones only see a toast.
                    if (activity.taskAdapter.getCount() == 0) {
                        if (activity.unlockDialog != null) {
                            activity.unlockDialog.cancel();
                        }
                        if (activity.loadingDialog != null) {
                            activity.loadingDialog.dismiss();
                            activity.loadingDialog = null;
                        }
                        if (activity.loginType != null && activity.loginType.equals("offline")) {
                            activity.sendBroadcastAction("com.example.onlock.application.PASSWORDVERIFICATION");
                        } else {
                            MainActivity.showToast(activity, "没有可执行任务");
                        }
                    } else {
                        // When tasks remain, offline sessions first broadcast CLOSEOFFLINEWINDOWS,
                        // and then the task dialog opens.
                        if (activity.loginType != null && activity.loginType.equals("offline")) {
                            activity.sendBroadcastAction("com.example.onlock.application.CLOSEOFFLINEWINDOWS");
                        }
                        // Row taps go to TaskItemClickListener, which holds this handler and so
                        // reaches the same activity fields.
                        activity.taskListView.setOnItemClickListener(new TaskItemClickListener(MainActivityHandler.this));

                        // The single-button dialog wraps the inflated view. Its "close" button is
                        // handled by DismissDialogListener.
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(activity);
                        builder.setTitle("任务列表")
                                .setContentView(dialogView)
                                .setButton("关闭", new DismissDialogListener(MainActivityHandler.this));

                        // The created dialog is kept in unlockDialog so that a later 3005 message
                        // with no tasks can cancel it.
                        activity.unlockDialog = builder.create();

                        activity.unlockDialog.show();
                    }
                }
                break;
            }

            case 3003: {
                // Sends the stored sessionSeed. Case 3018 sends the same seed with sequence 1005.
                AppState.sequence = 105;
                MainActivity.bluetoothService.sendCode(activity.sessionSeed);
                break;
            }

            case 3002: {
                // Sends unlockKey with sequence 104. Case 3016 sends the same key with sequence
                // 1004.
                AppState.sequence = 104;
                MainActivity.bluetoothService.sendKey(activity.unlockKey);
                break;
            }

            case 3001: {
                // Only a broadcast is sent. Unlike case 500, AppState.sequence is not touched.
                activity.sendBroadcastAction("com.example.onlock.application.LOCK_CODE_DEFEAT");
                break;
            }

            case 3000: {
                // Queries the state with sequence 3, and nothing checks the call's result.
                AppState.sequence = 3;
                MainActivity.bluetoothService.queryState();
                break;
            }

            case 3006: {
                // Cases 3006, 3007 and 36112 all do the same thing: write sequence 28 and call
                // setMode(1). Case 285 does the same on its offline or no-network path.
                AppState.sequence = 28;
                MainActivity.bluetoothService.setMode(1);
                break;
            }

            case 3010: {
                // Clock sync failed. The dialog is closed and sequence 4 is written, the value
                // most finishing cases in this handler write.
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                MainActivity.showToast(activity, "钥匙校时失败！");
                AppState.sequence = 4;
                break;
            }

            case 3009: {
                // The success path mirrors case 3010: only the toast text differs.
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                MainActivity.showToast(activity, "钥匙校时成功");
                AppState.sequence = 4;
                break;
            }

            case 3007: {
                // Identical to case 3006.
                AppState.sequence = 28;
                MainActivity.bluetoothService.setMode(1);
                break;
            }

            // A full disconnect clears the connection flag, the current Bluetooth state, the key
            // code and the device name. The later cases that test AppState.connectedName assume a
            // device is connected.
            case 70: {
                // 蓝牙全部断开
                AppState.connected = false;

                // The key name is cleared on BluetoothState, not on AppState, in addition to
                // AppState's address and name.
                BluetoothState.keyName = (null);
                AppState.connectedAddress = (null);
                AppState.connectedName = null;

                MainActivity.showToast(activity, "蓝牙已断开");

                if (activity.soundPlayer != null) {
                    activity.soundPlayer.stop();
                    activity.soundPlayer.release();
                }
                // A failure sound plays on every full disconnect, after the disconnect toast.
                activity.soundPlayer = MediaPlayer.create(activity, R.raw.bluetoothfal);
                activity.soundPlayer.start();

                // The locked flag is cleared here. Case 285 is the case that sets it to true.
                AppState.locked = false;

                // REFRESHVIEW is broadcast after all the fields are cleared, so the view sees the
                // disconnected state.
                activity.sendBroadcastAction("com.example.onlock.application.REFRESHVIEW");
                break;
            }

            case 3012: {
                // Only logged. No dialog, sound or sequence change follows.
                Log.i("TAG", "APP认证锁失败");
                break;
            }

            case 3013: {
                // Leave-site confirmation failed. The loading dialog closes and a failure sound
                // plays.
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                if (activity.soundPlayer != null) {
                    activity.soundPlayer.stop();
                    activity.soundPlayer.release();
                }
                activity.soundPlayer = MediaPlayer.create(activity, R.raw.lizhanfal);
                activity.soundPlayer.start();
                // Location updates stop here, and so does the alert player that case 90 starts
                // when the distance reaches 150.0. locationManager, locationListener and
                // notifyPlayer must be non-null.
                activity.locationManager.removeUpdates(activity.locationListener);
                activity.notifyPlayer.stop();
                ToastUtil.showToast("离站确认失败，请检查门锁是否锁好");
                break;
            }

            case 3018: {
                // Same command as case 3003 (sessionSeed), with sequence 1005 instead of 105.
                AppState.sequence = 1005;
                MainActivity.bluetoothService.sendCode(activity.sessionSeed);
                break;
            }

            case 3017: {
                // Same command as case 1000, with sequence 1002.
                AppState.sequence = 1002;
                MainActivity.bluetoothService.requestRecords();
                break;
            }

            case 3016: {
                // Same command as case 3002 (unlockKey), with sequence 1004.
                AppState.sequence = 1004;
                MainActivity.bluetoothService.sendKey(activity.unlockKey);
                break;
            }

            case 3011: {
                // Leave-site close succeeded. A "Bluetooth close" log record is built and
                // uploaded.
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                int userIds = 0;
                // Offline sessions take the user id from the "user_id" preference. Online ones
                // read it from userInfo, which must then be non-null.
                if (activity.loginType != null && activity.loginType.equals("offline")) {
                    userIds = AppPrefs.getInt("user_id");
                } else {
                    userIds = (activity.userInfo.getUser().getUser_id());
                }
                // The operation time is the current moment formatted as yyyy-MM-dd HH:mm:ss. The
                // lock code is the session lockCode with every space removed.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                LogOffLineInfo logOffInfo = new LogOffLineInfo();
                logOffInfo.setOperation_time(format.format(new Date()));
                logOffInfo.setUser_id(userIds);
                logOffInfo.setLogs_task_type("蓝牙关锁");
                logOffInfo.setKey_code("");
                logOffInfo.setLockcode(activity.lockCode.replace(" ", ""));
                logOffInfo.setLogs_status("操作成功");
                logOffInfo.setLogsType(1);
                logOffInfo.setLock_open_type(activity.openType);
                // The new record is appended to pendingLogs, and the whole list is uploaded, not
                // only this record. Results go to LeaveSiteUploadListener or
                // LeaveSiteConfirmErrorListener.
                activity.pendingLogs.add(logOffInfo);
                ServerApi.uploadOfflineLogs(activity.pendingLogs, new LeaveSiteUploadListener(MainActivityHandler.this), new LeaveSiteConfirmErrorListener(MainActivityHandler.this));
                break;
            }

            case 226: {
                // lockInfoReceived is set before the server call, so it is true even if the
                // lock-name query then fails.
                activity.lockInfoReceived = true;
                // The server is queried with lockId with spaces removed. Case 64 passes
                // queriedLockId instead.
                ServerApi.queryLockName(activity.lockId.replace(" ", ""), new LockNameResponseListener(MainActivityHandler.this), new LockNameErrorListener(MainActivityHandler.this));
                break;
            }

            case 400: {
                // Encoding succeeded. The success broadcast goes out first, then the sequence is
                // reset to 4 and the success sound plays.
                activity.sendBroadcastAction("com.example.onlock.application.LOCK_CODE_SUCCESS");
                AppState.sequence = 4;

                if (activity.soundPlayer != null) {
                    activity.soundPlayer.stop();
                    activity.soundPlayer.release();
                }
                activity.soundPlayer = MediaPlayer.create(activity, R.raw.bianmasuccess);
                activity.soundPlayer.start();
                break;
            }

            case 800: {
                Log.i("TAG", "operation_time=" + activity.operationTime);
                // With no operation time, the case only closes the loading dialog, and no record
                // is built or uploaded.
                if (activity.operationTime == null || activity.operationTime.equals("")) {
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                } else {
                    if (activity.userInfo != null) {
                        // Online records carry an empty key code when MainActivity.altDeviceMode
                        // is set. Otherwise they carry AppState.connectedAddress.
                        String key_code = MainActivity.altDeviceMode ? "" : AppState.connectedAddress;
                        LogOffLineInfo info = new LogOffLineInfo();
                        info.setOperation_time(activity.operationTime);
                        info.setUser_id(activity.userInfo.getUser().getUser_id());
                        info.setLogs_task_type(activity.lockType);
                        info.setKey_code(key_code);
                        info.setLockcode(activity.recordLockCode);
                        info.setLogs_status(activity.lockOpenType);
                        info.setLogsType(1);
                        info.setLock_open_type(activity.openType);
                        // As in case 3011, the record joins pendingLogs and the whole list is
                        // uploaded, with OperationRecordUploadListener and LogOffLineErrorListener
                        // handling the result.
                        activity.pendingLogs.add(info);
                        ServerApi.uploadOfflineLogs(activity.pendingLogs, new OperationRecordUploadListener(MainActivityHandler.this), new LogOffLineErrorListener(MainActivityHandler.this));
                    } else {
                        MainActivity.showToast(activity, "离线开锁，日志保存本地");
                        // The user id here is LoginActivity.userId parsed as an integer. It
                        // must hold a decimal number, or Integer.parseInt throws
                        // NumberFormatException.
                        String userIds = LoginActivity.userId;
                        // With no userInfo the record is stored locally and not uploaded, and the
                        // user id comes from LoginActivity.userId.
                        Log.i("TAG", "userIds=" + userIds);
                        LogOffLineInfo info = new LogOffLineInfo();
                        info.setOperation_time(activity.operationTime);
                        info.setUser_id(Integer.parseInt(userIds));
                        info.setLogs_task_type(activity.lockType);
                        // When no key code has been read, BaseApplication.deviceAddress is
                        // recorded instead.
                        info.setKey_code((AppState.connectedAddress == null) ? BaseApplication.deviceAddress : AppState.connectedAddress);
                        info.setLockcode(activity.recordLockCode);
                        info.setLogs_status(activity.lockOpenType);
                        info.setLogsType(1);
                        info.setLock_open_type(activity.openType);

                        // The record is added to offlineLogList, the list persisted under
                        // "logOffLineInfos".
                        activity.offlineLogList.add(info);
                        // The whole offlineLogList is written back under "logOffLineInfos", the
                        // same key that case 220 loads for its batch upload.
                        AppPrefs.saveOfflineLogs("logOffLineInfos", activity.offlineLogList);

                        if (activity.soundPlayer != null) {
                            activity.soundPlayer.stop();
                            activity.soundPlayer.release();
                        }
                        // The local-save sound plays after the list is stored, as it does in cases
                        // 801 and 225.
                        activity.soundPlayer = MediaPlayer.create(activity, R.raw.lixianlog);
                        activity.soundPlayer.start();
                    }
                }
                break;
            }

            case 301: {
                // 锁具未连接
                MainActivity.showToast(activity, "钥匙与锁具未连接");
                AppState.sequence = 4;
                break;
            }

            case 3014: {
                // Every read-style command here follows the same pattern: a false result from
                // bluetoothService closes any loading dialog and shows a "not connected" toast. A
                // true result leaves the dialog open for later messages to close.
                AppState.sequence = 218;
                boolean result = MainActivity.bluetoothService.readData();
                if (!result) {
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    MainActivity.showToast(activity, "蓝牙锁未连接");
                }
                break;
            }

            case 700: {
                // The sync-failure broadcast is sent, then the sequence is reset to 4. Case 600
                // mirrors it with the success action.
                activity.sendBroadcastAction("com.example.onlock.application.LOCK_SYNC_DEFEAT");
                AppState.sequence = 4;
                break;
            }

            case 600: {
                activity.sendBroadcastAction("com.example.onlock.application.LOCK_SYNC_SUCCESS");
                AppState.sequence = 4;
                break;
            }

            case 500: {
                //锁具编码失败
                activity.sendBroadcastAction("com.example.onlock.application.LOCK_CODE_DEFEAT");
                AppState.sequence = 4;
                break;
            }

            case 200: {
                //锁具编码
                activity.sendBroadcastAction("com.example.onlock.application.LOCK_CODE_ED");
                AppState.sequence = 4;
                break;
            }

            case 217: {
                // The lock code is the hex form of AppState.lockIdBytes with spaces removed. It is compared
                // with lastLockId so the same lock is counted only once.
                String c = HexUtil.bytesToHex(AppState.lockIdBytes).replace(" ", "").trim();
                // The nextSortIndex counter changes only when the lock did not match a task. At value
                // 1 it advances on a key-close. Above 1 it advances on a key-open of a lock code
                // different from the last one.
                if (!activity.taskLockMatched) {
                    // A trace: with nextSortIndex 1 and statusMessage "钥匙关锁", the index becomes 2.
                    // A following "钥匙开锁" on code "AA", different from lastLockId, makes it 3 and
                    // stores "AA". Repeating the open on "AA" leaves it at 3.
                    if (AppState.nextSortIndex == 1) {
                        if (activity.statusMessage.equals("钥匙关锁")) {
                            AppState.nextSortIndex++;
                        }
                    } else if (AppState.nextSortIndex > 1) {
                        if (activity.statusMessage.equals("钥匙开锁") && !c.equals(AppState.lastLockId)) {
                            AppState.nextSortIndex++;
                            AppState.lastLockId = (c);
                        }
                    }

                    // lastLocksStatus is 2 after a key-close and 1 for any other status text. Like
                    // the counter, it changes only when taskLockMatched is false.
                    if (activity.statusMessage.equals("钥匙关锁")) {
                        activity.lastLocksStatus = (2);
                    } else {
                        activity.lastLocksStatus = (1);
                    }
                }
                LogOffLineInfo info = new LogOffLineInfo();
                // The record is built whether or not a task matched. Its time comes from
                // currentTimeText, not from a fresh clock reading.
                info.setOperation_time(activity.currentTimeText);
                // The user id is parsed from LoginActivity.userId, so that field must hold a
                // decimal number.
                info.setUser_id(Integer.parseInt(LoginActivity.userId));
                info.setLogs_task_type(activity.statusMessage);
                info.setKey_code(AppState.connectedAddress);
                info.setLockcode(c);
                info.setLogs_status("操作成功");
                info.setLogsType(1);
                info.setLock_open_type(activity.openType);
                activity.pendingLogs.add(info);
                // KeyUnlockErrorListener receives the lock code c, so the error path can use it
                // without reading lockIdBytes again.
                ServerApi.uploadOfflineLogs(activity.pendingLogs, new LogUploadResultListener(MainActivityHandler.this), new KeyUnlockErrorListener(MainActivityHandler.this, c));

                // After starting the upload, JGLOCK03 locks also refresh the activity's location.
                if (AppState.connectedName != null && AppState.connectedName.contains("JGLOCK03")) {
                    activity.refreshLocation();
                }
                break;
            }

            case 3015: {
                // The authorization window runs from now to ten minutes later, both in the
                // 14-digit yyyyMMddHHmmss form. For example, a start at 09:55:00 gives an end at
                // 10:05:00, and Calendar.add carries across hour and day boundaries.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                String startTime = format.format(new Date());
                Date dates = new Date();
                Calendar ca = new GregorianCalendar();
                ca.setTime(dates);
                ca.add(Calendar.MINUTE, 10);
                String endTime = format.format(ca.getTime());
                Log.i("TAG", "startTime=" + startTime);
                Log.i("TAG", "endTime=" + endTime);
                AppState.sequence = 106;
                // The first argument is passed as null. The device id comes from AppState and the
                // key from MainActivity.decryptedKey.
                MainActivity.bluetoothService.sendAuthorization(null, AppState.deviceId,
                        startTime, endTime, MainActivity.decryptedKey);
                break;
            }

            case 900: {
                // Only logged. Cases 227 and 212 show a toast for the same text.
                Log.i("TAG", "锁具未安装");
                break;
            }

            case 801: {
                MainActivity.showToast(activity, "离线开锁，日志保存本地");
                LogOffLineInfo logOffInfo = new LogOffLineInfo();
                // The record takes operationTime, lockType, recordLockCode, lockOpenType and
                // openType from the activity, so these must be set before the message is sent.
                logOffInfo.setOperation_time(activity.operationTime);
                logOffInfo.setUser_id(Integer.parseInt(LoginActivity.userId));
                logOffInfo.setLogs_task_type(activity.lockType);

                // AppState.connectedName must be non-null here, or contains throws
                // NullPointerException. Only this key family records a key code, with
                // deviceAddress as the fallback.
                if (AppState.connectedName.contains("JGKEY-01")) {
                    String key_code = AppState.connectedAddress == null ? BaseApplication.deviceAddress : AppState.connectedAddress;
                    logOffInfo.setKey_code(key_code);
                } else {
                    logOffInfo.setKey_code("");
                }
                // Unlike case 800's offline branch, this record is not uploaded. It is only added
                // to pendingLogs and stored.
                logOffInfo.setLockcode(activity.recordLockCode);
                logOffInfo.setLogs_status(activity.lockOpenType);
                logOffInfo.setLogsType(1);
                logOffInfo.setLock_open_type(activity.openType);
                activity.pendingLogs.add(logOffInfo);
                // pendingLogs is persisted under "logOffLineInfo" with savePendingLogs. Case 220
                // reads "logOffLineInfos" with loadOfflineLogs, so these records are not part of
                // that batch upload.
                AppPrefs.savePendingLogs("logOffLineInfo", activity.pendingLogs);

                if (activity.soundPlayer != null) {
                    activity.soundPlayer.stop();
                    activity.soundPlayer.release();
                }
                activity.soundPlayer = MediaPlayer.create(activity, R.raw.lixianlog);
                activity.soundPlayer.start();
                break;
            }

            case 3803: {
                AppState.sequence = 101;
                // Failure here also disconnects the Bluetooth service before the toast, unlike the
                // plain read cases.
                boolean result = MainActivity.bluetoothService.requestLockInfo();
                if (!result) {
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    MainActivity.bluetoothService.disconnect();
                    MainActivity.showToast(activity, "蓝牙锁未连接");
                }
                break;
            }

            case 8861: {
                // Shows the same leave-site failure text as case 3013, but without the sound or
                // stopping location and the alert.
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                MainActivity.showToast(activity, "离站确认失败，请检查门锁是否锁好！");
                break;
            }

            case 230: {
                // Reads key info with sequence 212, the same value case 219 writes before
                // sendKeyCommand.
                AppState.sequence = 212;
                boolean result = MainActivity.bluetoothService.readKeyInfo();
                if (!result) {
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    MainActivity.showToast(activity, "蓝牙钥匙未连接");
                }
                break;
            }

            case 222: {
                // Sequence 1061 is the same value case 205 writes before its own openLock call.
                AppState.sequence = 1061;
                boolean result = MainActivity.bluetoothService.openLock();
                if (!result) {
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    MainActivity.showToast(activity, "蓝牙未连接");
                }
                break;
            }

            case 225: {
                MainActivity.showToast(activity, "离线开锁，日志保存本地");
                // The time is taken from the clock at this moment, and the task type is the
                // current statusMessage.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                LogOffLineInfo logOffInfo = new LogOffLineInfo();
                logOffInfo.setOperation_time(format.format(new Date()));
                logOffInfo.setUser_id(Integer.parseInt(LoginActivity.userId));
                logOffInfo.setLogs_task_type(activity.statusMessage);
                // Only names containing "JGKEY-02" record a key code here. AppState.connectedName
                // must be non-null.
                if (AppState.connectedName.contains("JGKEY-02")) {
                    String key_code = AppState.connectedAddress == null ? BaseApplication.deviceAddress : AppState.connectedAddress;
                    logOffInfo.setKey_code(key_code);
                } else {
                    logOffInfo.setKey_code("");
                }
                // Unlike case 801, no lock_open_type is set on this record, and the lock code is
                // the session lockCode without spaces.
                logOffInfo.setLockcode(activity.lockCode.replace(" ", ""));
                logOffInfo.setLogs_status("操作成功");
                logOffInfo.setLogsType(1);
                activity.pendingLogs.add(logOffInfo);
                // Stored under "logOffLineInfo", as in case 801, so case 220's upload of
                // "logOffLineInfos" does not include it.
                AppPrefs.savePendingLogs("logOffLineInfo", activity.pendingLogs);

                if (activity.soundPlayer != null) {
                    activity.soundPlayer.stop();
                    activity.soundPlayer.release();
                }
                activity.soundPlayer = MediaPlayer.create(activity, R.raw.lixianlog);
                activity.soundPlayer.start();
                break;
            }

            case 223: {
                // 离线开关锁保存成功
                String c = HexUtil.bytesToHex(AppState.lockIdBytes).replace(" ", "").trim();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                LogOffLineInfo info = new LogOffLineInfo();
                info.setOperation_time(sdf.format(new Date()));
                info.setUser_id(Integer.parseInt(LoginActivity.userId));
                info.setLogs_task_type(activity.statusMessage);
                // Any name containing "JGKEY" records a key code, falling back to
                // BaseApplication.deviceAddress. Other names get an empty key code.
                if (AppState.connectedName.contains("JGKEY")) {
                    String key_code = AppState.connectedAddress == null ? BaseApplication.deviceAddress : AppState.connectedAddress;
                    info.setKey_code(key_code);
                } else {
                    info.setKey_code("");
                }
                info.setLockcode(c);
                info.setLogs_status("操作成功");
                info.setLogsType(1);
                activity.pendingLogs.add(info);
                AppPrefs.savePendingLogs("logOffLineInfo", activity.pendingLogs);
                // Only the exact text "钥匙开锁" counts as an open. Any other statusMessage takes the
                // close toast and sound.
                if (activity.statusMessage.equals("钥匙开锁")) {
                    MainActivity.showToast(activity, "离线开锁，日志保存本地");
                    if (activity.soundPlayer != null) {
                        activity.soundPlayer.stop();
                        activity.soundPlayer.release();
                    }
                    activity.soundPlayer = MediaPlayer.create(activity, R.raw.lixianlog);
                    activity.soundPlayer.start();
                } else {
                    MainActivity.showToast(activity, "离线关锁，日志保存本地");
                    if (activity.soundPlayer != null) {
                        activity.soundPlayer.stop();
                        activity.soundPlayer.release();
                    }
                    activity.soundPlayer = MediaPlayer.create(activity, R.raw.lixiancolse);
                    activity.soundPlayer.start();
                }
                break;
            }

            case 64: {
                // The sequence reset and dialog close happen before the installed check, so both
                // run whichever way it goes.
                AppState.sequence = 4;
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                // lockStatusText must be non-null, because equals is called on it.
                activity.lockInfoReceived = true;
                // Lock info is requested from the server only when the status text is exactly
                // "已安装". This case uses queriedLockId as the lock identifier.
                if (activity.lockStatusText.equals("已安装")) {
                    // Results go to LockInfoResponseListener and LockInfoErrorListener, not the
                    // listeners case 226 uses.
                    ServerApi.queryLockName(activity.queriedLockId, new LockInfoResponseListener(MainActivityHandler.this), new LockInfoErrorListener(MainActivityHandler.this));
                } else {
                    MainActivity.showToast(activity, "锁具未安装");
                }
                break;
            }

            case 65: {
                // 钥匙与锁具未连接
                MainActivity.showToast(activity, "钥匙与锁具未连接");
                // Same toast as case 301, but this case closes the dialog and leaves
                // AppState.sequence alone.
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                break;
            }

            case 3801: {
                // A fresh StringBuffer replaces logFrameBuffer before the read, so data from an
                // earlier read is discarded.
                activity.logFrameBuffer = new StringBuffer();
                AppState.sequence = 207;
                boolean result = MainActivity.bluetoothService.readData();
                if (!result) {
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    MainActivity.showToast(activity, "蓝牙未连接");
                }
                break;
            }

            case 231: {
                // A loading dialog is created only when none is showing, so repeated 231 messages
                // don't stack dialogs.
                if (activity.loadingDialog == null) {
                    activity.loadingDialog = new LoadingDialog(activity, "正在加载");
                    activity.loadingDialog.show();
                }
                // The work runs through runTaskAsync with the literal "非蓝牙锁" as its argument.
                activity.runTaskAsync("非蓝牙锁");
                break;
            }

            case 204: {
                // pendingFrameBuffer is reset before the read, as in case 3801, with sequence
                // 1051.
                activity.pendingFrameBuffer = new StringBuffer();
                AppState.sequence = 1051;
                boolean result = MainActivity.bluetoothService.readData();
                if (!result) {
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    MainActivity.showToast(activity, "蓝牙未连接");
                }
                break;
            }

            case 205: {
                // The loading dialog is closed before any task check, so it is gone even when
                // nothing is sent.
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                // currentKeyName is compared below with the task's keys_name. A null value stops the
                // flow with only a log line.
                if (AppState.currentKeyName == null) {
                    Log.i("TAG", "钥匙名称为空");
                } else {
                    // While AppState.running is set, checking is handed to validateTaskStep and
                    // the stored ordinary task list is not consulted.
                    if (AppState.running) {
                        activity.validateTaskStep();
                    } else {
                        // Tasks come from the "ordinaryTasklist" preference. currentTimeText must
                        // be all digits, or Long.parseLong throws NumberFormatException before the
                        // null check.
                        List<TasksInfo.TasksBean> taskBeanList = AppPrefs.loadTasks("ordinaryTasklist");
                        long currentTime = Long.parseLong(activity.currentTimeText);
                        if (taskBeanList == null) {
                            Log.i("TAG", "任务列表为空");
                        } else {
                            if (taskBeanList.size() <= 0) {
                                Log.i("TAG", "任务列表为空1");
                            } else {
                                boolean lockMatched = false;
                                for (int i = 0; i < taskBeanList.size(); i++) {
                                    // A null task or a task with null keys_code ends the whole
                                    // scan through break. Later tasks are not checked.
                                    if (taskBeanList.get(i) == null) {
                                        Log.i("TAG", "任务列表i为空");
                                        break;
                                    } else {
                                        if (taskBeanList.get(i).getKeys_code() == null) {
                                            Log.i("TAG", "任务钥匙列表为空");
                                            break;
                                        } else {
                                            Log.i("TAG", "CURRENT_KEY=" + AppState.currentKeyName);
                                            if (AppState.currentKeyName.equals(taskBeanList.get(i).getKeys_name())) { //任务钥匙符合
                                                Log.i("TAG", "任务钥匙符合");
                                                lockMatched = false;
                                                for (int j = 0; j < taskBeanList.get(i).getTask_locks_0().size(); j++) { //循环锁列表
                                                    for (int k = 0; k < taskBeanList.get(i).getTask_locks_0().get(j).getLockInfo().size(); k++) { //循环unique_id列表
                                                        String id = activity.lockId;
                                                        id = id.replace(" ", "").trim();
                                                        if (id.equals(taskBeanList.get(i).getTask_locks_0().get(j).getLockInfo().get(k).getUnique_id())) { //任务锁列表符合
                                                            lockMatched = true;
                                                        }
                                                    }
                                                }

                                                // lockMatched is reset for each key-matching task, so
                                                // only a task whose own locks match sends the open
                                                // command.
                                                if (lockMatched) { // 锁具符合时，在任务时间内发送开锁指令
                                                    Log.i("TAG", "任务锁具符合");
                                                    for (int tt = 0; tt < taskBeanList.get(i).getTask_time().size(); tt++) {
                                                        // Removing "-", ":" and spaces turns a yyyy-MM-dd
                                                        // HH:mm:ss value into a 14-digit yyyyMMddHHmmss
                                                        // number. The fields run from most to least
                                                        // significant at fixed widths, so numeric order
                                                        // matches time order, provided currentTimeText has
                                                        // the same layout.
                                                        String startTime = taskBeanList.get(i).getTask_time().get(tt).getStart_time().replace("-", "").replace(":", "").replace(" ", "").trim();
                                                        String endTime = taskBeanList.get(i).getTask_time().get(tt).getEnd_time().replace("-", "").replace(":", "").replace(" ", "").trim();
                                                        // Both bounds are inclusive. Each matching window
                                                        // sends its own openLock, so two overlapping windows
                                                        // send the command twice.
                                                        if (currentTime >= Long.parseLong(startTime) && currentTime <= Long.parseLong(endTime)) {
                                                            Log.i("TAG", "任务时间符合");
                                                            AppState.sequence = 1061;
                                                            boolean result = MainActivity.bluetoothService.openLock();
                                                            if (!result) {
                                                                if (activity.loadingDialog != null) {
                                                                    activity.loadingDialog.dismiss();
                                                                    activity.loadingDialog = null;
                                                                }
                                                                MainActivity.showToast(activity, "蓝牙未连接");
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    // This toast appears once for each task whose key
                                                    // name matches but whose locks don't.
                                                    MainActivity.showToast(activity, "请按顺序开锁");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }

            case 219: {
                AppState.sequence = 212;
                // Sends the key command with sequence 212, without checking the result.
                MainActivity.bluetoothService.sendKeyCommand();
                break;
            }

            case 214: {
                // Each lock id is written with a 1-based slot number. For example, three ids go to
                // slots 1, 2 and 3. A 500 ms sleep follows each write, holding this handler's
                // thread for about 1.5 s in that case.
                for (int i = 0; i < KeyFragment.taskLockIds.size(); i++) {
                    AppState.sequence = 211;
                    String lockId = KeyFragment.taskLockIds.get(i);
                    boolean result = MainActivity.bluetoothService.writeKeyName(lockId, i + 1);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The result is checked after the sleep, and each failed write gets its own
                    // toast.
                    if (!result) {
                        if (activity.loadingDialog != null) {
                            activity.loadingDialog.dismiss();
                            activity.loadingDialog = null;
                        }
                        ToastUtil.showToast("蓝牙钥匙未连接");
                    }
                }
                break;
            }

            case 216: {
                // Only broadcasts, with the action name spelled as it stands.
                activity.sendBroadcastAction("com.example.onlock.application.COLSE_OFFLINE_TASK_WINDOW");
                break;
            }

            case 100: {
                AppState.sequence = 1000;
                // Sends AppState.deviceId as the code. On failure the service is disconnected, as
                // in case 3803.
                boolean result = MainActivity.bluetoothService.sendCode(AppState.deviceId);
                if (!result) {
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    MainActivity.bluetoothService.disconnect();
                    MainActivity.showToast(activity, "蓝牙锁未连接");
                }
                break;
            }

            case 3: {
                // 蓝牙连接失败
                MainActivity.showToast(activity, "蓝牙连接失败");

                // A failure sound plays before the service is closed.
                if (activity.soundPlayer != null) {
                    activity.soundPlayer.stop();
                    activity.soundPlayer.release();
                }
                activity.soundPlayer = MediaPlayer.create(activity, R.raw.blueboothfalfal);
                activity.soundPlayer.start();

                // bluetoothService is null-checked only here. Address and name are cleared, but
                // unlike case 70 the connected and locked flags are left as they are.
                if (MainActivity.bluetoothService != null) {
                    MainActivity.bluetoothService.close();
                }
                AppState.connectedAddress = (null);
                AppState.connectedName = null;
                break;
            }

            case 220: {
                // 批量上传离线数据到云
                List<LogOffLineInfo> storedLogs = AppPrefs.loadOfflineLogs("logOffLineInfos");
                // Nothing is sent when the stored list is null or empty, and no toast is shown
                // either way.
                if (storedLogs != null && storedLogs.size() > 0) {
                    ServerApi.uploadOfflineLogs(storedLogs, new LogUploadResponseListener(MainActivityHandler.this), new LogUploadErrorListener(MainActivityHandler.this));
                }
                break;
            }

            case 232: {
                // Sends the acknowledgement with sequence 107.
                AppState.sequence = 107;

                MainActivity.bluetoothService.sendAck();
                break;
            }

            case 281: {
                AppState.sequence = 27;
                // Sends the confirmation with sequence 27. Case 282 then reports success.
                MainActivity.bluetoothService.sendConfirm();
                break;
            }

            case 282: {
                // Offline setup succeeded. The sequence returns to 4 and the success sound plays.
                MainActivity.showToast(activity, "脱机设置成功");
                AppState.sequence = 4;
                if (activity.soundPlayer != null) {
                    activity.soundPlayer.stop();
                    activity.soundPlayer.release();
                }
                activity.soundPlayer = MediaPlayer.create(activity, R.raw.tuojisuccess);
                activity.soundPlayer.start();
                break;
            }

            case 285: {
                // locked is set before the network test, so both branches leave it true.
                AppState.locked = true;

                // The time sync runs only when a network is available and the session is not an
                // offline login. Otherwise the case goes straight to the setMode(1) step that
                // cases 3006 and 3007 use.
                if ((ServerApi.isWifiConnected(activity) || ServerApi.isNetworkAvailable(activity)) && (activity.loginType == null || !activity.loginType.equals("offline"))) {
                    if (activity.loadingDialog == null) {
                        activity.loadingDialog = new LoadingDialog(activity, "钥匙自动校时中");
                        activity.loadingDialog.show();
                    }
                    Log.i("TAG", "isLongin=" + activity.loginType);
                    activity.startSyncThread();
                } else {
                    AppState.sequence = 28;
                    MainActivity.bluetoothService.setMode(1);
                }
                break;
            }

            case 271: {
                // Sequence 4 is written first. Offline sessions then overwrite it with 166 after
                // the sound and refresh, the same override as in case 3008.
                AppState.sequence = 4;
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                MainActivity.showToast(activity, "蓝牙钥匙已连接");
                if (activity.soundPlayer != null) {
                    activity.soundPlayer.stop();
                    activity.soundPlayer.release();
                }
                activity.soundPlayer = MediaPlayer.create(activity, R.raw.keyconnet);
                activity.soundPlayer.start();
                activity.sendBroadcastAction("com.example.onlock.application.REFRESHVIEW");
                if (activity.loginType != null && activity.loginType.equals("offline")) {
                    AppState.sequence = 166;
                }
                break;
            }

            case 227: {
                // Only a toast. Case 212 shows the same text but also closes the loading dialog.
                ToastUtil.showToast("锁具未安装");
                break;
            }

            case 228: {
                // Same broadcast as case 63, but this case leaves AppState.sequence unchanged.
                activity.sendBroadcastAction("com.example.onlock.application.LOCK_INFO_LOCATION");
                break;
            }

            case 300: {
                // AppState.connectedName must be non-null here. For the first two families, a lock id
                // equal to the all-F string gets a LOCK_CODE_YC broadcast instead of the lock code
                // upload, and the sequence is reset first. The other two families always upload
                // the lock code.
                if (AppState.connectedName.contains("JGKEY-01")) {
                    AppState.sequence = 4;
                    if (!AppState.lockUniqueId.equals("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF")) {
                        activity.uploadLockCode();
                    } else {
                        activity.sendBroadcastAction("com.example.onlock.application.LOCK_CODE_YC");
                    }
                } else if (AppState.connectedName.contains("JGLOCK-02")) {
                    AppState.sequence = 4;
                    if (!AppState.lockUniqueId.equals("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF")) {
                        activity.uploadLockCode();
                    } else {
                        activity.sendBroadcastAction("com.example.onlock.application.LOCK_CODE_YC");
                    }
                } else if (AppState.connectedName.contains("JGLOCK03") || AppState.connectedName.contains("JGKEY-03")) {
                    activity.uploadLockCode();
                }
                break;
            }

            case 8862: {
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                // The user id source is the same as in case 3011: the preference when offline,
                // userInfo otherwise.
                int userIds = 0;
                if (activity.loginType != null && activity.loginType.equals("offline")) {
                    userIds = (AppPrefs.getInt("user_id"));
                } else {
                    userIds = activity.userInfo.getUser().getUser_id();
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                LogOffLineInfo logOffInfo = new LogOffLineInfo();
                logOffInfo.setOperation_time(format.format(new Date()));
                logOffInfo.setUser_id(userIds);
                logOffInfo.setLogs_task_type("蓝牙关锁");
                logOffInfo.setKey_code("");
                // This close log uses leaveSiteLockCode as the lock code. Case 3011 uses the
                // space-stripped session code instead.
                logOffInfo.setLockcode(activity.leaveSiteLockCode);
                logOffInfo.setLogs_status("操作成功");
                logOffInfo.setLogsType(1);
                logOffInfo.setLock_open_type(activity.openType);
                activity.pendingLogs.add(logOffInfo);
                // The whole pendingLogs list is uploaded, with UploadLogResponseListener and
                // OfflineLogErrorListener handling the result.
                ServerApi.uploadOfflineLogs(activity.pendingLogs, new UploadLogResponseListener(MainActivityHandler.this), new OfflineLogErrorListener(MainActivityHandler.this));
                break;
            }

            case 90: {
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                // The threshold is inclusive: a distance of exactly 150.0 starts the alert player
                // and shows the leave-site notification. Case 3013 is where the player is stopped.
                if (activity.distance >= 150.0) {
                    activity.notifyPlayer.start();
                    activity.showNotification("离站未确认，请进行离站确认");
                }
                break;
            }

            case 233: {
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                // Reports that the lock is already encoded, after closing the loading dialog.
                MainActivity.showToast(activity, "锁具已编码");
                break;
            }

            case 91: {
                // A location failure is only logged. No dialog or sequence change follows.
                Log.i("TAG", "获取位置信息失败");
                break;
            }

            case 63: {
                // Resets the sequence before broadcasting, unlike case 228.
                AppState.sequence = 4;
                activity.sendBroadcastAction("com.example.onlock.application.LOCK_INFO_LOCATION");
                break;
            }

            case 66: {
                // Both this case and case 67 only forward a broadcast action.
                activity.sendBroadcastAction("com.example.onlock.application.REDLOCKINFOJINJI");
                break;
            }

            case 67: {
                activity.sendBroadcastAction("com.example.onlock.application.LIXIANTASK");
                break;
            }

            case 111: {
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                // Key initialization succeeded. The dialog is closed and the sequence is reset to
                // 4.
                MainActivity.showToast(activity, "钥匙初始化成功");
                AppState.sequence = 4;
                break;
            }

            case 212: {
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                // Closes the loading dialog, then shows the not-installed toast.
                ToastUtil.showToast("锁具未安装");
                break;
            }

            case 224: {
                AppState.sequence = 204;
                // Requests the lock state with sequence 204, checking the result. Case 3805 sends
                // the same request without a check.
                boolean result = MainActivity.bluetoothService.requestLockState();
                if (!result) {
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    MainActivity.showToast(activity, "蓝牙锁未连接");
                }
                break;
            }

            case 229: {
                // 钥匙电量低时只弹出一次警告
                if (activity.commonDialog == null) {
                    // The dialog is non-cancelable, so it can only be closed through
                    // DialogCancelListener. commonDialog stays non-null afterward, so later 229
                    // messages are ignored.
                    activity.commonDialog = new CommomDialog(activity, R.style.dialog, "蓝牙钥匙电量低",
                            new DialogCancelListener(MainActivityHandler.this));
                    activity.commonDialog.setCancelable(false);
                    activity.commonDialog.setTitle("警告");
                    activity.commonDialog.show();
                }
                break;
            }

            case 3008: {
                // Offline sessions overwrite the reset value with 166 before the location refresh.
                AppState.sequence = 4;
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                if (activity.loginType != null && activity.loginType.equals("offline")) {
                    AppState.sequence = 166;
                }
                activity.refreshLocation();
                break;
            }

            case 3802: {
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                // Cases 3802 and 3804 do the same thing: close the dialog and report a network
                // error.
                MainActivity.showToast(activity, "网络异常");
                break;
            }

            case 3804: {
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                MainActivity.showToast(activity, "网络异常");
                break;
            }

            case 3805: {
                AppState.sequence = 204;
                // Same request as case 224, but a false result is not handled.
                MainActivity.bluetoothService.requestLockState();
                break;
            }

            case 36111: {
                AppState.sequence = 1112;
                // Sends currentTimeText as the time with sequence 1112, without checking the
                // result.
                MainActivity.bluetoothService.sendTime(activity.currentTimeText);
                break;
            }

            case 36112: {
                AppState.sequence = 28;
                MainActivity.bluetoothService.setMode(1);
                break;
            }

            case 36113: {
                // Same time send as case 36111, with sequence 1113 and a failure check that closes
                // the dialog.
                AppState.sequence = 1113;
                boolean result = MainActivity.bluetoothService.sendTime(activity.currentTimeText);
                if (!result) {
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    MainActivity.showToast(activity, "钥匙未连接");
                }
                break;
            }

            case 36114: {
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                // Clock sync failed. Same handling as case 3010, with a toast text that lacks the
                // exclamation mark.
                MainActivity.showToast(activity, "钥匙校时失败");
                AppState.sequence = 4;
                break;
            }

            // Unknown codes are ignored without logging.
            default:
                break;
        }

    }
}
