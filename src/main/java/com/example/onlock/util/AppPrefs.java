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
	private static final String LOGS1 = "logOffLineInfo";
	private static final String LOGS2 = "logOffLineInfos";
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
	public static String getString2(String key) {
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

	// 离线日志（第一份）
	public static void saveLogOffInfos1(String key, List<LogOffLineInfo> logs) {
		putString(key, gson.toJson(logs));
	}

	public static List<LogOffLineInfo> loadLogOffInfos1(String key) {
		return gson.fromJson(getString(key), new TypeToken<List<LogOffLineInfo>>() {
		}.getType());
	}

	public static void clearLogOffInfos1() {
		prefs().edit().remove(LOGS1).commit();
	}

	// 离线日志（第二份）
	public static void saveLogOffInfos2(String key, List<LogOffLineInfo> logs) {
		saveLogOffInfos1(key, logs);
	}

	public static List<LogOffLineInfo> loadLogOffInfos2(String key) {
		return loadLogOffInfos1(key);
	}

	public static void clearLogOffInfos2() {
		prefs().edit().remove(LOGS2).commit();
	}
}
