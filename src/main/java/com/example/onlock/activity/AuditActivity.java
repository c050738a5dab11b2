/*
 * Shows one task for review and lets the user submit it or close the screen. The launching Intent
 * carries a FindAuditTaskInfo under "auditTaskInfo" and an index under "position". onCreate reads
 * both before populateViews runs, because every label is filled from
 * auditTaskInfo.getTask().get(position). Pressing load shows a loading dialog and calls
 * submitAudit, which passes the selected task's id to ServerApi.examineTask with response and
 * error listeners built around this activity.
 */
package com.example.onlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.api.ServerApi;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.entity.FindAuditTaskInfo;
import com.example.onlock.ui.LoadingDialog;

public class AuditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index into auditTaskInfo.getTask(). It is 0 when the Intent carries no "position" extra.
     */
    private int position = 0;
    private FindAuditTaskInfo auditTaskInfo;

    /**
     * Created on the first load tap and kept afterwards, so a later tap shows no new dialog but
     * still calls submitAudit again.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit);
        BaseApplication.getInstance().addActivity(this);
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        auditTaskInfo = (FindAuditTaskInfo) intent.getSerializableExtra("auditTaskInfo");
        populateViews();
    }

    /**
     * 初始化View
     */
    private void populateViews() {
        Button cancle = findViewById(R.id.cancle);
        Button load = findViewById(R.id.load);
        cancle.setOnClickListener(this);
        load.setOnClickListener(this);
        TextView idText = findViewById(R.id.tv_id);
        TextView nameText = findViewById(R.id.tv_task_name);
        TextView timeText = findViewById(R.id.tv_found_time);
        TextView operatorText = findViewById(R.id.tv_task_operator);
        TextView typeText = findViewById(R.id.tv_task_type);
        TextView keyTextText = findViewById(R.id.tv_key);
        TextView taskStartTimeText = findViewById(R.id.tv_task_start_time);
        TextView lockText = findViewById(R.id.tv_lock);
        TextView statusText = findViewById(R.id.tv_status);
       //非蓝牙任务显示钥匙名称，否则隐藏
        if (auditTaskInfo.getTask().get(position).getTask_bluetooth()==2&&auditTaskInfo.getTask().get(position) != null) {
            keyTextText.setText(auditTaskInfo.getTask().get(position).getKeys_name());
        }else {
            keyTextText.setVisibility(View.GONE);
        }

        if (auditTaskInfo.getTask().get(position).getTask_locks_0() != null && auditTaskInfo.getTask().get(position).getTask_locks_0().size() > 0) {
            for (int i = 0; i < auditTaskInfo.getTask().get(position).getTask_locks_0().size(); i++) {
                // Each lock is written as "[name]/", and a line break goes before every third lock
                // after the first. For example, five locks A to E give "[A]/[B]/[C]/" and then
                // "[D]/[E]/" on a second line.
                if (i!=0&&i%3==0){
                    lockText.append("\n");
                }
                lockText.append("[" + auditTaskInfo.getTask().get(position).getTask_locks_0().get(i).getLocks_name() + "]" + "/");
            }
        } else {
            lockText.setText("");
        }
        // Prefixing "" makes the id text, so setText always receives a CharSequence.
        idText.setText("" + auditTaskInfo.getTask().get(position).getTask_id());
        nameText.setText(auditTaskInfo.getTask().get(position).getTask_name());
        timeText.setText(auditTaskInfo.getTask().get(position).getTask_createtime());
        operatorText.setText(auditTaskInfo.getTask().get(position).getUser_name());
        typeText.setText(auditTaskInfo.getTask().get(position).getTask_type_name());
        // The status is fixed text meaning pending review; it is not read from the task.
        statusText.setText("待审核");
        //任务时间
        int j = 1;
        for (int i = 0; i < auditTaskInfo.getTask().get(position).getTask_time().size(); i++) {

            taskStartTimeText.append("任务开始时间" +j + ":" +
                    auditTaskInfo.getTask().get(position).getTask_time().get(i).getStart_time());
            taskStartTimeText.append("\n");
            taskStartTimeText.append("任务结束时间" + j + ":" +
                    auditTaskInfo.getTask().get(position).getTask_time().get(i).getEnd_time());

                // Two line breaks separate periods, and none follow the last. For example, two
                // periods give start 1, end 1, a blank line, then start 2, end 2.
                if (i!=auditTaskInfo.getTask().get(position).getTask_time().size()-1){
                    taskStartTimeText.append("\n");
                    taskStartTimeText.append("\n");
                }
                j++;
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                finish();
                break;
            case R.id.load:
                //提交审核
                if (auditTaskInfo != null) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(this, "正在加载");
                        loadingDialog.show();
                    }
                    submitAudit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交审核
     */
    private void submitAudit() {
        // Only the selected task's id is sent, and both listeners receive this activity.
        ServerApi.examineTask(auditTaskInfo.getTask().get(position).getTask_id(), new AuditResponseListener(this), new AuditErrorListener(this));
    }

    /*
     * 发送广播
     */
    final void sendLocalBroadcast(String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
