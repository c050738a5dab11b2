package com.example.onlock.fragment;

import android.widget.ArrayAdapter;

import com.android.volley.Response;
import com.example.anzhiyun.R;
import com.example.onlock.entity.TaskTypeInfo;

/**
 * Volley listener that fills the task type spinner of the owning fragment from a server response.
 */
class TaskTypeListener implements Response.Listener<TaskTypeInfo> {
    final LocksetFragment fragment;

    TaskTypeListener(LocksetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(TaskTypeInfo info) {
        showTaskTypes(info);
    }

    /**
     * Replaces the spinner contents; taskTypeNames is cleared first so repeated responses never
     * append duplicates.
     */
    public void showTaskTypes(TaskTypeInfo info) {
        this.fragment.taskTypeInfo = info;
        this.fragment.taskTypeNames.clear();
        //遍历任务类型数据
        for(int i = 0; i < info.getTask_type().size(); ++i) {
            this.fragment.taskTypeNames.add(info.getTask_type().get(i).getTask_type_name());
        }
        // The adapter wraps fragment.taskTypeNames itself, so later changes to that list show up
        // after notifyDataSetChanged.
        ArrayAdapter adapter = new ArrayAdapter(this.fragment.getActivity(), R.layout.spinner_item, this.fragment.taskTypeNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.fragment.typeSpinner.setAdapter(adapter);
    }
}
