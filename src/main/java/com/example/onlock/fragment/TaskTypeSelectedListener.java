package com.example.onlock.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Copies the chosen task type name into taskTypeName.
 */
class TaskTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    final ApplyTaskClickListener applyTask;

    TaskTypeSelectedListener(ApplyTaskClickListener applyTask) {
        this.applyTask = applyTask;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // The spinner position indexes taskTypeNames, so that list must stay in the same order as
        // the spinner's entries.
        applyTask.fragment.taskTypeName = applyTask.fragment.taskTypeNames.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
