/*
 * Handles the keyboard search action on the lockset screen. On the search key it hides the soft
 * keyboard and reads the search text, and if that text is not empty it restarts the lock list from
 * page 1 with the loading flag set. It consumes only the search action and returns false for any
 * other, so default handling continues.
 */
package com.example.onlock.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.ArrayList;

class SearchEditorActionListener  implements TextView.OnEditorActionListener {
    final LocksetFragment fragment;

    SearchEditorActionListener(LocksetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // 先隐藏键盘
            InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(fragment.getActivity().getWindow().getDecorView().getWindowToken(), 0);
            }
            fragment.searchText = fragment.searchEdit.getText().toString();
            // searchText is already overwritten at this point, so an empty query clears the search
            // term for later loads but does not reload.
            if (!TextUtils.isEmpty(fragment.searchText)) {
                fragment.lockList = new ArrayList<>();
                fragment.pageIndex = 1;
                fragment.loading=true;
                fragment.loadLocks(null);
            }
            return true;
        }
        return false;
    }
}
