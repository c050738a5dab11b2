/*
 * Handles the exit confirmation dialog. The negative button only cancels exitDialog; the positive
 * button cancels it and then calls exitApp on the application instance. Any other button value
 * falls through the switch and does nothing.
 */
package com.example.onlock.activity;

import android.content.DialogInterface;

import com.example.onlock.application.BaseApplication;

class SelectorDialogClickListener implements DialogInterface.OnClickListener {
    final SelectorActivity activity;

    SelectorDialogClickListener(SelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                activity.exitDialog.cancel();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                activity.exitDialog.cancel();
                BaseApplication.getInstance().exitApp();
                break;
        }
    }
}
