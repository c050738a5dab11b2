// Stand-in for the IP cameras that the camera maker's SDK reaches: the cameras the server stand-in seeds (by
// dev_mac, see stubs/server/.../lock-server-data.json), each with its own state (online, password, configs, channel title, files on its
// card, alarms, light, talk). FunSDK's stand-in works on these; FunSDK.Init seeds them anew.
package com.lib;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInCameras {

    /** 设备存储卡上的一个文件。 */
    public static class FileEntry {
        public final String name;
        public final int sizeKb;

        FileEntry(String name, int sizeKb) {
            this.name = name;
            this.sizeKb = sizeKb;
        }
    }

    /** 设备的一条报警（云端保存）。 */
    public static class Alarm {
        public final String time;
        public final String event;
        public final String status;
        public final boolean hasPicture;

        public Alarm(String time, String event, String status, boolean hasPicture) {
            this.time = time;
            this.event = event;
            this.status = status;
            this.hasPicture = hasPicture;
        }
    }

    public static class Camera {
        public final String sn;
        public String password;
        public boolean online;
        public boolean ptz;
        public boolean fishEye;
        /** 主码流（高清）可用；否则请求主码流失败，码 -210008。 */
        public boolean mainStream = true;
        public boolean light;
        /** 在手机所在的局域网内（报警走局域网）；否则报警走云端推送。 */
        public boolean lan;
        /** 配置：全局的以名字为键，通道的以 "名字.通道号" 为键，值为 JSON 文本。 */
        public final Map<String, String> configs = new HashMap<>();
        public final List<String> channelNames = new ArrayList<>();
        public byte[] titleDot;
        public int titleDotWidth;
        public int titleDotHeight;
        public final List<FileEntry> files = new ArrayList<>();
        public final List<Alarm> alarms = new ArrayList<>();
        public boolean loggedIn;
        public boolean talking;
        public long talkBytes;

        Camera(String sn, String password, boolean online) {
            this.sn = sn;
            this.password = password;
            this.online = online;
        }

        /** 上线或掉线；掉线时登录失效，正在播放它的画面收到中断。 */
        public void setOnline(boolean online) {
            this.online = online;
            if (!online) {
                loggedIn = false;
                talking = false;
                FunSDK.cameraLost(sn);
            }
        }

        /** 设备报警（如移动侦测）：记入报警列表并推送。 */
        public void raiseAlarm(Alarm alarm) {
            FunSDK.raiseAlarm(this, alarm);
        }

        /** 写一张这台设备“看到”的画面（纯色，颜色由序列号而来），JPEG。 */
        boolean writePicture(String path) {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(sn.hashCode() & 0xff, (sn.hashCode() >> 8) & 0xff, 0x80));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    private static final Map<String, Camera> cameras = new LinkedHashMap<>();

    static {
        seed();
    }

    /** 按序列号（dev_mac）找设备；不认识的为 null。 */
    public static Camera get(String sn) {
        return sn == null ? null : cameras.get(sn);
    }

    static synchronized void seed() {
        // Reseeding builds new Camera objects, so every earlier change is dropped (password,
        // online flag, alarms). A Camera reference taken before the reseed keeps pointing at the
        // old object.
        cameras.clear();
        add("a1b2c3d4e5f60001", "cam001", true, "大门", true, false);
        add("a1b2c3d4e5f60002", "cam002", true, "仓库", false, true);
        add("a1b2c3d4e5f60003", "cam003new", true, "机房", false, false);
        add("a1b2c3d4e5f60004", "cam004", false, "停车场", false, false);
    }

    private static void add(String sn, String password, boolean online, String title, boolean ptz, boolean fishEye) {
        Camera camera = new Camera(sn, password, online);
        camera.ptz = ptz;
        camera.fishEye = fishEye;
        camera.channelNames.add(title);
        camera.configs.put("SystemInfo", "{\"serialNo\":\"" + sn + "\",\"channels\":1,\"ptz\":" + ptz
                + ",\"fishEye\":" + fishEye + ",\"model\":\"IPC\"}");
        camera.configs.put("Simplify.Encode", "{\"resolution\":\"1080P\",\"fps\":25,\"subResolution\":\"D1\"}");
        camera.configs.put("fVideo.OsdLogo.0", "{\"enable\":false,\"text\":\"\"}");
        camera.configs.put("Camera.Param.0", "{\"mirror\":false,\"flip\":false}");
        camera.configs.put("Camera.ParamEx.0", "{\"wideDynamic\":false}");
        camera.configs.put("AVEnc.VideoWidget.0", "{\"channelTitle\":\"" + title
                + "\",\"channelTitleShow\":true,\"timeTitleShow\":true}");
        if (ptz) {
            camera.configs.put("Uart.PTZPreset.0", "{\"presets\":[{\"id\":1,\"name\":\"门口\"}]}");
        }
        camera.files.add(new FileEntry("20240105080000.jpg", 180));
        camera.files.add(new FileEntry("20240105093000.jpg", 176));
        camera.files.add(new FileEntry("20240105080000.h264", 20480));
        camera.files.add(new FileEntry("20240106101500.jpg", 181));
        camera.files.add(new FileEntry("20240106120000.mp4", 30720));
        camera.alarms.add(new Alarm("2024-01-06 12:00:05", "移动侦测", "未处理", true));
        camera.alarms.add(new Alarm("2024-01-05 08:30:00", "视频遮挡", "已处理", false));
        cameras.put(sn, camera);
    }
}
