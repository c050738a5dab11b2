/*
 * Message handler that builds the offline task picker. On code 1 it keeps the saved tasks for the
 * current key whose first time window contains keyFragment.serverTime, then shows them in a
 * single-button dialog whose rows lead to TaskItemClickListener. Code 2 shows a network error
 * toast. Codes 1 and 2 match what ServerTimeFetcher posts on success and failure.
 */
package com.example.onlock.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.example.anzhiyun.R;
import com.example.onlock.adapter.TaskSelectorAdapter;
import com.example.onlock.entity.TasksInfo;
import com.example.onlock.ui.CustomDialogSingle;
import com.example.onlock.util.AppPrefs;
import com.example.onlock.util.AppState;

import java.util.ArrayList;
import java.util.List;

class TaskListHandler extends Handler {
    final KeyFragment keyFragment;

    TaskListHandler(KeyFragment fragment) {
        this.keyFragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                List<TasksInfo.TasksBean> taskList = AppPrefs.loadTasks("ordinaryTasklist");
                // serverTime must hold digits only, such as yyyyMMddHHmmss text, or parseLong
                // throws NumberFormatException.
                long selectedTime = Long.parseLong(keyFragment.serverTime);
                // The list is rebuilt on every message, dropping earlier results.
                keyFragment.tasks = new ArrayList();
                for (int i = 0; i < taskList.size(); i++) {
                    if (AppState.currentKeyName.equals(taskList.get(i).getKeys_name())) {
                        // Only the first task_time entry is used. Removing dashes, colons and
                        // spaces turns yyyy-MM-dd HH:mm:ss into a 14-digit number, so comparing
                        // the longs compares the times.
                        String startTime = taskList.get(i)
                                .getTask_time().get(0).getStart_time().replace("-", "")
                                .replace(":", "").replace(" ", "").trim();
                        String endTime = taskList.get(i)
                                .getTask_time().get(0).getEnd_time().replace("-", "")
                                .replace(":", "").replace(" ", "").trim();
                        // Both bounds are inclusive: a serverTime equal to the start or end value
                        // is kept.
                        if (selectedTime >= Long.parseLong(startTime) &&
                                selectedTime <= Long.parseLong(endTime)) {
                            keyFragment.tasks.add(taskList.get(i));
                        }
                    }
                }

                // With no matching task the dialog is not built.
                if (keyFragment.tasks == null || keyFragment.tasks.size() <= 0) {
                    keyFragment.showToast("没有可执行的任务");
                    return;
                }

                View contentView = LayoutInflater.from(keyFragment.getActivity())
                        .inflate(R.layout.open_lock_task_dailog, null);
                keyFragment.listView = (ListView) contentView.findViewById(R.id.lv_task);
                keyFragment.taskAdapter = new TaskSelectorAdapter(keyFragment.getActivity(), keyFragment.tasks);
                keyFragment.listView.setAdapter(keyFragment.taskAdapter);
                keyFragment.listView.setOnItemClickListener(new TaskItemClickListener(this));

                CustomDialogSingle.Builder dialogBuilder = new CustomDialogSingle.Builder(keyFragment.getActivity());
                dialogBuilder.setTitle("请选择你要脱机的任务")
                        .setContentView(contentView)
                        .setButton("关闭", new TaskDialogCloseListener(this));
                keyFragment.taskDialog = dialogBuilder.create();
                keyFragment.taskDialog.show();
                break;
            case 2:
                keyFragment.showToast("网络异常");
        }
    }
}
