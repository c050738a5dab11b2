/*
 * Volley error callback that only logs a network error under the tag "TAG"; it shows nothing to
 * the user and leaves any dialogs as they are.
 */
package com.example.onlock.fragment;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LocksetErrorListener implements Response.ErrorListener {
    final LocksetFragment fragment;

    LocksetErrorListener(LocksetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("TAG", "网络异常");
    }
}
