/*
 * Volley success callback for a TaskFragment task request that rebuilds the shared offline queue
 * AppState.pendingTasks. It closes the loading dialog and finishes any pull refresh with result 0.
 * It stops with a toast when a later page comes back empty. Otherwise it fills the queue with
 * status-3 tasks whose last time slot ends after now, and warns with a dialog when the queue is
 * non-empty. It leaves the task list display untouched.
 */
package com.example.onlock.fragment;

import android.content.DialogInterface;
import android.util.Log;

import com.android.volley.Response;
import com.example.onlock.entity.TasksInfo;
import com.example.onlock.pullableview.PullToRefreshLayout;
import com.example.onlock.ui.CustomDialogSingle;
import com.example.onlock.util.AppState;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Updates the offline task queue after a task sync.
 */
class OfflineTasksResponseListener implements Response.Listener {
    final TaskFragment fragment;
    final PullToRefreshLayout refreshLayout;

    OfflineTasksResponseListener(TaskFragment fragment, PullToRefreshLayout refreshLayout) {
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onResponse(Object response) {
        cacheOfflineTasks((TasksInfo) response);
    }

    /**
     * Get task successful
     *
     * @param tasksInfo tasks information
     */
    public void cacheOfflineTasks(TasksInfo tasksInfo) {
        if (fragment.loadingDialog != null) {
            fragment.loadingDialog.dismiss();
            fragment.loadingDialog = null;
        }
        if (refreshLayout != null) {
            if (fragment.taskAdapter != null) {
                fragment.taskAdapter.notifyDataSetChanged();
            }
            // Loaded
            refreshLayout.refreshFinish(0);
        }
        // Returning here happens before the queue is cleared, so an empty later page keeps
        // pendingTasks as it was.
        if (fragment.page > 1) {
            if (tasksInfo == null || tasksInfo.getTasks() == null || tasksInfo.getTasks().size() <= 0) {
                fragment.showToast("无更多内容");
                return;
            }
        }
        // Keep the unexpired tasks with status 3 for offline use
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // Formatting as yyyyMMddHHmmss digits and parsing to a long makes later instants larger
        // numbers, so a plain numeric comparison orders them.
        fragment.timestamp = Long.parseLong(time);
        AppState.pendingTasks.clear();
        if (tasksInfo != null && tasksInfo.getTasks() != null && tasksInfo.getTasks().size() > 0) {
            for (int i = 0; i < tasksInfo.getTasks().size(); i++) {
                // The end time comes from the last entry of getTask_time. If it is written with
                // dashes, colons and a space, stripping them yields the same 14-digit layout as
                // timestamp. A task is kept only if it ends strictly after now.
                if (tasksInfo.getTasks().get(i).getTask_status() == 3 &&
                        Long.parseLong(tasksInfo.getTasks().get(i).getTask_time().get(tasksInfo.getTasks().get(i).getTask_time().size() - 1).getEnd_time()
                                .replace("-", "").replace(":", "").replace(" ", "").trim()) > fragment.timestamp)
                {
                    AppState.pendingTasks.add(tasksInfo.getTasks().get(i));
                }
            }
            Log.i("TAG", "蓝牙锁任务本地存入");
        }
        // 存在准备提交的离线任务时提示
        if (AppState.pendingTasks.size() > 0) {
            CustomDialogSingle tipDialog = new CustomDialogSingle.Builder(fragment.getActivity()).setTitle("提示")
                    .setMessage("存在离线任务或轨迹，请您先提交完成!")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).create();
            tipDialog.show();
        }
    }
}
