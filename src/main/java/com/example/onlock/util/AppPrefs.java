package com.example.onlock.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.onlock.application.BaseApplication;
import com.example.onlock.entity.LogOffLineInfo;
import com.example.onlock.entity.TasksInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 本地存储：SharedPreferences 中的设置、离线日志与离线任务
 */
public class AppPrefs {
	private static final String NAME = "onlock";
	private static final String PENDING_LOGS = "logOffLineInfo";
	private static final String OFFLINE_LOGS = "logOffLineInfos";
	private static final Gson gson = new Gson();

	private static SharedPreferences prefs() {
		return BaseApplication.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	// 未保存时返回 null
	public static String getString(String key) {
		return prefs().getString(key, null);
	}

	// 未保存时返回 ""
	public static String getStringOrEmpty(String key) {
		return prefs().getString(key, "");
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	public static int getInt(String key) {
		return prefs().getInt(key, 0);
	}

	public static void saveTasks(String key, List<TasksInfo.TasksBean> tasks) {
		putString(key, gson.toJson(tasks));
	}

	public static List<TasksInfo.TasksBean> loadTasks(String key) {
		return gson.fromJson(getString(key), new TypeToken<List<TasksInfo.TasksBean>>() {
		}.getType());
	}

	// 待上传的日志（"logOffLineInfo"，MainActivity.pendingLogs）
	public static void savePendingLogs(String key, List<LogOffLineInfo> logs) {
		putString(key, gson.toJson(logs));
	}

	public static List<LogOffLineInfo> loadPendingLogs(String key) {
		return gson.fromJson(getString(key), new TypeToken<List<LogOffLineInfo>>() {
		}.getType());
	}

	public static void clearPendingLogs() {
		prefs().edit().remove(PENDING_LOGS).commit();
	}

	// 离线日志（"logOffLineInfos"）
	public static void saveOfflineLogs(String key, List<LogOffLineInfo> logs) {
		savePendingLogs(key, logs);
	}

	public static List<LogOffLineInfo> loadOfflineLogs(String key) {
		return loadPendingLogs(key);
	}

	public static void clearOfflineLogs() {
		prefs().edit().remove(OFFLINE_LOGS).commit();
	}
}
