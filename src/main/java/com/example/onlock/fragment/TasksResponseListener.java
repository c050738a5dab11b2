/*
 * Volley success callback that shows a TasksInfo page in TaskFragment and saves the tasks usable
 * offline. It closes the loading dialog, finishes any pull refresh with result 0, and stops with a
 * toast when a later page is empty. Otherwise the page becomes fragment.tasksInfo behind a new
 * TaskListAdapter, with earlier tasks prepended on pull-up. Status-3 tasks that have not yet ended
 * are collected into fragment.tasks and saved through AppPrefs under "ordinaryTasklist".
 */
package com.example.onlock.fragment;

import android.util.Log;

import com.android.volley.Response;
import com.example.onlock.entity.TasksInfo;
import com.example.onlock.pullableview.PullToRefreshLayout;
import com.example.onlock.adapter.TaskListAdapter;
import com.example.onlock.util.AppPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handles successful task responses from the server.
 */
class TasksResponseListener implements Response.Listener {
    final TaskFragment fragment;
    final PullToRefreshLayout refreshLayout;

    TasksResponseListener(TaskFragment fragment, PullToRefreshLayout refreshLayout) {
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onResponse(Object response) {
        handleTasks((TasksInfo) response);
    }

    /**
     * Get task successful
     *
     * @param tasksInfo tasks information
     */
    public void handleTasks(TasksInfo tasksInfo) {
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
        if (fragment.page > 1) {
            if (tasksInfo == null || tasksInfo.getTasks() == null || tasksInfo.getTasks().size() <= 0) {
                fragment.showToast("无更多内容");
                return;
            }
        }
        // A page loaded by pulling up is added behind the tasks already shown
        if (refreshLayout != null && fragment.page > 1 && fragment.tasksInfo != null) {
            // For example, 10 stored tasks and 10 received ones give a 20-entry list, with the
            // stored ones first.
            tasksInfo.getTasks().addAll(0, fragment.tasksInfo.getTasks());
        }
        // The result replaces tasksInfo even when null or empty. An empty first page therefore
        // clears the stored list. A null one leaves the previous adapter attached.
        fragment.tasksInfo = tasksInfo;
        if (fragment.tasksInfo != null) {
            if (fragment.tasksInfo.getTasks() != null) {
                fragment.listView.setEnabled(true);
                fragment.taskAdapter = new TaskListAdapter(fragment.getActivity(), tasksInfo);
                fragment.listView.setAdapter(fragment.taskAdapter);
            }
            if (fragment.tasksInfo.getTasks() != null && fragment.tasksInfo.getTasks().size() == 0) {
                fragment.listView.setEnabled(false);
            }
        }
        // Keep the unexpired tasks with status 3 for offline use
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        fragment.timestamp = Long.parseLong(time);
        // fragment.tasks is cleared and rebuilt on each response that reaches this point, so the
        // saved "ordinaryTasklist" matches the latest such result, including an empty one.
        fragment.tasks.clear();
        if (tasksInfo != null && tasksInfo.getTasks() != null && tasksInfo.getTasks().size() > 0) {
            for (int i = 0; i < tasksInfo.getTasks().size(); i++) {
                if (tasksInfo.getTasks().get(i).getTask_status() == 3 &&
                        Long.parseLong(tasksInfo.getTasks().get(i).getTask_time().get(tasksInfo.getTasks().get(i).getTask_time().size() - 1).getEnd_time()
                                .replace("-", "").replace(":", "").replace(" ", "").trim()) > fragment.timestamp)
                { fragment.tasks.add(tasksInfo.getTasks().get(i));
                }
            }
            Log.i("TAG", "钥匙任务任务本地存入");
        }
        AppPrefs.saveTasks("ordinaryTasklist", fragment.tasks);
    }
}
