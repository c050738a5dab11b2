/*
 * Button handler for the log detail dialog: it dismisses the dialog and nulls detailDialog, so the
 * activity's reference no longer points at a closed dialog.
 */
package com.example.onlock.activity;

import android.content.DialogInterface;

class SearchLogDialogClickListener implements DialogInterface.OnClickListener {
    final SearchLockLogActivity activity;

    SearchLogDialogClickListener(SearchLockLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.detailDialog = null;
    }
}
