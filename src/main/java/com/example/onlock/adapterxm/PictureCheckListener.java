package com.example.onlock.adapterxm;

import android.widget.CompoundButton;

import com.example.onlock.application.BaseApplication;
import com.example.onlock.entity.PictureInfo;

class PictureCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PictureInfo pictureInfo;
    final PictureGridAdapter adapter;

    PictureCheckListener(PictureGridAdapter adapter, PictureInfo info) {
        this.adapter = adapter;
        this.pictureInfo = info;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Nothing checks for duplicates, so the list can hold the same path twice.
            BaseApplication.selectedPaths.add(pictureInfo.getPath().replace("file://", "").trim());
        } else {
            for (int i = 0; i < BaseApplication.selectedPaths.size(); i++) {
                if (BaseApplication.selectedPaths.get(i).equals(pictureInfo.getPath().replace("file://", "").trim())) {
                    // i-- steps back after each removal, so the entry that slides into slot i is
                    // tested too.
                    BaseApplication.selectedPaths.remove(i--);
                }
            }
        }
    }
}
