/*
 * Process-wide holder. onCreate puts the instance and the application context in static fields. A
 * Volley request queue is created lazily on first use. Activities added with addActivity can be
 * closed together through finishAll, or through exitApp, which also kills the process.
 */
package com.example.onlock.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：全局上下文、Volley 请求队列、已打开的 Activity 列表
 */
public class BaseApplication extends Application {
	public static BaseApplication instance;
	public static Context context;
	// 选中设备的蓝牙地址与名称
	public static String deviceAddress;
	public static String deviceName;
	// 服务器上有更新的版本
	public static boolean hasNewVersion;
	// 手机空间里选中的文件路径
	public static List<String> selectedPaths = new ArrayList<String>();

	private RequestQueue requestQueue;
	private final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		context = getApplicationContext();
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public RequestQueue getRequestQueue() {
		// The queue is built from the static context, so this must not run before onCreate has set
		// that context.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		getRequestQueue().add(request);
	}

	public void addActivity(Activity activity) {
		// Duplicates are skipped, so each activity is finished at most once per finishAll.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	// 关闭所有已打开的 Activity
	public void finishAll() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing the list after the loop means activities added later start a new list.
		activities.clear();
	}

	// 关闭所有 Activity 并结束进程
	public void exitApp() {
		finishAll();
		Process.killProcess(Process.myPid());
	}
}
