package com.example.onlock.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.util.AppPrefs;
import com.example.onlock.util.AppState;
import com.example.onlock.camera.entity.DeleteMonitorInfo;
import com.example.onlock.camera.entity.MonitorInfo;
import com.example.onlock.camera.entity.SaveMonitInfo;
import com.example.onlock.entity.AreaInfo;
import com.example.onlock.entity.AuditTaskInfo;
import com.example.onlock.entity.ChangePasswordInfo;
import com.example.onlock.entity.FavoritePointInfo;
import com.example.onlock.entity.FavoritePointInfos;
import com.example.onlock.entity.FindAuditTaskInfo;
import com.example.onlock.entity.InsertTaskInfo;
import com.example.onlock.entity.KeysInfo;
import com.example.onlock.entity.LockNameInfo;
import com.example.onlock.entity.LocksetInfo;
import com.example.onlock.entity.LogInfo;
import com.example.onlock.entity.LogOffLineInfo;
import com.example.onlock.entity.ResultMessage;
import com.example.onlock.entity.TaskTypeInfo;
import com.example.onlock.entity.TasksInfo;
import com.example.onlock.entity.UpLoadIMG;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.entity.VrsionInfo;
import com.example.onlock.entity.checkNumberInfo;
import com.example.onlock.entity.downloadTaskInfo;
import com.example.onlock.entity.updateLocksInfo;
import com.example.onlock.entity.uploadLogInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi {
	/**
	 * Fallback address, read from the "ip" and "port" preferences once when the class is
	 * initialised. Later changes to those preferences are not reflected here.
	 */
	private static String defaultIp, defaultPort;

	static {
		defaultIp = AppPrefs.getStringOrEmpty("ip");
		defaultPort = AppPrefs.getStringOrEmpty("port");
	}

	/**
	 * Returns false when the connectivity service is missing or there is no active network.
	 * Otherwise it reports whether the active network is available, which says nothing about
	 * whether the server answers.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean rb = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			System.out.println("**** newwork is off");
			rb = false;
		} else {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if(ni==null){rb=false;}
			else{
				rb = ni.isAvailable();
			}
		}
		return rb;
	}
	
	/**
	 * 判断WiFi网络是否可用
	 */
	public static boolean isWifiConnected(Context ctx) {
		// Wi-Fi counts as connected only when it is enabled and the current connection has a
		// non-zero IP address.
		boolean wifiAvailable;
		WifiManager mWifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
		// Missing connection info is treated like address 0, which means no address is assigned.
		// So Wi-Fi that is switched on but not associated gives false.
		int ipAddress = mWifiInfo == null ? 0 : mWifiInfo.getIpAddress();
		// The non-short-circuit & evaluates both operands. With plain booleans the result equals
		// that of &&.
		wifiAvailable = mWifiManager.isWifiEnabled() & ipAddress != 0;
		return wifiAvailable;
	}
	
	/**
	 * Sends the user number and password. The log line below prints only the user number, so the
	 * password does not reach logcat.
	 */
	public static void login(String name, String passwords,
			Response.Listener<UserInfo> listener, Response.ErrorListener errorListener) {

		JSONObject map = new JSONObject();
		// JSONObject.put throws JSONException only for a null key or a non-finite number. If a put
		// throws, the catch prints the trace and the request is still sent, with whatever keys
		// were added before the failure.
		try {
			map.put("user_number", name);
			map.put("user_password", passwords);
			Log.i("TAG", "user_number=" + name);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Uses AppState's address as it stands, with no fallback to the stored preference values.
		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/user/login";
		Log.i("TAG", "loginurl="+url);
		GsonRequest<UserInfo> gsonRequest = new GsonRequest<UserInfo>(url,
				UserInfo.class, map, listener, errorListener,
				BaseApplication.context);
		// Starting the queue before each add means the request does not depend on the queue having
		// been started somewhere else.
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);

	}
	
	public static void findKeys(Context ctx,int id, Response.Listener<KeysInfo> listener,
			Response.ErrorListener errorListener) {
		JSONObject map = new JSONObject();
		try {
			map.put("user_id", id);
			Log.i("TAG", map.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The only helper that falls back to the preference address. Because it writes the
		// fallback into AppState, every helper called afterwards also uses that address.
		if(TextUtils.isEmpty(AppState.serverIp)){
			AppState.serverIp=defaultIp;
		}
		if(TextUtils.isEmpty(AppState.serverPort)){
			AppState.serverPort=defaultPort;
		}
		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/keys/findKeys";
		Log.i("TAG", "url="+url);
		GsonRequest<KeysInfo> gsonRequest = new GsonRequest<KeysInfo>(url,
				KeysInfo.class, map, listener, errorListener, BaseApplication.context);
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);
	}
	
	public static void findLocks(int page1, String locks_name,
			String area_code, Response.Listener<LocksetInfo> listener,
			Response.ErrorListener errorListener) {

		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/locks/findLocks";
		JSONObject map = new JSONObject();
		
		
		// locks_name must be non-null because it is trimmed before use. Surrounding spaces are
		// dropped, so " A1 " is sent as "A1".
		String locks_name2 = locks_name.trim();	
		try {
			
			map.put("page", page1);
			map.put("locks_name", locks_name2);
			// A null area_code removes the key, because JSONObject.put with a null value deletes
			// any mapping for that name.
			map.put("area_code", area_code);
			Log.i("TAG", "Lockrequst="+map.toString());
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		GsonRequest<LocksetInfo> gsonRequest = new GsonRequest<LocksetInfo>(url,
				LocksetInfo.class, map, listener, errorListener, BaseApplication.context);
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);
	}
	
	public static void findTask(int user_id, int task_bluetooth,Integer page,Integer task_type_id,
			Response.Listener<TasksInfo> listener, Response.ErrorListener errorListener) {
		JSONObject map = new JSONObject();
		try {
			map.put("user_id", user_id);
			map.put("task_bluetooth", task_bluetooth);
			// page and task_type_id are boxed. Passing null for either omits that field from the
			// body rather than sending a JSON null.
			map.put("page",page);
			map.put("task_type_id",task_type_id);
			Log.i("TAG", "taskrequst="+map.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/task/findTask";
		GsonRequest<TasksInfo> gsonRequest = new GsonRequest<TasksInfo>(url,
				TasksInfo.class, map, listener, errorListener, BaseApplication.context);
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);

	}
	/**
	 * Each String argument passed as null drops its key from the body, since JSONObject.put
	 * removes a name mapped to null. The int ids are always present.
	 */
	public static void updateLocks(String type_code, int locks_id,
			String unique_id,String lock_core_name, int user_id, Response.Listener<updateLocksInfo> listener,
			Response.ErrorListener errorListener) {
		JSONObject map = new JSONObject();
		try {
			map.put("locks_id", locks_id);
			map.put("unique_id", unique_id);
			map.put("type_code", type_code);
			map.put("lock_core_name", lock_core_name);
			map.put("user_id", user_id);
			Log.i("TAG", "updateLocksrequst="+map.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/locks/updateLocks";
		GsonRequest<updateLocksInfo> gsonRequest = new GsonRequest<updateLocksInfo>(url,
				updateLocksInfo.class, map, listener, errorListener, BaseApplication.context);
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);
	}
	
	/**
	 * page is a primitive, so unlike findTask's boxed page it is always present in the body.
	 */
	public static void findLogs(Context context,int user_id, int page, Response.Listener<LogInfo> listener,
			Response.ErrorListener errorListener) {
		JSONObject map = new JSONObject();
		
		try {
			map.put("user_id", user_id);
			map.put("page", page);
			Log.i("TAG", "Loginforequst="+map.toString());	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/logs/findLogs";
		GsonRequest<LogInfo> gsonRequest = new GsonRequest<LogInfo>(url,
				LogInfo.class, map, listener, errorListener, BaseApplication.context);
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);
	}
	public static void downloadTask(Context context,int task_id, Response.Listener<downloadTaskInfo> listener,
			Response.ErrorListener errorListener) {
		JSONObject map = new JSONObject();

		try {
			// The body holds only the task id. The reply is parsed into downloadTaskInfo.
			map.put("task_id", task_id);
			Log.i("TAG", "downloadTaskrequst="+map.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/task/downloadTask";
		GsonRequest<downloadTaskInfo> gsonRequest = new GsonRequest<downloadTaskInfo>(url,
				downloadTaskInfo.class, map, listener, errorListener, BaseApplication.context);
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);
	}
	
	/**
	 * task_number is sent as a String under "task_number" together with the numeric task_id. A
	 * null task_number removes that key from the body.
	 */
	public static void checkNumber(Context ctx,int task_id,String task_number,Response.Listener<checkNumberInfo> listener,
			Response.ErrorListener errorListener) {
		JSONObject map = new JSONObject();

		try {
			map.put("task_id", task_id);
			map.put("task_number", task_number);
			Log.i("TAG", "checkNumberrequst="+map.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/task/checkNumber";
		GsonRequest<checkNumberInfo> gsonRequest = new GsonRequest<checkNumberInfo>(url,
				checkNumberInfo.class, map, listener, errorListener, BaseApplication.context);
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);
	}

	

	/**
	 * log must be non-null because its size is read. An empty list sends {"logs":[]}.
	 */
	public static void uploadOfflineLogs(List<LogOffLineInfo> log,
			Response.Listener<uploadLogInfo> listener, Response.ErrorListener errorListener) {
		JSONObject map = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			// Each entry becomes one object with the server's key names. These differ from the
			// getter names: getKey_code goes to "keys_code" and getLockcode goes to "lockId".
			// Every entry also gets the constant "logs_app" value 1.
			for (int i = 0; i < log.size(); i++) {
				JSONObject map1 = new JSONObject();
				map1.put("operation_time",
						log.get(i).getOperation_time());
				map1.put("logs_task_type", log.get(i)
						.getLogs_task_type());
				map1.put("user_id", log.get(i).getUser_id());
				map1.put("keys_code", log.get(i).getKey_code());
				map1.put("lockId", log.get(i).getLockcode());
				map1.put("logs_status", log.get(i).getLogs_status());
				map1.put("logs_app", 1);
				array.put(map1);
			}
			// "logs" is added only after the whole loop. If any put inside the loop throws, this
			// line is skipped and the request goes out as an empty object.
			map.put("logs", array);
			Log.i("TAG","离线日志上传："+map.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/logs/insertListLogs";
		GsonRequest<uploadLogInfo> gsonRequest = new GsonRequest<uploadLogInfo>(
				url, uploadLogInfo.class, map, listener, errorListener, BaseApplication.context);
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);

	}
	
	/**
	 * No arguments, so the body is the empty object "{}". It is still sent as POST because the
	 * short GsonRequest constructor always uses POST.
	 */
	public static void findTaskTypes(Response.Listener<TaskTypeInfo> listener,
			Response.ErrorListener errorListener) {
		JSONObject map = new JSONObject();

		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/task_type/findTaskType";
		GsonRequest<TaskTypeInfo> gsonRequest = new GsonRequest<TaskTypeInfo>(url,
				TaskTypeInfo.class, map, listener, errorListener, BaseApplication.context);
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);
	}
	
	/**
	 * Dates and times are passed as Strings and sent unchanged, so the caller decides their
	 * format. Ten fields go into one flat object.
	 */
	public static void insertTask(int task_type_id, String task_name, String task_createtime ,int task_user_id, String task_user_name, int task_keys_id, String task_begin1, String task_end1, String task_areaOrlocks,  int create_ug_id,Response.Listener<InsertTaskInfo> listener,
			Response.ErrorListener errorListener) {
		JSONObject map = new JSONObject();

		try {
			map.put("task_type_id", task_type_id);
			map.put("task_name", task_name);
			map.put("task_createtime", task_createtime);
      		map.put("task_user_id", task_user_id);
      		map.put("task_user_name", task_user_name);
      		map.put("task_keys_id", task_keys_id);
      		map.put("task_begin1", task_begin1);
      		map.put("task_end1", task_end1);
      		map.put("task_areaOrlocks", task_areaOrlocks);
      		map.put("create_ug_id", create_ug_id);
      		Log.i("TAG", "insertTaskrequst="+map.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/task/insertTask";
		GsonRequest<InsertTaskInfo> gsonRequest = new GsonRequest<InsertTaskInfo>(url,
				InsertTaskInfo.class, map, listener, errorListener, BaseApplication.context);
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);
	}
	
	/**
	 * The log line prints only user_id, so neither the old nor the new password reaches logcat.
	 */
	public static void changePassword(int user_id,
			String user_password, String new_password, Response.Listener<ChangePasswordInfo> listener,
			Response.ErrorListener errorListener) {

		JSONObject map = new JSONObject();
		
		try {
			map.put("user_id", user_id);
			map.put("user_password", user_password);
			map.put("new_password", new_password);
			Log.i("TAG", "changPassword_requst user_id="+user_id);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/user/mPassword";
		GsonRequest<ChangePasswordInfo> gsonRequest = new GsonRequest<ChangePasswordInfo>(url,
				ChangePasswordInfo.class, map, listener, errorListener, BaseApplication.context);
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);
	}
	
	/**
	 * JSONObject.put rejects NaN and infinite doubles with JSONException. If latitude is such a
	 * value, the request is sent with only locks_id, because longitude is never reached.
	 */
	public static void updateMap( int locks_id,
			double latitude, double longitude, Response.Listener<FavoritePointInfos> listener,
			Response.ErrorListener errorListener) {
		JSONObject map = new JSONObject();

		try {
			map.put("locks_id", locks_id);
			map.put("latitude", latitude);
			map.put("longitude", longitude);
			Log.i("TAG", "updateMap_requst="+map.toString());	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/locks/updateMap";
		GsonRequest<FavoritePointInfos> gsonRequest = new GsonRequest<FavoritePointInfos>(url,
				FavoritePointInfos.class, map, listener, errorListener, BaseApplication.context);
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);
	}
	
	/**
	 * Empty-body POST. The reply is parsed as FavoritePointInfo, the singular type, unlike the
	 * FavoritePointInfos returned by updateMap.
	 */
	public static void lockMap(Response.Listener<FavoritePointInfo> listener,
			Response.ErrorListener errorListener) {
		JSONObject map = new JSONObject();

		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/locks/lockMap";
		GsonRequest<FavoritePointInfo> gsonRequest = new GsonRequest<FavoritePointInfo>(url,
				FavoritePointInfo.class, map, listener, errorListener, BaseApplication.context);
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);
	}
	
	/**
	 * Sends only user_id. The reply is FindAuditTaskInfo, parsed by GsonRequest from the raw JSON
	 * text.
	 */
	public static void findUncheckedTasks(int user_id, Response.Listener<FindAuditTaskInfo> listener,
			Response.ErrorListener errorListener) {
		JSONObject map = new JSONObject();

		try {
			map.put("user_id", user_id);
			Log.i("TAG", "audit_requst="+map.toString());	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/task/uncheckedTask";
		GsonRequest<FindAuditTaskInfo> gsonRequest = new GsonRequest<FindAuditTaskInfo>(url,
				FindAuditTaskInfo.class, map, listener, errorListener, BaseApplication.context);
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);
	}
	
	/**
	 * Sends only task_id and parses the reply as AuditTaskInfo.
	 */
	public static void examineTask(int task_id, Response.Listener<AuditTaskInfo> listener,
			Response.ErrorListener errorListener) {
		JSONObject map = new JSONObject();

		try {
			map.put("task_id", task_id);
			Log.i("TAG", "audit_requst="+map.toString());	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/task/examineTask";
		GsonRequest<AuditTaskInfo> gsonRequest = new GsonRequest<AuditTaskInfo>(url,
				AuditTaskInfo.class, map, listener, errorListener, BaseApplication.context);
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);
	}
	
	/**
	 * The path ends in ".json" but the request is still a POST carrying "{}". The reply is parsed
	 * as VrsionInfo.
	 */
	public static void checkAppUpdate(Response.Listener<VrsionInfo> listener,
			Response.ErrorListener errorListener) {
		JSONObject map = new JSONObject();

		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/appUpdate.json";
		Log.i("TAG", "appUpdate_url:"+url);
		GsonRequest<VrsionInfo> gsonRequest = new GsonRequest<VrsionInfo>(url,
				VrsionInfo.class, map, listener, errorListener, BaseApplication.context);
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);	
	}
	
	/**
	 * lock_id is a String sent under "lockId". findLogsByLockId instead sends an int under
	 * "locks_id".
	 */
	public static void queryLockName(String lock_id, Response.Listener<LockNameInfo> listener,
			Response.ErrorListener errorListener) {

		JSONObject map = new JSONObject();
		
		try {
			map.put("lockId", lock_id);
			Log.i("TAG", "queryLockName_requst="+map.toString());	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/locks/locksName";
		GsonRequest<LockNameInfo> gsonRequest = new GsonRequest<LockNameInfo>(url,
				LockNameInfo.class, map, listener, errorListener, BaseApplication.context);
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);
	}
	
	/**
	 * The parameter lock_id is sent under the key "locks_id". The reply type is LogInfo, the same
	 * as findLogs, so one listener type can handle both paged results.
	 */
	public static void findLogsByLockId(int lock_id, int user_id,int page, Response.Listener<LogInfo> listener,
			Response.ErrorListener errorListener) {
		JSONObject map = new JSONObject();
		
		try {
			map.put("locks_id", lock_id);
			map.put("user_id", user_id);
			map.put("page", page);
			Log.i("TAG", "searchLockLogInfo_requst="+map.toString());	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/logs/findByLockId";
		GsonRequest<LogInfo> gsonRequest = new GsonRequest<LogInfo>(url,
				LogInfo.class, map, listener, errorListener, BaseApplication.context);
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);
	}
	
	
	/**
	 * Camera相关接口
	 * @param dev_mac
	 * @param dev_name
	 * @param login_name
	 * @param login_psw
	 * @param user_id
	 * @param listener
	 * @param errorListener
	 */
	
	
	public static void addCamera(String dev_mac, String dev_name, String login_name, String login_psw, int user_id,Response.Listener<SaveMonitInfo> listener,Response.ErrorListener errorListener) {
		// The log line prints dev_mac and user_id only, leaving login_name and login_psw out of
		// logcat.
		JSONObject map = new JSONObject();
		
		try {
			map.put("dev_mac", dev_mac);
			map.put("dev_name", dev_name);
			map.put("login_name", login_name);
			map.put("login_psw", login_psw);
			map.put("user_id", user_id);
			Log.i("TAG", "saveMonitoring_requst dev_mac="+dev_mac+" user_id="+user_id);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/camera/add_camera";
		GsonRequest<SaveMonitInfo> gsonRequest = new GsonRequest<SaveMonitInfo>(url,
				SaveMonitInfo.class, map, listener, errorListener, BaseApplication.context);
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);
	}
	
	/**
	 * Same body shape as deleteCamera, user_id plus nid; the two differ only in path and reply
	 * type. A null nid removes that key.
	 */
	public static void selectCamera(int user_id,String nid, Response.Listener<MonitorInfo> listener,
			Response.ErrorListener errorListener) {

		JSONObject map = new JSONObject();
		try {
			map.put("user_id", user_id);
			map.put("nid", nid);
			Log.i("TAG", "selectMonitoring_requst="+map.toString());	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/camera/select_camera";
		GsonRequest<MonitorInfo> gsonRequest = new GsonRequest<MonitorInfo>(url,
				MonitorInfo.class, map, listener, errorListener, BaseApplication.context);
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);
	}
	/**
	 * The reply is parsed as DeleteMonitorInfo, which updateCamera also uses.
	 */
	public static void deleteCamera(int user_id,String nid, Response.Listener<DeleteMonitorInfo> listener,	Response.ErrorListener errorListener) {

		JSONObject map = new JSONObject();
		try {
			map.put("user_id", user_id);
			map.put("nid", nid);
			Log.i("TAG", "selectMonitoring_requst="+map.toString());	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/camera/delete_camera";
		GsonRequest<DeleteMonitorInfo> gsonRequest = new GsonRequest<DeleteMonitorInfo>(url,
				DeleteMonitorInfo.class, map, listener, errorListener, BaseApplication.context);
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);
	}
	/**
	 * Shares DeleteMonitorInfo as its reply type with deleteCamera, so one listener type serves
	 * both. dev_name is the new name sent alongside user_id and nid.
	 */
	public static void updateCamera(int user_id,String nid,String dev_name, Response.Listener<DeleteMonitorInfo> listener,	Response.ErrorListener errorListener) {
		JSONObject map = new JSONObject();
		try {
			map.put("user_id", user_id);
			map.put("nid", nid);
			map.put("dev_name", dev_name);
			Log.i("TAG", "updateMonitoring_requst="+map.toString());	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/camera/update_camera";
		GsonRequest<DeleteMonitorInfo> gsonRequest = new GsonRequest<DeleteMonitorInfo>(url,
				DeleteMonitorInfo.class, map, listener, errorListener, BaseApplication.context);
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);
	}
	
	/**
	 * 上传任务图片
	 * @param photo
	 * @param listener
	 * @param errorListener
	 */
	public static void uploadTaskImage(String photo, Response.Listener<UpLoadIMG> listener,
			Response.ErrorListener errorListener) {

		// The whole photo String is placed in one JSON body and also written to the log in full.
		// The request is bound by GsonRequest's 30000 ms timeout and single retry.
		JSONObject map = new JSONObject();
		
		try {
			map.put("photo", photo);
			Log.i("TAG","upLoadIMGrequst="+map.toString());
		} catch (JSONException e) {
		
			e.printStackTrace();
		}
		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/task/upload_task_img";
		GsonRequest<UpLoadIMG> gsonRequest = new GsonRequest<UpLoadIMG>(url,
				UpLoadIMG.class, map, listener, errorListener, BaseApplication.context);
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);
	}
	/**
	 * 查询所有区域
	 * @param listener
	 * @param errorListener
	 */
	public static void selectAllAreas(Response.Listener<AreaInfo> listener,
			Response.ErrorListener errorListener){
		// Empty-body POST. All areas come back in one AreaInfo reply.
		JSONObject map = new JSONObject();
		
		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/area/select_all_area";
		GsonRequest<AreaInfo> gsonRequest = new GsonRequest<AreaInfo>(url,
				AreaInfo.class, map, listener, errorListener, BaseApplication.context);
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);
	}
	
	/**
	 * 获取开门验证码
	 * @param user_id
	 * @param listener
	 * @param errorListener
	 */
	public static void sendOpenDoorMessage(int user_id,Response.Listener<ResultMessage> listener,
			Response.ErrorListener errorListener){
		// Sends only user_id. The reply is a ResultMessage, the same type checkOpenDoorMessageCode
		// uses.
		JSONObject map = new JSONObject();
		
		try {
			map.put("user_id", user_id);
			Log.i("TAG","upLoadIMGrequst="+map.toString());
		} catch (JSONException e) {
		
			e.printStackTrace();
		}
		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/message/send_opendoor_message";
		GsonRequest<ResultMessage> gsonRequest = new GsonRequest<ResultMessage>(url,
				ResultMessage.class, map, listener, errorListener, BaseApplication.context);
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);
	}
	/**
	 * 验证验证码是否有效
	 * @param user_id 用户ID
	 * @param code 验证码
	 * @param listener
	 * @param errorListener
	 */
	public static void checkOpenDoorMessageCode(int user_id,String code,Response.Listener<ResultMessage> listener,
			Response.ErrorListener errorListener){
		// Sends user_id and code together. A null code removes that key from the body. The reply
		// is a ResultMessage, the same type sendOpenDoorMessage uses.
		JSONObject map = new JSONObject();
		
		try {
			map.put("user_id", user_id);
			map.put("code", code);
			Log.i("TAG","upLoadIMGrequst="+map.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://"+AppState.serverIp+":"+AppState.serverPort+"/azy/app/message/check_opendoor_message_code";
		GsonRequest<ResultMessage> gsonRequest = new GsonRequest<ResultMessage>(url,
				ResultMessage.class, map, listener, errorListener, BaseApplication.context);
		BaseApplication.instance.getRequestQueue().start();
		BaseApplication.instance.addToRequestQueue(gsonRequest);
	}

}
