/*
 * Applies broadcast-driven updates to a PictureFragment on the handler's thread. Code 0 refreshes
 * the picture list after a selection change. When AppState.status is 1, it first replaces the
 * shared selection with all of the fragment's file paths. Code 1 reloads the pictures.
 */
package com.example.onlock.fragmentxm;

import android.os.Handler;
import android.os.Message;

import com.example.onlock.application.BaseApplication;
import com.example.onlock.util.AppState;

class PictureHandler extends Handler {
    final PictureFragment fragment;

    PictureHandler(PictureFragment pictureFragment) {
        this.fragment = pictureFragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // Acts only when pictures are the active type (phoneSpacePage 0), so the record screen's
                // handler does not clear this selection.
                if (AppState.phoneSpacePage == 0) {
                    if (AppState.status == 1) {
                        BaseApplication.selectedPaths.clear();
                        for (int i = 0; i < this.fragment.filePaths.length; i++) {
                            BaseApplication.selectedPaths.add(this.fragment.filePaths[i]);
                        }
                    }
                    // Setting the adapter again makes the list rebind its rows, so they show the
                    // new selection.
                    this.fragment.recyclerView.setAdapter(this.fragment.adapter);
                }
                break;
            case 1:
                this.fragment.loadPictures();
                break;
        }
    }
}
