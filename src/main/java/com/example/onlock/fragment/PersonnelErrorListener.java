/*
 * Volley error callback for PersonnelFragment requests that only closes the loading dialog and
 * nulls that field. The error is neither logged nor shown to the user.
 */
package com.example.onlock.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Handles Volley error responses and dismisses any loading indicators.
 */
class PersonnelErrorListener implements Response.ErrorListener {
    final PersonnelFragment fragment;

    PersonnelErrorListener(PersonnelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (fragment.loadingDialog != null) {
            fragment.loadingDialog.dismiss();
            fragment.loadingDialog = null;
        }
    }
}
