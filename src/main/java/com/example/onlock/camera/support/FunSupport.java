/*
 * A singleton hub between the app and FunSDK. It registers itself as the SDK result receiver and
 * keeps the list of known devices. Each request method makes an SDK call tagged with a fresh
 * sequence number that maps to a Request record. OnFunSDKResult matches a result by that number,
 * removes the record, updates the device and passes the result to the opt listeners, or for alarm
 * lists to the one listener stored on the record. Device state results are matched by serial
 * instead and go to the device listeners.
 */
package com.example.onlock.camera.support;

import android.content.Context;
import android.os.Message;

import com.example.onlock.application.BaseApplication;
import com.example.onlock.camera.sdk.struct.H264_DVR_FILE_DATA;
import com.example.onlock.camera.sdk.struct.SDK_TitleDot;
import com.example.onlock.camera.support.config.AlarmInfo;
import com.example.onlock.camera.support.config.BaseConfig;
import com.example.onlock.camera.support.model.FunDevChannel;
import com.example.onlock.camera.support.model.FunDevStatus;
import com.example.onlock.camera.support.model.FunDevType;
import com.example.onlock.camera.support.model.FunDevice;
import com.example.onlock.camera.support.model.FunDeviceSocket;
import com.example.onlock.camera.support.model.FunLoginType;
import com.example.onlock.camera.utils.DeviceConfigKeys;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 摄像头支持层：管理设备，向 SDK 发请求，把 SDK 的结果（主线程）交给各监听者。
 */
public class FunSupport implements IFunSDKResult {
    private static FunSupport mInstance;

    /**
     * Set by init; getDeviceWifiManager falls back to BaseApplication.context while this is still
     * null.
     */
    private Context mContext;
    /**
     * -1 until registration; userId() registers lazily, so requests made before init still get an
     * id.
     */
    private int mUserId = -1;
    private FunLoginType mLoginType = FunLoginType.LOGIN_BY_LOCAL;
    private DeviceWifiManager mWifiManager;
    /**
     * Devices are added only by requestDeviceStatus and cleared by init; lookups scan the list in
     * order.
     */
    private final List<FunDevice> mDevices = new ArrayList<>();
    /**
     * Both listener lists are copied before each dispatch, so a listener may register or remove
     * itself inside a callback.
     */
    private final List<OnFunDeviceListener> mDeviceListeners = new ArrayList<>();
    private final List<OnFunDeviceOptListener> mOptListeners = new ArrayList<>();
    /** 等待结果的请求，按序号。 */
    private final Map<Integer, Request> mRequests = new HashMap<>();
    /**
     * Pre-incremented, so the first request gets sequence number 1.
     */
    private int mSeq = 0;

    /**
     * Everything a pending request needs when its result arrives: the device, which is null for
     * alarm lists; the name, which holds the config or command name, the file type, or the serial
     * for alarm lists; and the alarm listener.
     */
    private static class Request {
        FunDevice device;
        String name;
        OnFunDeviceAlarmListener alarmListener;
    }

    public static synchronized FunSupport getInstance() {
        if (mInstance == null) {
            mInstance = new FunSupport();
        }
        return mInstance;
    }

    /** 程序启动时初始化 SDK，设备和监听者从空开始。 */
    public void init(Context context) {
        mContext = context;
        FunSDK.Init(context);
        mUserId = FunSDK.RegUser(this);
        mDevices.clear();
        mDeviceListeners.clear();
        mOptListeners.clear();
        mRequests.clear();
        mWifiManager = null;
    }

    private int userId() {
        if (mUserId < 0) {
            mUserId = FunSDK.RegUser(this);
        }
        return mUserId;
    }

    public void setLoginType(FunLoginType loginType) {
        mLoginType = loginType;
    }

    /** 改了设备密码后是否也交给 SDK 在本地保存。 */
    public boolean getSaveNativePassword() {
        return true;
    }

    public DeviceWifiManager getDeviceWifiManager() {
        if (mWifiManager == null) {
            mWifiManager = new DeviceWifiManager(mContext != null ? mContext : BaseApplication.context);
        }
        return mWifiManager;
    }

    public void registerOnFunDeviceListener(OnFunDeviceListener listener) {
        // contains compares with equals, so the same listener is kept only once.
        if (!mDeviceListeners.contains(listener)) {
            mDeviceListeners.add(listener);
        }
    }

    public void removeOnFunDeviceListener(OnFunDeviceListener listener) {
        mDeviceListeners.remove(listener);
    }

    public void registerOnFunDeviceOptListener(OnFunDeviceOptListener listener) {
        if (!mOptListeners.contains(listener)) {
            mOptListeners.add(listener);
        }
    }

    public void removeOnFunDeviceOptListener(OnFunDeviceOptListener listener) {
        mOptListeners.remove(listener);
    }

    public FunDevice findDeviceById(int id) {
        for (FunDevice dev : mDevices) {
            if (dev.getId() == id) {
                return dev;
            }
        }
        return null;
    }

    /**
     * Returns the first device whose serial equals sn, or null if there is none.
     */
    public FunDevice findDeviceBySn(String sn) {
        for (FunDevice dev : mDevices) {
            if (dev.getDevSn().equals(sn)) {
                return dev;
            }
        }
        return null;
    }

    /**
     * The record is stored before the SDK call uses the returned number, so even a fast result can
     * find it. For example, after three requests mSeq is 3 and the next request gets 4.
     */
    private int newRequest(FunDevice device, String name) {
        Request request = new Request();
        request.device = device;
        request.name = name;
        mRequests.put(++mSeq, request);
        return mSeq;
    }

    /** 查询设备是否在线（没有这台设备时先建立），结果到 onDeviceStatusChanged。 */
    public void requestDeviceStatus(FunDevType type, String devSn) {
        // Creating the device here is what lets the later state result, matched by serial, find
        // it; the socket type gets a FunDeviceSocket.
        if (findDeviceBySn(devSn) == null) {
            FunDevice dev = type == FunDevType.EE_DEV_INTELLIGENTSOCKET ? new FunDeviceSocket() : new FunDevice();
            dev.devSn = devSn;
            dev.devType = type;
            mDevices.add(dev);
        }
        // No Request is recorded for this call; its result is routed by serial in OnFunSDKResult.
        FunSDK.SysGetDevState(userId(), devSn, 0);
    }

    /** 用保存的密码登录设备。 */
    public void requestDeviceLogin(FunDevice dev) {
        // The user name is fixed as admin, and a serial with no saved password sends the empty
        // string.
        FunSDK.DevLogin(userId(), dev.getDevSn(), "admin",
                FunDevicePassword.getInstance().getDevicePassword(dev.getDevSn()), newRequest(dev, null));
    }

    public void requestGetDevChnName(FunDevice dev) {
        FunSDK.DevGetChnName(userId(), dev.getDevSn(), newRequest(dev, null));
    }

    /** 取全局配置。 */
    public void requestDeviceConfig(FunDevice dev, String name) {
        requestDeviceConfig(dev, name, -1);
    }

    /** 取通道配置（channel 为 -1 时是全局配置）。 */
    public void requestDeviceConfig(FunDevice dev, String name, int channel) {
        // A null device makes no request, so no callback follows.
        if (dev == null) {
            return;
        }
        FunSDK.DevGetConfig(userId(), dev.getDevSn(), name, channel, newRequest(dev, name));
    }

    public void requestDeviceSetConfig(FunDevice dev, BaseConfig config) {
        String name = config.getConfigName();
        // Names listed in DeviceConfigKeys.CHANNEL_CONFIGS are sent for the device's current
        // channel; all other names go out as global (-1).
        int channel = contains(DeviceConfigKeys.CHANNEL_CONFIGS, name) ? dev.CurrChannel : -1;
        FunSDK.DevSetConfig(userId(), dev.getDevSn(), name, channel, config.toJson(), newRequest(dev, name));
    }

    /** 设备命令；"ChannelTitle" 的结果按取配置成功/失败回报，其他按操作回报。 */
    public void requestDeviceCmdGeneral(FunDevice dev, BaseConfig cmd) {
        // The command name also becomes the request name, which the result switch checks for
        // ChannelTitle.
        FunSDK.DevCmd(userId(), dev.getDevSn(), cmd.getConfigName(), cmd.toJson(), newRequest(dev, cmd.getConfigName()));
    }

    /** 通道标题点阵，结果按操作 "TitleDot" 回报。 */
    public void requestDeviceTitleDot(FunDevice dev, SDK_TitleDot titleDot) {
        // Always targets the current channel; the request name TitleDot makes the result arrive as
        // an option result.
        FunSDK.DevSetTitleDot(userId(), dev.getDevSn(), dev.CurrChannel, titleDot.st_0_width, titleDot.st_1_height,
                titleDot.st_3_pDotBuf, newRequest(dev, "TitleDot"));
    }

    /** 设备存储卡上的文件，fileType 如 "jpg" 或 "h264;mp4"。 */
    public void requestDeviceFileList(FunDevice dev, String fileType) {
        FunSDK.DevFindFile(userId(), dev.getDevSn(), fileType, newRequest(dev, fileType));
    }

    /** 设备的报警列表（报警图片下载到临时截图文件夹）。 */
    public void requestDeviceAlarmList(String devSn, OnFunDeviceAlarmListener listener) {
        // There is no device object; the serial is kept as the name and handed back to the
        // listener.
        int seq = newRequest(null, devSn);
        // The listener is attached before the SDK call is made, so the result always finds it.
        mRequests.get(seq).alarmListener = listener;
        FunSDK.DevGetAlarmList(userId(), devSn, FunPath.getCapturePath(), seq);
    }

    private static boolean contains(String[] names, String name) {
        for (String n : names) {
            if (n.equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Messages with what 5009 are routed by serial, not by sequence, and results for unknown
        // serials are dropped. arg1 > 0 counts as online, so 1 means online, while 0 or -1 means
        // offline and logged out.
        if (msg.what == 5009) {
            FunDevice dev = findDeviceBySn(msgContent.str);
            if (dev != null) {
                dev.devStatus = msg.arg1 > 0 ? FunDevStatus.STATUS_ONLINE : FunDevStatus.STATUS_OFFLINE;
                if (msg.arg1 <= 0) {
                    dev.setLogin(false);
                }
                for (OnFunDeviceListener listener : new ArrayList<>(mDeviceListeners)) {
                    listener.onDeviceStatusChanged(dev);
                }
            }
            return 0;
        }
        // Removing the record first means each sequence number is delivered once; a repeat result,
        // or one from before init, is ignored.
        Request request = mRequests.remove(msgContent.seq);
        if (request == null) {
            return 0;
        }
        FunDevice dev = request.device;
        int err = msg.arg1;
        // Decoded with the default charset; null when the result carries no payload.
        String data = msgContent.pData == null ? null : new String(msgContent.pData);
        List<OnFunDeviceOptListener> listeners = new ArrayList<>(mOptListeners);
        try {
            switch (msg.what) {
                case 5101: // 登录
                    // Login state follows err, and a success also marks the device online.
                    dev.setLogin(err == 0);
                    if (err == 0) {
                        dev.devStatus = FunDevStatus.STATUS_ONLINE;
                    }
                    for (OnFunDeviceOptListener listener : listeners) {
                        if (err == 0) {
                            listener.onDeviceLoginSuccess(dev);
                        } else {
                            listener.onDeviceLoginFailed(dev, err);
                        }
                    }
                    break;
                case 5102: // 取配置
                    if (err == 0) {
                        // parse picks the config class by name. If the text cannot be parsed, the
                        // JSONException skips the listener loop below, so no callback is sent for
                        // this request.
                        BaseConfig config = BaseConfig.parse(request.name, data);
                        dev.setConfig(config);
                        if ("SystemInfo".equals(request.name)) {
                            // For SystemInfo, the reply's ptz boolean sets PTZ support, and a
                            // missing key means false.
                            dev.setSupportPTZ(config.getJson().optBoolean("ptz"));
                        }
                    }
                    for (OnFunDeviceOptListener listener : listeners) {
                        if (err == 0) {
                            listener.onDeviceGetConfigSuccess(dev, request.name, msgContent.seq);
                        } else {
                            listener.onDeviceGetConfigFailed(dev, err);
                        }
                    }
                    break;
                case 5103: // 设置配置
                    for (OnFunDeviceOptListener listener : listeners) {
                        if (err == 0) {
                            listener.onDeviceSetConfigSuccess(dev, request.name);
                        } else {
                            listener.onDeviceSetConfigFailed(dev, request.name, err);
                        }
                    }
                    break;
                case 5104: // 命令
                case 5106: // 标题点阵
                    // A command named ChannelTitle is reported through the config callbacks, so
                    // success calls onDeviceGetConfigSuccess(dev, "ChannelTitle", seq). Other
                    // names, such as TitleDot, go to the option callbacks.
                    boolean title = "ChannelTitle".equals(request.name);
                    for (OnFunDeviceOptListener listener : listeners) {
                        if (title && err == 0) {
                            listener.onDeviceGetConfigSuccess(dev, request.name, msgContent.seq);
                        } else if (title) {
                            listener.onDeviceGetConfigFailed(dev, err);
                        } else if (err == 0) {
                            listener.onDeviceOptionSuccess(dev, request.name);
                        } else {
                            listener.onDeviceOptionFailed(dev, request.name, err);
                        }
                    }
                    break;
                case 5105: // 通道名称
                    if (err == 0) {
                        // The channel count comes from the length of names and the device name
                        // from its first entry, which is empty if the array is empty. This case
                        // updates the device only.
                        JSONArray names = new JSONObject(data).getJSONArray("names");
                        dev.channel = new FunDevChannel(names.length());
                        dev.devName = names.optString(0);
                    }
                    break;
                case 5120: // 文件列表
                    if (err == 0) {
                        JSONArray list = new JSONArray(data);
                        H264_DVR_FILE_DATA[] files = new H264_DVR_FILE_DATA[list.length()];
                        for (int i = 0; i < files.length; i++) {
                            JSONObject entry = list.getJSONObject(i);
                            files[i] = new H264_DVR_FILE_DATA();
                            // Every entry needs name, or getString throws; begin and size default
                            // to empty and 0.
                            files[i].fileName = entry.getString("name");
                            files[i].beginTime = entry.optString("begin");
                            files[i].size = entry.optInt("size");
                        }
                        for (OnFunDeviceOptListener listener : listeners) {
                            listener.onDeviceFileListChanged(dev, files);
                        }
                    } else {
                        for (OnFunDeviceOptListener listener : listeners) {
                            listener.onDeviceFileListGetFailed(dev);
                        }
                    }
                    break;
                case 5121: // 报警列表
                    if (err == 0) {
                        JSONArray list = new JSONArray(data);
                        List<AlarmInfo> infos = new ArrayList<>();
                        for (int i = 0; i < list.length(); i++) {
                            infos.add(new AlarmInfo(list.getJSONObject(i)));
                        }
                        // The listener receives the serial stored as the request name, which is
                        // the devSn passed to requestDeviceAlarmList.
                        request.alarmListener.onDeviceAlarmReceived(request.name, infos);
                    } else {
                        request.alarmListener.onDeviceAlarmFailed(request.name, err);
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // The record is already removed at this point, so a malformed payload leaves its
            // request without any callback.
            e.printStackTrace();
        }
        return 0;
    }
}
