/*
 * Volley error callback for a CameraFragment request: it closes the fragment's loading dialog if
 * one is open and clears the field, doing nothing else.
 */
package com.example.onlock.fragmentxm;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CameraErrorListener implements Response.ErrorListener {
    final CameraFragment fragment;

    CameraErrorListener(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (this.fragment.loadingDialog != null) {
            this.fragment.loadingDialog.dismiss();
            this.fragment.loadingDialog = null;
        }
    }
}
