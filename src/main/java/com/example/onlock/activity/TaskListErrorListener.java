/*
 * Volley error callback for the task list request made from MainActivity. It logs the failure and
 * shows a network toast, and AppState.pendingTasks is not changed.
 */
package com.example.onlock.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.onlock.util.ToastUtil;

class TaskListErrorListener implements Response.ErrorListener {
    final MainActivity activity;

    TaskListErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.i("TAG", "请求失败！");
        ToastUtil.showToast("请求失败，请检查网络！");
    }
}
