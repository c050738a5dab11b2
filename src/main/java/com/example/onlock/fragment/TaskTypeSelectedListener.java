package com.example.onlock.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Copies the chosen task type name into currentCode.
 */
class TaskTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    final ApplyTaskClickListener applyTask;

    TaskTypeSelectedListener(ApplyTaskClickListener applyTask) {
        this.applyTask = applyTask;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // The spinner position indexes items, so items must stay in the same order as the
        // spinner's entries.
        applyTask.fragment.currentCode = applyTask.fragment.items.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
