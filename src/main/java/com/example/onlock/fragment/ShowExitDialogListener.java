/*
 * Builds a confirmation dialog from the is_exit layout, stores it in OfflineFragment's
 * confirmDialog and shows it, leaving the clicked dialog untouched. ExitCancelListener closes only
 * the confirmation. ExitOkListener also cancels lockPasswordDialog. Both handlers reach the
 * fragment through this object's field.
 */
package com.example.onlock.fragment;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.example.anzhiyun.R;
import com.example.onlock.ui.CustomDialog;

/**
 * Shows an exit confirmation dialog when requested.
 */
class ShowExitDialogListener implements DialogInterface.OnClickListener {
    final OfflineFragment fragment;

    ShowExitDialogListener(OfflineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.is_exit, null);
        CustomDialog.Builder builder = new CustomDialog.Builder(fragment.getActivity());
        builder.setTitle("提示")
                .setContentView(view)
                .setNegativeButton("取消", new ExitCancelListener(this))
                .setPositiveButton("确定", new ExitOkListener(this));
        fragment.confirmDialog = builder.create();
        fragment.confirmDialog.show();
    }
}
