package com.example.onlock.adapterxm;

import android.widget.CompoundButton;

import com.example.onlock.application.BaseApplication;
import com.example.onlock.entity.RecordInfo;

class RecordCheckListener implements CompoundButton.OnCheckedChangeListener {
    final RecordInfo recordInfo;
    final RecordGridAdapter adapter;

    RecordCheckListener(RecordGridAdapter adapter, RecordInfo info) {
        this.adapter = adapter;
        this.recordInfo = info;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Nothing checks for duplicates, so a path can be added twice.
            BaseApplication.selectedPaths
                    .add(recordInfo.getPath().replace("file://", "").trim());
        } else {
            for (int i = 0; i < BaseApplication.selectedPaths.size(); i++) {
                if (BaseApplication.selectedPaths.get(i).equals(
                        recordInfo.getPath().replace("file://", "").trim())) {
                    // i-- steps back after each removal, so the entry that slides into slot i is
                    // tested too.
                    BaseApplication.selectedPaths.remove(i--);
                }
            }
        }
    }
}
