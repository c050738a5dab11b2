/*
 * Volley success callback for the order task list. It first clears the loading dialog and ends any
 * pull-to-refresh, then installs a new TaskItemAdapter over the reply and rebuilds
 * AppState.finishedTasks from it. The adapter is replaced whenever the reply has a task list, even
 * an empty one. finishedTasks is rebuilt only when the list has at least one task, so an empty
 * reply leaves it unchanged.
 */
package com.example.onlock.activity;

import com.android.volley.Response;
import com.example.onlock.adapter.TaskItemAdapter;
import com.example.onlock.entity.TasksInfo;
import com.example.onlock.pullableview.PullToRefreshLayout;
import com.example.onlock.util.AppState;

/**
 * Shows the order task list and keeps the status-3 task with the highest id in
 * AppState.finishedTasks.
 */
class OrderTaskListResponseListener implements Response.Listener {
    final OrderTaskActivity activity;
    final PullToRefreshLayout layout;

    OrderTaskListResponseListener(OrderTaskActivity activity, PullToRefreshLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onResponse(Object response) {
        handleTaskList((TasksInfo) response);
    }

    public void handleTaskList(TasksInfo rb) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
        // A non-null layout means the request came from pull-to-refresh.
        if (layout != null) {
            if (activity.taskItemAdapter != null) {
                // This notifies the adapter still attached, before it is replaced further down.
                activity.taskItemAdapter.notifyDataSetChanged();
            }
            layout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }

        // taskInfo is assigned even when rb is null, which clears the activity's reference in that
        // case.
        activity.taskInfo = rb;
        if (activity.taskInfo != null && activity.taskInfo.getTasks() != null) {
            activity.taskItemAdapter = new TaskItemAdapter(activity, rb);
            activity.taskListView.setAdapter(activity.taskItemAdapter);
            // the empty list's row cannot be tapped
            activity.taskListView.setEnabled(rb.getTasks().size() > 0);
        }
        if (rb != null && rb.getTasks() != null && rb.getTasks().size() > 0) {
            // keep only the status-3 task with the highest id
            int finishedTaskId = 0;
            for (int i = 0; i < rb.getTasks().size(); i++) {
                if (rb.getTasks().get(i).getTask_status() == 3) {
                    if (rb.getTasks().get(i).getTask_id() > finishedTaskId) {
                        finishedTaskId = rb.getTasks().get(i).getTask_id();
                    }
                }
            }
            // The second pass adds every status-3 task with the winning id, so two tasks that
            // share id 9 both end up in the list.
            AppState.finishedTasks.clear();
            for (int i = 0; i < rb.getTasks().size(); i++) {
                if (rb.getTasks().get(i).getTask_status() == 3) {
                    if (rb.getTasks().get(i).getTask_id() == finishedTaskId) {
                        AppState.finishedTasks.add(rb.getTasks().get(i));
                    }
                }
            }
        }
    }
}
