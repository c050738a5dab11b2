/*
 * Base support Fragment giving subclasses a showMessage helper that passes text to ToastUtil.
 */
package com.example.onlock.fragmentxm;

import android.support.v4.app.Fragment;

import com.example.onlock.util.ToastUtil;

public class BaseFragment extends Fragment {



    public void showMessage(String msg) {
        ToastUtil.showToast(msg);
    }
}
