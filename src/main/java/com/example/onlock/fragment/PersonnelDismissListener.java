/*
 * Dialog button handler that only dismisses its dialog. The PersonnelFragment reference it stores
 * is not read.
 */
package com.example.onlock.fragment;

import android.content.DialogInterface;

class PersonnelDismissListener implements DialogInterface.OnClickListener {
    final PersonnelFragment fragment;

    PersonnelDismissListener(PersonnelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
