/*
 * Volley error callback for a MeFragment request: it closes the fragment's loading dialog if one
 * is open and nulls the field, without reporting the error itself.
 */
package com.example.onlock.fragmentxm;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MeErrorListener implements Response.ErrorListener {
    final MeFragment fragment;

    MeErrorListener(MeFragment meFragment) {
        this.fragment = meFragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (this.fragment.loadingDialog != null) {
            this.fragment.loadingDialog.dismiss();
            this.fragment.loadingDialog = null;
        }
    }
}
