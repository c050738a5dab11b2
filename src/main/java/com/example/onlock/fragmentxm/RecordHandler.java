/*
 * Counterpart of the picture handler for RecordFragment. Code 0 refreshes the record list after a
 * selection change, first replacing the shared selection with every record path when
 * AppState.status is 1. Code 1 rescans the record directory through loadRecords.
 */
package com.example.onlock.fragmentxm;

import android.os.Handler;
import android.os.Message;

import com.example.onlock.application.BaseApplication;
import com.example.onlock.util.AppState;

class RecordHandler extends Handler {
    final RecordFragment fragment;

    RecordHandler(RecordFragment recordFragment) {
        this.fragment = recordFragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // Acts only when records are the active type (phoneSpacePage 1), so the picture handler's
                // selection is left alone.
                if (AppState.phoneSpacePage == 1) {
                    if (AppState.status == 1) {
                        BaseApplication.selectedPaths.clear();
                        for (int i = 0; i < this.fragment.paths.length; i++) {
                            BaseApplication.selectedPaths.add(this.fragment.paths[i]);
                        }
                    }
                    // Re-setting the same adapter makes the ListView redraw its rows with the new
                    // selection.
                    this.fragment.listView.setAdapter(this.fragment.adapter);
                }
                break;
            case 1:
                this.fragment.loadRecords();
                break;
        }
    }
}
