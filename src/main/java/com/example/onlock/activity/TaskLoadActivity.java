/*
 * Shows one task from AppState.currentTasks, picked by the "position" extra, and lets an operator
 * issue it. initViews fills the detail views and shows actions by task status. Pressing load
 * checks the connected Bluetooth key and the lock list, then builds lock unique ids and compacted
 * time strings. It then sends a checkNumber request, and the listener pair is chosen by task kind
 * and key name; every listener is handed this activity. A local broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, watches three lock actions.
 */
package com.example.onlock.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.entity.TasksInfo;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.api.ServerApi;
import com.example.onlock.ui.LoadingDialog;
import com.example.onlock.util.AppState;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务下发界面
 * 查看具体任务信息，在这个页面也显示
 */

public class TaskLoadActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared task list read from AppState in onCreate; every detail lookup indexes it with
     * position.
     */
    TasksInfo tasksInfo;
    /**
     * Arrives as a serializable extra; its user id is sent with findTask.
     */
    UserInfo userInfo;
    TextView statusText;
    private EditText timeInput;
    /**
     * Created when load is pressed only if none is showing, and dismissed and set to null on each
     * early exit, so the next press can create a fresh one.
     */
    LoadingDialog loadingDialog;
    MediaPlayer mediaPlayer;
    /** 任务ID */
    int taskId;
    long startTime;
    /**
     * Index of the shown task in tasksInfo.getTasks(); 0 when the extra is missing.
     */
    private int position;
    private final int taskTypeLock = 1;
    private final int taskTypeKey = 2;
    private final int taskTypeOther = 4;
    private final String BLUETOOTH_NOT_CONNECTED = "蓝牙钥匙未连接";
    /**
     * TaskLoadHandler is given this activity through its constructor.
     */
    Handler handler = new TaskLoadHandler(this);
    List<TasksInfo.TasksBean> taskList = new ArrayList<>();

    /**
     * Requests the user's tasks of the given type and operation type; the success listener also
     * receives both values.
     */
    void sendTaskRequest(int type, int operationType) {
        ServerApi.findTask(userInfo.getUser().getUser_id(), type, null, operationType,
                new TaskTasksSuccessListener(this, type, operationType), new TaskLoadRequestErrorListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_load);
        BaseApplication.getInstance().addActivity(this);
        Intent intent = getIntent();
        // Read before initViews, which indexes the task list with it.
        position = intent.getIntExtra("position", 0);
        // AppState.currentTasks must be set before this screen starts, because initViews
        // dereferences it straight away.
        tasksInfo = AppState.currentTasks;
        userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
        initViews();
        registerSyncReceiver();
    }

    /**
     * The field initialiser runs before onCreate, so the receiver exists when registerSyncReceiver
     * uses it.
     */
    private final BroadcastReceiver syncReceiver = new TaskLoadSyncReceiver(this);

    private static IntentFilter createSyncFilter() {
        IntentFilter action = new IntentFilter();
        // The receiver hears only local broadcasts with these three actions.
        action.addAction("com.example.onlock.application.LOCK_SYNC_SUCCESS");
        action.addAction("com.example.onlock.application.LOCK_SYNC_DEFEAT");
        action.addAction("com.example.onlock.application.LOCK_END");
        return action;
    }

    private void registerSyncReceiver() {
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(syncReceiver, createSyncFilter());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared task list so a later screen cannot pick up this task by mistake; a
        // screen recreated for a configuration change (rotation) reads it again in onCreate.
        if (!isChangingConfigurations()) {
            AppState.currentTasks = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
    }

    /**
     * Fills the detail views from the selected task and decides which actions show. Each lock list
     * is joined one name per line with no trailing newline, so names A and B give "A\nB".
     */
    private void initViews() {
        Button cancel = (Button) findViewById(R.id.cancle);
        Button load = (Button) findViewById(R.id.load);
        Button loaded = (Button) findViewById(R.id.loaded);
        TextView line = (TextView) findViewById(R.id.line);
        cancel.setOnClickListener(this);
        load.setOnClickListener(this);
        loaded.setOnClickListener(this);
        TextView task_id = (TextView) findViewById(R.id.tv_id);
        TextView name = (TextView) findViewById(R.id.tv_task_name);
        TextView time = (TextView) findViewById(R.id.tv_found_time);
        TextView createuser = (TextView) findViewById(R.id.tv_task_operator);
        TextView type = (TextView) findViewById(R.id.tv_task_type);
        TextView key = (TextView) findViewById(R.id.tv_key);
        TextView starttime = (TextView) findViewById(R.id.tv_task_start_time);
        TextView tv_lock = (TextView) findViewById(R.id.tv_lock);
        TextView order_lock = (TextView) findViewById(R.id.tv_order_lock);
        TextView orderlock = (TextView) findViewById(R.id.order_lock);
        statusText = (TextView) findViewById(R.id.tv_status);
        timeInput = (EditText) findViewById(R.id.et_input_time);
        //key
        if (tasksInfo.getTasks().get(position).getTask_bluetooth() == 2) {
            key.setText(tasksInfo.getTasks().get(position).getKeys_name());
        } else {
            key.setVisibility(View.GONE);
        }
        //锁具
        if (tasksInfo.getTasks().get(position).getTask_locks_0() != null && tasksInfo.getTasks().get(position).getTask_locks_0().size() > 0) {
            for (int i = 0; i < tasksInfo.getTasks().get(position).getTask_locks_0().size(); i++) {
                tv_lock.append(tasksInfo.getTasks().get(position).getTask_locks_0().get(i).getLocks_name());
                if (i != tasksInfo.getTasks().get(position).getTask_locks_0().size() - 1)
                    tv_lock.append("\n");
            }
        } else {
            tv_lock.setText("");
        }
        //有序
        if (tasksInfo.getTasks().get(position).getTask_locks_1() != null && tasksInfo.getTasks().get(position).getTask_locks_1().size() > 0) {
            for (int i = 0; i < tasksInfo.getTasks().get(position).getTask_locks_1().size(); i++) {
                order_lock.append(tasksInfo.getTasks().get(position).getTask_locks_1().get(i).getLocks_name());
                if (i != tasksInfo.getTasks().get(position).getTask_locks_1().size() - 1)
                    order_lock.append("\n");
            }
        } else {
            // A null or empty ordered list hides both its label (orderlock) and its value view.
            orderlock.setVisibility(View.GONE);
            order_lock.setText("");
            order_lock.setVisibility(View.GONE);
        }
        //id
        task_id.setText(tasksInfo.getTasks().get(position).getTask_id() + "");
        //任务名称
        name.setText(tasksInfo.getTasks().get(position).getTask_name());
        //任务创建时间
        time.setText(tasksInfo.getTasks().get(position).getTask_createtime());
        //操作人
        createuser.setText(tasksInfo.getTasks().get(position).getUser_name());
        //任务类型
        type.setText(tasksInfo.getTasks().get(position).getTask_type_name());
        //任务时间
        int t = 1;
        // Each time pair is numbered from 1, and pairs are separated by a blank line; two pairs
        // give start 1, end 1, blank line, start 2, end 2.
        for (int i = 0; i < tasksInfo.getTasks().get(position).getTask_time().size(); i++) {
            starttime.append("任务开始时间" + t + ":" + tasksInfo.getTasks().get(position).getTask_time().get(i).getStart_time());
            starttime.append("\n");
            starttime.append("任务结束时间" + t + ":" + tasksInfo.getTasks().get(position).getTask_time().get(i).getEnd_time());
            if (i != tasksInfo.getTasks().get(position).getTask_time().size() - 1) {
                starttime.append("\n");
                starttime.append("\n");
            }
            t++;
        }
        //任务状态
        int taskStatus = tasksInfo.getTasks().get(position).getTask_status();
        // All actions are hidden first. Status 1 and 3 then show only the loaded button,
        // relabelled with the status. Status 2 shows cancel, load, the divider and the time input.
        // Any other status leaves every action hidden, and the status text keeps its layout text.
        hideActionViews(cancel, load, loaded, line);
        if (taskStatus == 1) {
            statusText.setText("待审核");
            loaded.setText("待审核");
            loaded.setVisibility(View.VISIBLE);
        } else if (taskStatus == 2) {   // 待下发任务
            statusText.setText("未下发");
            cancel.setVisibility(View.VISIBLE);
            load.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            timeInput.setVisibility(View.VISIBLE);
        } else if (taskStatus == 3) {
            statusText.setText("已下发");
            loaded.setText("已下发");
            loaded.setVisibility(View.VISIBLE);
        }
    }

    private void hideActionViews(Button cancel, Button load, Button loaded, TextView line) {
        cancel.setVisibility(View.GONE);
        load.setVisibility(View.GONE);
        // The time input becomes INVISIBLE, so it keeps its space, while the buttons and line
        // become GONE.
        timeInput.setVisibility(View.INVISIBLE);
        loaded.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // cancel and loaded only close the screen; load runs the issue flow below.
        switch (v.getId()) {
            case R.id.cancle:
                finish();
                break;
            case R.id.load:
                // A second press while the dialog is up reuses it rather than stacking another.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(TaskLoadActivity.this, "正在下发");
                    loadingDialog.show();
                }

                // Key tasks (task_bluetooth 2) need the matching key connected before anything is
                // sent; each rejection closes the dialog and keeps the screen open.
                if (tasksInfo.getTasks().get(position).getTask_bluetooth() == 2) {
                    // 名称包含 JGLOCK-02 或 JGLOCK03 时视为钥匙未连接
                    if (AppState.connectedName != null && (AppState.connectedName.contains("JGLOCK-02") || AppState.connectedName.contains("JGLOCK03"))) {
                        showToast(BLUETOOTH_NOT_CONNECTED);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        break;
                    }

                    // The task's key code must equal AppState.connectedAddress. A null task key code
                    // throws here.
                    if (!tasksInfo.getTasks().get(position).getKeys_code().equals(AppState.connectedAddress)) {
                        showToast(BLUETOOTH_NOT_CONNECTED + "或不匹配");
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        break;
                    }
                }

                // A null lock list and an empty one both close the screen with the same toast;
                // null is checked first, so size() is never called on null.
                if (tasksInfo.getTasks().get(position).getTask_locks_0() == null) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    showToast("锁具不存在或已删除");
                    // finish follows the toast, so the message still shows while the screen
                    // closes.
                    finish();
                    break;
                }

                if (tasksInfo.getTasks().get(position).getTask_locks_0() != null) {
                    if (tasksInfo.getTasks().get(position).getTask_locks_0().size() < 1) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        showToast("锁具不存在或已删除");
                        finish();
                        break;
                    }
                }

                // The time input text is passed unchanged to checkNumber as its order argument.
                String order = timeInput.getText().toString();
                taskId = tasksInfo.getTasks().get(position).getTask_id();
                //开始时间和结束时间
                List<String> starttimes = new ArrayList<>();
                List<String> endtimes = new ArrayList<>();
                List<String> unique = new ArrayList<>();
                int taskTime_LockSize = tasksInfo.getTasks().get(position).getTask_time().size();
                // AppState.length is the number of time ranges times the number of locks_0
                // entries, e.g. 2 ranges and 3 lock entries give 6.
                AppState.length = taskTime_LockSize * tasksInfo.getTasks().get(position).getTask_locks_0().size();

                for (int i = 0; i < tasksInfo.getTasks().get(position).getTask_time().size(); i++) {
                    // Every '-', ':' and space is removed, so text in yyyy-MM-dd HH:mm:ss form
                    // collapses to 14 digits in yyyyMMddHHmmss order.
                    starttimes.add(tasksInfo.getTasks().get(position).getTask_time().get(i).getStart_time().replace("-", "").replace(":", "").replace(" ", "").trim());
                    endtimes.add(tasksInfo.getTasks().get(position).getTask_time().get(i).getEnd_time().replace("-", "").replace(":", "").replace(" ", "").trim());
                }

                // Collects the unique ids of every lock under every locks_0 entry into one flat
                // list, in order.
                for (int i = 0; i < tasksInfo.getTasks().get(position).getTask_locks_0().size(); i++) { // 遍历所有锁具
                    for (int j = 0; j < tasksInfo.getTasks().get(position).getTask_locks_0().get(i).getLockInfo().size(); j++) { //遍历该锁具下的所有锁
                        unique.add(tasksInfo.getTasks().get(position).getTask_locks_0().get(i).getLockInfo().get(j).getUnique_id());
                    }
                }

                // Key tasks go to the paired-key check when the connected name contains JGKEY-03
                // and to the plain key check otherwise. Tasks with task_bluetooth 1 go to the
                // Bluetooth lock check. Any other value closes the screen with a failure toast.
                if (tasksInfo.getTasks().get(position) != null && tasksInfo.getTasks().get(position).getTask_bluetooth() == 2) {
                    Log.i("TAG","钥匙任务");

                    if (AppState.connectedName != null && AppState.connectedName.contains("JGKEY-03")) {
                        Log.i("TAG","钥匙任务2");
                        sendKeyPairTask(order, taskId);
                    }else {
                        Log.i("TAG","钥匙任务1");
                        String keyCode = tasksInfo.getTasks().get(position).getKeys_code();
                        // This path hands the key code, unique ids and compacted times to the
                        // listener, which uses them only after checkNumber answers.
                        sendKeyTask(order, taskId, keyCode, unique, starttimes, endtimes);
                    }

                } else if (tasksInfo.getTasks().get(position).getTask_locks_0() != null && tasksInfo.getTasks().get(position).getTask_bluetooth() == 1) {
                    Log.i("TAG","蓝牙锁任务");
                    sendBluetoothLockTask(order, taskId);
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    showToast("任务下发失败");
                    finish();
                }
                break;
            case R.id.loaded:
                finish();
                break;
        }
    }

    /**
     * All three senders make the same checkNumber call with the task id and order; they differ
     * only in the listener pair, which decides what happens once the server answers.
     */
    private void sendBluetoothLockTask(String order, int taskId) {
        ServerApi.checkNumber(this, taskId, order, new TaskLoadCheckNumberListener(this),
                new TaskLoadCheckNumberErrorListener(this));
    }

    private void sendKeyPairTask(String order, int taskId) {
        ServerApi.checkNumber(this, taskId, order, new TaskLoadCheckNumberOrderListener(this), new TaskLoadCheckNumberNetErrorListener(this));
    }

    private void sendKeyTask(String order, int taskId, String keyCode, List<String> uniqueList,
                             List<String> startTimes, List<String> endTimes) {
        ServerApi.checkNumber(this, taskId, order, new TaskLoadBluetoothKeyListener(this, uniqueList, startTimes,
                endTimes, keyCode), new TaskLoadNetErrorListener(this));
    }

    /**
     * Sends the action with no extras through LocalBroadcastManager, so only receivers registered
     * with it in this app get it.
     */
    final void sendBroadcastAction(String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
