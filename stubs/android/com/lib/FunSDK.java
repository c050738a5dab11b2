// Stand-in for the camera maker's native SDK (FunSDK): device state, login, configs, commands, file and alarm
// lists, live play, snapshot, record and talk, all against the stand-in cameras in StandInCameras. Written from
// this app's calls (CameraFragment, the camera support layer, AVCEncoder). Every result is posted on the main
// looper to the user (IFunSDKResult) that asked, as a Message:
//   5009 device state   arg1 1 online / 0 offline, str = SN       (SysGetDevState, one per SN)
//   5101 login          arg1 0 or error, str = SN                 (DevLogin)
//   5102 get config     arg1 0 or error, str = name, pData = JSON (DevGetConfig)
//   5103 set config     arg1 0 or error, str = name               (DevSetConfig)
//   5104 command        arg1 0 or error, str = command, pData     (DevCmd: "ChannelTitle", "Light")
//   5105 channel names  arg1 0 or error, pData {"names":[..]}     (DevGetChnName)
//   5106 title dots     arg1 0 or error                           (DevSetTitleDot)
//   5110 play started   arg1 0 or error, arg2 1 = fish-eye lens, seq = play id   (MediaRealPlay)
//   5111 play stalled   arg1 error (device lost), seq = play id
//   5120 file list      arg1 0 or error, pData JSON array         (DevFindFile)
//   5121 alarm list     arg1 0 or error, pData JSON array         (DevGetAlarmList)
//   5130 alarm          str = SN, pData JSON alarm                (after SysStartAlarmListen)
// Errors: -11301 wrong password, -11302 device offline or unknown, -11303 not logged in, -11406 config or
// command not supported, -11407 bad data, -210008 main stream unavailable.
package com.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FunSDK {

    private static class Play {
        int user;
        String sn;
        boolean ok;
        boolean sound;
        String recordPath;
        long recordStart;
    }

    private static final Map<Integer, IFunSDKResult> users = new HashMap<>();
    private static final Map<Integer, Play> plays = new HashMap<>();
    private static final Map<Integer, StandInCameras.Camera> talks = new HashMap<>();
    private static final Map<String, String> localPasswords = new HashMap<>();
    /** 报警接收者：值为 true 的只收局域网设备的报警，false 的只收云端推送。 */
    private static final Map<Integer, Boolean> alarmListeners = new HashMap<>();
    private static int nextId = 1;

    /** SDK 初始化：清空用户、播放、对讲，设备回到初始状态。 */
    public static synchronized void Init(Context context) {
        users.clear();
        plays.clear();
        talks.clear();
        localPasswords.clear();
        alarmListeners.clear();
        StandInCameras.seed();
    }

    public static synchronized int RegUser(IFunSDKResult user) {
        int id = nextId++;
        users.put(id, user);
        return id;
    }

    public static synchronized void UnRegUser(int handle) {
        users.remove(handle);
        alarmListeners.remove(handle);
    }

    public static void Log(String text) {
        System.out.println("FunSDK: " + text);
    }

    private static void post(final int user, final int what, final int arg1, final int arg2, final String str,
                             final String data, final int seq) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IFunSDKResult target;
                synchronized (FunSDK.class) {
                    target = users.get(user);
                }
                if (target == null) {
                    return;
                }
                Message msg = Message.obtain();
                msg.what = what;
                msg.arg1 = arg1;
                msg.arg2 = arg2;
                MsgContent content = new MsgContent();
                content.str = str;
                content.pData = data == null ? null : data.getBytes();
                content.seq = seq;
                target.OnFunSDKResult(msg, content);
            }
        });
    }

    /** 设备可否操作：0，或掉线/未登录的错误码。 */
    private static int check(StandInCameras.Camera cam) {
        if (cam == null || !cam.online) {
            return -11302;
        }
        return cam.loggedIn ? 0 : -11303;
    }

    private static String key(String name, int channel) {
        return channel < 0 ? name : name + "." + channel;
    }

    /** 查询多个设备（";" 分隔）是否在线，每个序列号一条 5009。 */
    public static synchronized void SysGetDevState(int handle, String sns, int seq) {
        for (String sn : sns.split(";")) {
            if (sn.length() > 0) {
                StandInCameras.Camera cam = StandInCameras.get(sn);
                post(handle, 5009, cam != null && cam.online ? 1 : 0, 0, sn, null, seq);
            }
        }
    }

    /** 本地保存设备密码，DevLogin 不给密码时用它。 */
    public static synchronized void DevSetLocalPwd(String sn, String user, String pwd) {
        localPasswords.put(sn, pwd);
    }

    public static synchronized void DevLogin(int handle, String sn, String user, String pwd, int seq) {
        StandInCameras.Camera cam = StandInCameras.get(sn);
        int result;
        if (cam == null || !cam.online) {
            result = -11302;
        } else {
            String password = pwd != null ? pwd : localPasswords.get(sn);
            result = "admin".equals(user) && cam.password.equals(password) ? 0 : -11301;
            cam.loggedIn = result == 0;
        }
        post(handle, 5101, result, 0, sn, null, seq);
    }

    public static synchronized void DevGetConfig(int handle, String sn, String name, int channel, int seq) {
        StandInCameras.Camera cam = StandInCameras.get(sn);
        int result = check(cam);
        String json = null;
        if (result == 0) {
            json = cam.configs.get(key(name, channel));
            if (json == null) {
                result = -11406;
            }
        }
        post(handle, 5102, result, 0, name, json, seq);
    }

    public static synchronized void DevSetConfig(int handle, String sn, String name, int channel, String json, int seq) {
        StandInCameras.Camera cam = StandInCameras.get(sn);
        int result = check(cam);
        if (result == 0) {
            if (!cam.configs.containsKey(key(name, channel))) {
                result = -11406;
            } else {
                try {
                    new JSONObject(json);
                    cam.configs.put(key(name, channel), json);
                } catch (JSONException | NullPointerException e) {
                    result = -11407;
                }
            }
        }
        post(handle, 5103, result, 0, name, null, seq);
    }

    /** 设备命令："ChannelTitle" {"title":..} 改通道名；"Light" {"on":..} 开关灯（只有鱼眼灯泡机有灯）。 */
    public static synchronized void DevCmd(int handle, String sn, String cmd, String json, int seq) {
        StandInCameras.Camera cam = StandInCameras.get(sn);
        int result = check(cam);
        String reply = null;
        if (result == 0) {
            try {
                JSONObject params = new JSONObject(json);
                if ("ChannelTitle".equals(cmd) && params.has("title")) {
                    cam.channelNames.set(0, params.getString("title"));
                    reply = params.toString();
                } else if ("Light".equals(cmd) && cam.fishEye && params.has("on")) {
                    cam.light = params.getBoolean("on");
                    reply = params.toString();
                } else {
                    result = -11406;
                }
            } catch (JSONException | NullPointerException e) {
                result = -11407;
            }
        }
        post(handle, 5104, result, 0, cmd, reply, seq);
    }

    public static synchronized void DevGetChnName(int handle, String sn, int seq) {
        StandInCameras.Camera cam = StandInCameras.get(sn);
        int result = check(cam);
        String json = null;
        if (result == 0) {
            json = "{\"names\":" + new JSONArray(cam.channelNames) + "}";
        }
        post(handle, 5105, result, 0, sn, json, seq);
    }

    /** 通道标题的点阵（每行 (w+7)/8 字节）。 */
    public static synchronized void DevSetTitleDot(int handle, String sn, int channel, int width, int height,
                                                   byte[] dots, int seq) {
        StandInCameras.Camera cam = StandInCameras.get(sn);
        int result = check(cam);
        if (result == 0) {
            if (width <= 0 || height <= 0 || dots == null || dots.length < (width + 7) / 8 * height) {
                result = -11407;
            } else {
                cam.titleDot = dots.clone();
                cam.titleDotWidth = width;
                cam.titleDotHeight = height;
            }
        }
        post(handle, 5106, result, 0, sn, null, seq);
    }

    /** 列出设备存储卡上扩展名属于 types（";" 分隔）的文件。 */
    public static synchronized void DevFindFile(int handle, String sn, String types, int seq) {
        StandInCameras.Camera cam = StandInCameras.get(sn);
        int result = check(cam);
        JSONArray list = new JSONArray();
        if (result == 0) {
            try {
                for (StandInCameras.FileEntry file : cam.files) {
                    String ext = file.name.substring(file.name.lastIndexOf('.') + 1);
                    for (String type : types.split(";")) {
                        if (type.equalsIgnoreCase(ext)) {
                            String name = file.name;
                            list.put(new JSONObject().put("name", file.name).put("size", file.sizeKb)
                                    .put("begin", name.substring(0, 4) + "-" + name.substring(4, 6) + "-" + name.substring(6, 8)
                                            + " " + name.substring(8, 10) + ":" + name.substring(10, 12) + ":" + name.substring(12, 14)));
                        }
                    }
                }
            } catch (JSONException e) {
                result = -11407;
            }
        }
        post(handle, 5120, result, 0, sn, result == 0 ? list.toString() : null, seq);
    }

    /** 云端报警列表；带图的报警把图下载到 picFolder，给出 "file://" 地址。 */
    public static synchronized void DevGetAlarmList(int handle, String sn, String picFolder, int seq) {
        StandInCameras.Camera cam = StandInCameras.get(sn);
        int result = cam == null ? -11302 : 0;
        JSONArray list = new JSONArray();
        if (cam != null) {
            try {
                for (int i = 0; i < cam.alarms.size(); i++) {
                    list.put(alarmJson(cam, cam.alarms.get(i), i, picFolder));
                }
            } catch (JSONException e) {
                result = -11407;
            }
        }
        post(handle, 5121, result, 0, sn, result == 0 ? list.toString() : null, seq);
    }

    private static JSONObject alarmJson(StandInCameras.Camera cam, StandInCameras.Alarm alarm, int index,
                                        String picFolder) throws JSONException {
        String pic = "";
        if (alarm.hasPicture && picFolder != null) {
            String path = picFolder + cam.sn + "alarm" + index + ".jpg";
            if (cam.writePicture(path)) {
                pic = "file://" + path;
            }
        }
        return new JSONObject().put("time", alarm.time).put("event", alarm.event).put("status", alarm.status)
                .put("pic", pic);
    }

    /** 开始接收设备报警（5130）：lan 为 true 收局域网内设备的，否则收云端推送的。 */
    public static synchronized void SysStartAlarmListen(int handle, boolean lan) {
        alarmListeners.put(handle, lan);
    }

    /** 设备报警：记入设备的报警列表，推送给接收者。 */
    static synchronized void raiseAlarm(StandInCameras.Camera cam, StandInCameras.Alarm alarm) {
        cam.alarms.add(0, alarm);
        try {
            String json = alarmJson(cam, alarm, 0, null).toString();
            for (Map.Entry<Integer, Boolean> e : alarmListeners.entrySet()) {
                if (e.getValue() == cam.lan) {
                    post(e.getKey(), 5130, 0, 0, cam.sn, json, 0);
                }
            }
        } catch (JSONException e) {
            Log(e.toString());
        }
    }

    /** 开始实时播放（画面交给 view，这里没有可画的），返回播放号；结果为 5110。 */
    public static synchronized int MediaRealPlay(int handle, String devId, int channel, int streamType, View view, int seq) {
        int id = nextId++;
        Play play = new Play();
        play.user = handle;
        play.sn = devId;
        StandInCameras.Camera cam = StandInCameras.get(devId);
        int result = check(cam);
        if (result == 0 && streamType == 0 && !cam.mainStream) {
            result = -210008;
        }
        play.ok = result == 0;
        plays.put(id, play);
        post(handle, 5110, result, result == 0 && cam.fishEye ? 1 : 0, devId, null, id);
        return id;
    }

    public static synchronized void MediaStop(int playId) {
        Play play = plays.remove(playId);
        if (play != null && play.recordPath != null) {
            finishRecord(play);
        }
    }

    /** 播放的声音开关（对讲号没有画面声音，不用理会）。 */
    public static synchronized void MediaSetSound(int id, boolean on) {
        Play play = plays.get(id);
        if (play != null) {
            play.sound = on;
        }
    }

    private static StandInCameras.Camera playing(Play play) {
        if (play == null || !play.ok) {
            return null;
        }
        StandInCameras.Camera cam = StandInCameras.get(play.sn);
        return cam != null && cam.online ? cam : null;
    }

    /** 抓一张当前画面写到 path：0 成功，负数失败。 */
    public static synchronized int MediaSnapImage(int playId, String path) {
        StandInCameras.Camera cam = playing(plays.get(playId));
        if (cam == null) {
            return -11302;
        }
        return cam.writePicture(path) ? 0 : -1;
    }

    public static synchronized int MediaStartRecord(int playId, String path) {
        Play play = plays.get(playId);
        StandInCameras.Camera cam = playing(play);
        if (cam == null) {
            return -11302;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(("H264 " + cam.sn + "\n").getBytes());
        } catch (IOException e) {
            return -1;
        }
        play.recordPath = path;
        play.recordStart = System.currentTimeMillis();
        return 0;
    }

    public static synchronized int MediaStopRecord(int playId) {
        Play play = plays.get(playId);
        if (play == null || play.recordPath == null) {
            return -1;
        }
        finishRecord(play);
        return 0;
    }

    /** 录像结束：按录制时长（至少 1 秒）写入每秒 1 KB 的流数据。 */
    private static void finishRecord(Play play) {
        long seconds = Math.max(1, (System.currentTimeMillis() - play.recordStart) / 1000);
        try (FileOutputStream out = new FileOutputStream(new File(play.recordPath), true)) {
            out.write(new byte[(int) (1024 * seconds)]);
        } catch (IOException e) {
            Log(e.toString());
        }
        play.recordPath = null;
    }

    /** 设备掉线：正在播放它的画面收到 5111。 */
    static synchronized void cameraLost(String sn) {
        for (Map.Entry<Integer, Play> e : plays.entrySet()) {
            if (e.getValue().ok && sn.equals(e.getValue().sn)) {
                post(e.getValue().user, 5111, -11302, 0, sn, null, e.getKey());
            }
        }
    }

    /** 打开对讲，返回对讲号（负数为错误）。 */
    public static synchronized int DevStartTalk(String sn) {
        StandInCameras.Camera cam = StandInCameras.get(sn);
        int result = check(cam);
        if (result != 0) {
            return result;
        }
        int id = nextId++;
        cam.talking = true;
        talks.put(id, cam);
        return id;
    }

    public static synchronized void DevSendTalkData(int talkId, byte[] data, int length) {
        StandInCameras.Camera cam = talks.get(talkId);
        if (cam != null && cam.talking) {
            cam.talkBytes += length;
        }
    }

    public static synchronized void DevStopTalk(int talkId) {
        StandInCameras.Camera cam = talks.remove(talkId);
        if (cam != null) {
            cam.talking = false;
        }
    }
}
