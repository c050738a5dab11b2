/*
 * Handles the image-upload reply for TaskFoundWebActivity: it closes the loading dialog and, when
 * the server reports success, hands the stored file name and the constructor's file parameter to
 * the page's cameraMethod2 function.
 */
package com.example.onlock.activity;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.onlock.entity.UpLoadIMG;

class TaskFoundUploadListener implements Response.Listener {

    final TaskFoundWebActivity activity;
    /**
     * Passed back unchanged as the second argument to cameraMethod2.
     */
    final String fileParam;

    TaskFoundUploadListener(TaskFoundWebActivity activity, String fileParam) {
        this.activity = activity;
        this.fileParam = fileParam;
    }

    @Override
    public void onResponse(Object response) {
        handleUploadResult((UpLoadIMG) response);
    }

    public void handleUploadResult(UpLoadIMG upLoadIMG) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
        // A message of 1 means success; any other value only shows an upload-failed toast.
        if (upLoadIMG.message == 1) {
            String fileName = upLoadIMG.file_name;
            Log.i("TAG", "fileName=" + fileName);
            activity.webView.loadUrl("javascript:cameraMethod2('" + escapeJs(fileName) + "','" + escapeJs(fileParam) + "')");
        } else {
            Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
            Log.i("TAG", "上传失败");
        }
    }

    // Keeps a value inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again; for example a'b becomes a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}
