/*
 * Common parent for the activities, giving each a showToast helper that passes the message to
 * ToastUtil.
 */
package com.example.onlock.activity;

import android.app.Activity;

import com.example.onlock.util.ToastUtil;

public class BaseActivity extends Activity {

    public void showToast(String msg){
        ToastUtil.showToast(msg);
    }
}
