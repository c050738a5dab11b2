/*
 * Stores the task list returned for TaskLoadActivity and then ends the load. The taskType and
 * actionType given at construction decide where status-3 tasks go: type 1 fills
 * AppState.pendingTasks with tasks whose last time slot has not ended. Type 2 with action 2 keeps
 * only the status-3 task with the largest id in AppState.finishedTasks. Any other pair fills the
 * activity's taskList and saves it under ordinaryTasklist. Every path then shows success,
 * broadcasts a refresh chosen by actionType, plays the success sound and closes the activity.
 */
package com.example.onlock.activity;

import android.media.MediaPlayer;
import android.util.Log;

import com.android.volley.Response;
import com.example.anzhiyun.R;
import com.example.onlock.entity.TasksInfo;
import com.example.onlock.util.AppPrefs;
import com.example.onlock.util.AppState;

import java.text.SimpleDateFormat;
import java.util.Date;

class TaskTasksSuccessListener implements Response.Listener {

    final TaskLoadActivity activity;
    /**
     * With actionType, picks the branch in handleTasksResult; 2 leads to the finished-task branch
     * only together with action 2.
     */
    final int taskType;
    /**
     * Also picks the refresh broadcast: 1 for the task view, 2 for the order-task view, any other
     * value sends none.
     */
    final int actionType;

    TaskTasksSuccessListener(TaskLoadActivity activity, int taskType, int actionType) {
        this.activity = activity;
        this.taskType = taskType;
        this.actionType = actionType;
    }

    @Override
    public void onResponse(Object response) {
        handleTasksResult((TasksInfo) response);
    }

    public void handleTasksResult(TasksInfo tasksInfo) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
        // Stored even when the reply is null.
        activity.tasksInfo = tasksInfo;
        if (taskType == 1) {
            // Digits in year-month-day-hour-minute-second order compare as longs in the same order
            // as the times they encode, so a plain greater-than test works on them.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String time = format.format(new Date());
            activity.startTime = Long.parseLong(time);
            // Cleared even when the reply is empty, so tasks from an earlier load are dropped.
            AppState.pendingTasks.clear();
            if (tasksInfo != null && tasksInfo.getTasks() != null && tasksInfo.getTasks().size() > 0) {
                for (int i = 0; i < tasksInfo.getTasks().size(); i++) {
                    if (tasksInfo.getTasks().get(i).getTask_status() == 3) {
                        // Only the last time slot's end time is checked; dashes, colons and spaces
                        // are stripped so a yyyy-MM-dd HH:mm:ss value takes the same 14-digit
                        // shape as startTime. An empty slot list or other characters in the end
                        // time throw here.
                        Long endTime = Long.parseLong(tasksInfo.getTasks().get(i).getTask_time().get(tasksInfo.getTasks().get(i).getTask_time().size() - 1).getEnd_time().replace("-", "").replace(":", "").replace(" ", "").trim());
                        // A task ending exactly at startTime is dropped; only tasks ending
                        // strictly later are kept.
                        if (endTime > activity.startTime) {
                            AppState.pendingTasks.add(tasksInfo.getTasks().get(i));
                        }
                    }
                }
                Log.i("TAG", "蓝牙任务本地存入");
            }
        } else if (taskType == 2 && actionType == 2) {
            // Unlike the other branches this one ignores end times; startTime is still refreshed.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String time = format.format(new Date());
            activity.startTime = Long.parseLong(time);
            AppState.finishedTasks.clear();
            if (tasksInfo != null && tasksInfo.getTasks() != null && tasksInfo.getTasks().size() > 0) {
                // only the newest task with status 3 is kept
                int temp = 0;
                for (int i = 0; i < tasksInfo.getTasks().size(); i++) {
                    if (tasksInfo.getTasks().get(i).getTask_status() == 3) {
                        if (tasksInfo.getTasks().get(i).getTask_id() > temp) {
                            temp = tasksInfo.getTasks().get(i).getTask_id();
                        }
                    }
                }
                // Each match clears the list before adding, so if two status-3 tasks share the
                // largest id only the later one remains.
                for (int j = 0; j < tasksInfo.getTasks().size(); j++) {
                    if (tasksInfo.getTasks().get(j).getTask_status() == 3) {
                        if (tasksInfo.getTasks().get(j).getTask_id() == temp) {
                            // nextSortIndex is reset to 1 only when a task is stored.
                            AppState.nextSortIndex = 1;
                            AppState.finishedTasks.clear();
                            AppState.finishedTasks.add(tasksInfo.getTasks().get(j));
                            Log.i("TAG", "五防任务本地存入");
                        }
                    }
                }
            }
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String time = format.format(new Date());
            activity.startTime = Long.parseLong(time);
            // The list is cleared before refilling and saved after each kept task; if no task is
            // kept, saveTasks is not called and the earlier saved list stays.
            activity.taskList.clear();
            if (tasksInfo != null && tasksInfo.getTasks() != null && tasksInfo.getTasks().size() > 0) {
                for (int i = 0; i < tasksInfo.getTasks().size(); i++) {
                    if (tasksInfo.getTasks().get(i).getTask_status() == 3) {
                        Long endTime = Long.parseLong(tasksInfo.getTasks().get(i).getTask_time().get(tasksInfo.getTasks().get(i).getTask_time().size() - 1).getEnd_time().replace("-", "").replace(":", "").replace(" ", "").trim());
                        if (endTime > activity.startTime) {
                            activity.taskList.add(tasksInfo.getTasks().get(i));
                            AppPrefs.saveTasks("ordinaryTasklist", activity.taskList);
                        }
                    }
                }
                Log.i("TAG", "钥匙任务本地存入");
            }
        }
        // Reached on every branch, even when the reply was null or held no tasks.
        activity.showToast("任务下发成功");
        if (actionType == 1) {
            activity.sendBroadcastAction("com.example.onlock.application.REFRESHVIEW_TASK");
        } else if (actionType == 2) {
            activity.sendBroadcastAction("com.example.onlock.application.REFRESHVIEW_ORDERTASK");
        }
        // The earlier player is stopped and released before a new one is created.
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.stop();
            activity.mediaPlayer.release();
        }
        activity.mediaPlayer = MediaPlayer.create(activity, R.raw.tasksuceess);
        activity.mediaPlayer.start();
        activity.statusText.setText("已下发");
        activity.finish();
    }
}
