package com.example.onlock.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.example.onlock.application.BaseApplication;

/**
 * Toast 工具：可在任意线程调用，统一在主线程显示
 */
public class ToastUtil {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void showToast(final String text) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseApplication.context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
