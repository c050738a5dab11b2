package com.example.onlock.server;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 锁具服务器替身的内存数据（用户、钥匙、区域、锁具、任务、日志、摄像头、版本）。
 * 由旁边的 lock-server-data.json 装入；种子里的时间是相对服务器启动时刻的分钟数。
 * 测试可以直接读写这些公开字段（改动前后请用 synchronized (data)）。
 */
public class LockData {
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public int pageSize;
    public Version version;
    public List<TaskType> taskTypes = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Key> keys = new ArrayList<>();
    public List<Area> areas = new ArrayList<>();
    public List<Lock> locks = new ArrayList<>();
    public List<Task> tasks = new ArrayList<>();
    public List<Log> logs = new ArrayList<>();
    public List<Camera> cameras = new ArrayList<>();
    /** 已发出的开门验证码：user_id -> code */
    public Map<Integer, String> openDoorCodes = new HashMap<>();
    /** 上传的任务图片：file_name -> JPEG 字节 */
    public Map<String, byte[]> images = new HashMap<>();
    /** 启动时刻（种子里相对时间的基准） */
    public transient long startMillis;

    public static class Version {
        public double version;
        public int isForced;
        public String message;
    }

    public static class TaskType {
        public int task_type_id;
        public String task_type_name;
    }

    public static class User {
        public int user_id;
        public String user_number;
        /** 存的是 App 发来的摘要 */
        public String user_password;
        public String user_name;
        public String dp_name;
        public String user_duty;
        public String user_phone;
        /** "启用" / "停用" */
        public String user_status;
        public int ug_id;
        public int open_all_door_flag;
        public List<String> funcs = new ArrayList<>();
        /** 最近一次登录发出的令牌 */
        public String token;
    }

    public static class Key {
        public int keys_id;
        public int user_id;
        public String keys_number;
        public String keys_name;
        public String keys_status;
        /** 钥匙的蓝牙地址 */
        public String keys_code;
        public String keys_zjm;
        public String keys_comment;
    }

    /** 三级区域树的一个节点（second_area / third_area 为下级） */
    public static class Area {
        public String area_name;
        public String area_code;
        public List<Area> second_area;
        public List<Area> third_area;
    }

    public static class Core {
        public int id;
        public String lock_core_name;
        /** 锁具 ID（32 位大写十六进制） */
        public String unique_id;
    }

    public static class Lock {
        public int locks_id;
        public String locks_code;
        public String locks_name;
        public int locks_bluetooth;
        public String locks_type;
        public String type_code;
        public String area_code;
        public String locks_comment;
        public double latitude;
        public double longitude;
        /** 锁芯；"未编码" 的锁具没有 */
        public List<Core> lockInfo = new ArrayList<>();

        public String status() {
            return lockInfo.isEmpty() ? "未编码" : "已编码";
        }

        public String lockId() {
            return lockInfo.isEmpty() ? "" : lockInfo.get(0).unique_id;
        }
    }

    public static class Slot {
        /** 种子里的相对分钟数 */
        public int start;
        public int end;
        public String start_time;
        public String end_time;
    }

    public static class Task {
        public int task_id;
        public int task_type_id;
        public String task_name;
        /** 种子里的相对分钟数 */
        public int created;
        public String task_createtime;
        public int user_id;
        /** 1 待审核，2 未下发，3 已下发 */
        public int task_status;
        /** 1 蓝牙锁任务，2 钥匙任务 */
        public int task_bluetooth;
        public int keys_id;
        /** 命令号 */
        public String task_number;
        public int sort_index;
        public int locks_status;
        public int create_ug_id;
        /** 锁具 id，按操作顺序 */
        public List<Integer> locks = new ArrayList<>();
        public List<Slot> slots = new ArrayList<>();
    }

    public static class Log {
        public int logs_id;
        public int user_id;
        public String keys_code;
        public int locks_id;
        /** 上传的锁具 ID（找不到锁具时留作锁名） */
        public String lockId;
        public String logs_task_type;
        public String logs_status;
        public int logs_app;
        /** 种子里的相对分钟数 */
        public int operation;
        public int upload;
        public String operation_time;
        public String logs_upload_time;
    }

    public static class Camera {
        public String nid;
        public int user_id;
        public String dev_mac;
        public String dev_name;
        public String login_name;
        public String login_psw;
    }

    /** 从类路径旁的 lock-server-data.json 装入，并把相对时间换成以 now 为准的时间 */
    public static LockData load(long now) {
        try (InputStream in = LockData.class.getResourceAsStream("lock-server-data.json")) {
            if (in == null) {
                throw new IllegalStateException("lock-server-data.json not on the classpath");
            }
            LockData data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), LockData.class);
            data.startMillis = now;
            for (Task t : data.tasks) {
                t.task_createtime = data.time(t.created);
                for (Slot s : t.slots) {
                    s.start_time = data.time(s.start);
                    s.end_time = data.time(s.end);
                }
            }
            for (Log l : data.logs) {
                l.operation_time = data.time(l.operation);
                l.logs_upload_time = data.time(l.upload);
            }
            return data;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 启动时刻加 minutes 分钟，格式 yyyy-MM-dd HH:mm:ss */
    public String time(int minutes) {
        return new SimpleDateFormat(TIME_FORMAT).format(new Date(startMillis + minutes * 60000L));
    }

    public User user(int id) {
        for (User u : users) {
            if (u.user_id == id) {
                return u;
            }
        }
        return null;
    }

    public User userByNumber(String number) {
        for (User u : users) {
            if (u.user_number.equals(number)) {
                return u;
            }
        }
        return null;
    }

    public Key key(int id) {
        for (Key k : keys) {
            if (k.keys_id == id) {
                return k;
            }
        }
        return null;
    }

    public Key keyByCode(String code) {
        for (Key k : keys) {
            if (k.keys_code.equals(code)) {
                return k;
            }
        }
        return null;
    }

    public Lock lock(int id) {
        for (Lock l : locks) {
            if (l.locks_id == id) {
                return l;
            }
        }
        return null;
    }

    public Lock lockByCode(String code) {
        for (Lock l : locks) {
            if (l.locks_code.equals(code)) {
                return l;
            }
        }
        return null;
    }

    /** 按锁芯的 unique_id 找锁具 */
    public Lock lockByUnique(String uniqueId) {
        for (Lock l : locks) {
            for (Core c : l.lockInfo) {
                if (c.unique_id.equalsIgnoreCase(uniqueId)) {
                    return l;
                }
            }
        }
        return null;
    }

    public Task task(int id) {
        for (Task t : tasks) {
            if (t.task_id == id) {
                return t;
            }
        }
        return null;
    }

    public TaskType taskType(int id) {
        for (TaskType t : taskTypes) {
            if (t.task_type_id == id) {
                return t;
            }
        }
        return null;
    }

    public Camera camera(int userId, String nid) {
        for (Camera c : cameras) {
            if (c.user_id == userId && c.nid.equals(nid)) {
                return c;
            }
        }
        return null;
    }

    /** 区域编码对应的名称（三级树中查找），找不到为 "" */
    public String areaName(String code) {
        String name = findArea(areas, code);
        return name == null ? "" : name;
    }

    private static String findArea(List<Area> list, String code) {
        if (list == null || code == null) {
            return null;
        }
        for (Area a : list) {
            if (code.equals(a.area_code)) {
                return a.area_name;
            }
            String name = findArea(a.second_area != null ? a.second_area : a.third_area, code);
            if (name != null) {
                return name;
            }
        }
        return null;
    }
}
