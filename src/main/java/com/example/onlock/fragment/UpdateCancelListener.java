/*
 * Cancel-button handler for the update dialog built by VersionCheckResponseListener. It dismisses
 * the dialog and clears the fragment's infoDialog through the parent's fragment reference.
 */
package com.example.onlock.fragment;

import android.content.DialogInterface;

/**
 * Closes the update dialog without downloading the package.
 */
class UpdateCancelListener implements DialogInterface.OnClickListener {
    final VersionCheckResponseListener parent;

    UpdateCancelListener(VersionCheckResponseListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        parent.fragment.infoDialog = null;
    }
}
