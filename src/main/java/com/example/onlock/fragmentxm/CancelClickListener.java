/*
 * Negative button of the update prompt that VersionResponseListener builds: it dismisses the
 * dialog and clears the MeFragment field that held it.
 */
package com.example.onlock.fragmentxm;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final VersionResponseListener versionListener;

    CancelClickListener(VersionResponseListener versionResponseListener) {
        this.versionListener = versionResponseListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.versionListener.fragment.dialog = null;
    }
}
