/*
 * Volley success callback for MeFragment's version check. After closing the loading dialog, it
 * compares the server's Android version number with the fragment's versionValue. It then either
 * shows an update prompt wired to CancelClickListener and UpdateClickListener, or shows a message
 * that the app is current.
 */
package com.example.onlock.fragmentxm;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.anzhiyun.R;
import com.example.onlock.entity.VrsionInfo;
import com.example.onlock.ui.CustomDialogSingle;

class VersionResponseListener implements Response.Listener {
    final MeFragment fragment;

    VersionResponseListener(MeFragment meFragment) {
        this.fragment = meFragment;
    }

    @Override
    public void onResponse(Object response) {
        handleVersionInfo((VrsionInfo) response);
    }

    public void handleVersionInfo(VrsionInfo vrsionInfo) {
        if (this.fragment.loadingDialog != null) {
            this.fragment.loadingDialog.dismiss();
            this.fragment.loadingDialog = null;
        }
        // A null response stops here once the loading dialog is closed. Otherwise the prompt
        // appears only when the server version is strictly greater: 5 against versionValue 4
        // prompts, while 4 against 4 reports the app is current.
        if (vrsionInfo != null)
            if (vrsionInfo.getAndroid().getVersion() > this.fragment.versionValue) {
                View view = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.key_connet, null);
                ((TextView) view.findViewById(R.id.key_connet)).setText("发现新版本，是否更新？");
                CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(this.fragment.getActivity());
                builder.setTitle("提示").setContentView(view).setNegativeButton("取消", new CancelClickListener(this)).setPositiveButton("更新", new UpdateClickListener(this));
                this.fragment.dialog = builder.create();
                this.fragment.dialog.show();
            } else {
                this.fragment.showMessage("当前已是最新版本");
            }
    }
}
