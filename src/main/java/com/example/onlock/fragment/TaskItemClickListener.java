/*
 * Item click handler of the task selection list: it shows a loading dialog if none exists and
 * starts a TaskUnlockThread for the tapped row, so the offline task is sent off the UI thread.
 */
package com.example.onlock.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.example.onlock.ui.LoadingDialog;

class TaskItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final TaskListHandler owner;

    TaskItemClickListener(TaskListHandler handler) {
        this.owner = handler;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        if (owner.keyFragment.loadingDialog == null) {
            owner.keyFragment.loadingDialog = new LoadingDialog(
                    owner.keyFragment.getActivity(), "正在加载");
            owner.keyFragment.loadingDialog.show();
        }

        // position is the zero-based row in keyFragment.tasks, the list that the adapter was built
        // from.
        new TaskUnlockThread(this, position).start();
    }
}
