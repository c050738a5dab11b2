/*
 * Caches the reply's tasks that are still valid in AppState.pendingTasks, replacing whatever it
 * held before.
 */
package com.example.onlock.activity;

import android.util.Log;

import com.android.volley.Response;
import com.example.onlock.entity.TasksInfo;
import com.example.onlock.util.AppState;

import java.text.SimpleDateFormat;
import java.util.Date;

class TaskListResponseListener implements Response.Listener {
    final MainActivity activity;

    TaskListResponseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        cacheTasks((TasksInfo) response);
    }

    public void cacheTasks(TasksInfo taskInfo) {
        // The current time and each end time are compared as 14-digit yyyyMMddHHmmss numbers,
        // which sort in the same order as the times they encode.
        String currentTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        long current = Long.parseLong(currentTime);
        // The list is cleared before the null and size check, so a null or empty reply leaves
        // pendingTasks empty.
        AppState.pendingTasks.clear();
        if (taskInfo != null && taskInfo.getTasks() != null && taskInfo.getTasks().size() > 0) {
            // keep status-3 tasks whose last time window ends after now
            for (int i = 0; i < taskInfo.getTasks().size(); i++) {
                if (taskInfo.getTasks().get(i).getTask_status() == 3) {
                    // Only the last entry of task_time is read. Removing dashes, colons and spaces
                    // turns text of the form yyyy-MM-dd HH:mm:ss into yyyyMMddHHmmss digits.
                    String endTimeStr = taskInfo.getTasks().get(i).getTask_time().get(taskInfo.getTasks().get(i).getTask_time().size() - 1)
                            .getEnd_time().replace("-", "").replace(":", "").replace(" ", "").trim();
                    long endTime = Long.parseLong(endTimeStr);
                    if (endTime > current) {
                        AppState.pendingTasks.add(taskInfo.getTasks().get(i));
                    }
                }
            }
            Log.i("TAG", "蓝牙锁任务本地存入");
        }
    }
}
