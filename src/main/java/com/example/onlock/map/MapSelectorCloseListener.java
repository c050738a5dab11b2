/*
 * Close button of the navigation selector: it dismisses the dialog and nulls
 * LockMapctivity.mapDialog so the next maps-button press builds a fresh selector.
 */
package com.example.onlock.map;

import android.content.DialogInterface;

class MapSelectorCloseListener implements DialogInterface.OnClickListener {
    final LockMapctivity activity;

    MapSelectorCloseListener(LockMapctivity lockMapctivity) {
        this.activity = lockMapctivity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.mapDialog = null;
    }
}
