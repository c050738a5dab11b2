/*
 * Close button handler of the task selection dialog built by TaskListHandler: it closes that
 * dialog and also clears any loading dialog so that the fragment can show a new one later.
 */
package com.example.onlock.fragment;

import android.content.DialogInterface;

class TaskDialogCloseListener implements android.content.DialogInterface.OnClickListener {
    final TaskListHandler owner;

    TaskDialogCloseListener(TaskListHandler handler) {
        this.owner = handler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        if (owner.keyFragment.loadingDialog != null) {
            owner.keyFragment.loadingDialog.dismiss();
            owner.keyFragment.loadingDialog = null;
        }
    }
}
