/*
 * Close-button handler for OfflineActionReceiver's password dialog that does not touch the clicked
 * dialog itself. Instead it inflates the is_exit layout into a second CustomDialog, stored in the
 * fragment's confirmDialog. ReceiverExitCancelListener dismisses just this confirmation, while
 * ReceiverExitOkListener also cancels lockPasswordDialog, reaching it through this object's
 * receiver field.
 */
package com.example.onlock.fragment;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.example.anzhiyun.R;
import com.example.onlock.ui.CustomDialog;

/**
 * Builds a follow-up exit confirmation dialog.
 */
class ReceiverExitDialogListener implements DialogInterface.OnClickListener {
    final OfflineActionReceiver receiver;

    ReceiverExitDialogListener(OfflineActionReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        View view = LayoutInflater.from(receiver.fragment.getActivity()).inflate(R.layout.is_exit, null);
        CustomDialog.Builder builder = new CustomDialog.Builder(receiver.fragment.getActivity());
        builder.setTitle("提示")
                .setContentView(view)
                .setNegativeButton("取消", new ReceiverExitCancelListener(this))
                .setPositiveButton("确定", new ReceiverExitOkListener(this));
        receiver.fragment.confirmDialog = builder.create();
        receiver.fragment.confirmDialog.show();
    }
}
