/*
 * On a tap of a record's thumbnail, opens its video with a view intent for the file, with the type
 * fixed to mp4.
 */
package com.example.onlock.adapterxm;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.example.onlock.entity.RecordInfo;

import java.io.File;

class RecordClickListener implements View.OnClickListener {
    final RecordInfo recordInfo;
    final RecordGridAdapter adapter;

    RecordClickListener(RecordGridAdapter adapter, RecordInfo info) {
        this.adapter = adapter;
        this.recordInfo = info;
    }

    @Override
    public void onClick(View v) {
        String path = recordInfo.getPath()
                .substring(7, recordInfo.getPath().length());
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The MIME type is fixed to mp4.
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/mp4");
        adapter.context.startActivity(intent);
    }
}
