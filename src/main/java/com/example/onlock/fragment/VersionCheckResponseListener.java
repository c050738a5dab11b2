/*
 * Volley success callback for PersonnelFragment's version check. After closing the loading dialog,
 * it compares the Android version number in the response with fragment.appVersion. A strictly
 * larger number shows an update prompt, stored in infoDialog, with UpdateCancelListener and
 * UpdateDownloadListener as its buttons. Otherwise a toast reports that the app is current.
 */
package com.example.onlock.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.anzhiyun.R;
import com.example.onlock.entity.VrsionInfo;
import com.example.onlock.ui.CustomDialogSingle;

/**
 * Inspects the backend response to decide whether an update is available.
 */
class VersionCheckResponseListener implements Response.Listener {
    final PersonnelFragment fragment;

    VersionCheckResponseListener(PersonnelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        showVersionUpdate((VrsionInfo) response);
    }

    /**
     * Version request successful
     *
     * @param vrsionInfo Version information
     */
    public void showVersionUpdate(VrsionInfo vrsionInfo) {
        if (fragment.loadingDialog != null) {
            fragment.loadingDialog.dismiss();
            fragment.loadingDialog = null;
        }
        // A null response does nothing beyond closing the loading dialog: no prompt and no toast.
        if (vrsionInfo != null) {
            // The comparison is strict: with appVersion 5, a response version of 5 gives the
            // up-to-date toast and 6 gives the prompt.
            if (vrsionInfo.getAndroid().getVersion() > fragment.appVersion) {
                View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.key_connet, null);
                TextView keyConnet = (TextView) view.findViewById(R.id.key_connet);
                keyConnet.setText("发现新版本，是否更新？");
                CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(fragment.getActivity());
                builder.setTitle("提示")
                        .setContentView(view)
                        .setNegativeButton("取消", new UpdateCancelListener(this))
                        .setPositiveButton("更新", new UpdateDownloadListener(this));
                fragment.infoDialog = builder.create();
                fragment.infoDialog.show();
            } else {
                fragment.showToast("当前已是最新版本");
            }
        }
    }
}
