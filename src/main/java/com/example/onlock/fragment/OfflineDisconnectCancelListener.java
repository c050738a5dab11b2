package com.example.onlock.fragment;

import android.content.DialogInterface;

/**
 * Handles closing the confirmation dialog when the user cancels a disconnect request.
 */
class OfflineDisconnectCancelListener implements DialogInterface.OnClickListener {
    final OfflineFragment fragment;

    OfflineDisconnectCancelListener(OfflineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Cleared so later checks of disconnectDialog see no dialog showing.
        fragment.disconnectDialog = null;
    }
}
