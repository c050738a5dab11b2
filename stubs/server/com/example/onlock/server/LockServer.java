package com.example.onlock.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 替身：App 的锁具管理服务器（http://ip:port/azy/app/...，JSON over POST，另有四个网页和取时间的 "/"）。
 * JDK HttpServer + gson，数据在内存里（LockData，由 lock-server-data.json 播种），每个请求按其内容
 * 查找、过滤、分页、插入、修改、校验。应答都带小写的 authorization 令牌头和 Cache-Control: no-cache。
 * 用法：LockServer.start(0) 取空闲端口；port()；data()；stop()。单独运行：main(端口)。
 */
public class LockServer {
    private static final String BASE = "/azy/app/";
    private final HttpServer http;
    private final LockData data;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private int nextImage = 1;

    private LockServer(InetSocketAddress address) throws IOException {
        data = LockData.load(System.currentTimeMillis());
        http = HttpServer.create(address, 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** 在本机回环地址上启动，port 为 0 时取一个空闲端口 */
    public static LockServer start(int port) {
        try {
            return new LockServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public LockData data() {
        return data;
    }

    public void stop() {
        http.stop(0);
    }

    /** 单独运行：java ... com.example.onlock.server.LockServer [端口，默认 8080]，监听所有网卡 */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        LockServer server = new LockServer(new InetSocketAddress(port));
        System.out.println("Lock server stand-in on port " + server.port() + " (users: admin, worker, stopped)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            String token = exchange.getRequestHeaders().getFirst("authorization");
            if (path.equals("/") && method.equals("GET")) {
                reply(exchange, 200, "text/plain", "OnLock lock server", token);
            } else if (!path.startsWith(BASE)) {
                reply(exchange, 404, "text/plain", "not found", token);
            } else if (method.equals("GET")) {
                String html;
                synchronized (data) {
                    html = LockPages.page(data, path.substring(BASE.length()));
                }
                reply(exchange, html == null ? 404 : 200, "text/html", html == null ? "not found" : html, token);
            } else if (method.equals("POST")) {
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonElement parsed = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                Object answer;
                synchronized (data) {
                    answer = api(path.substring(BASE.length()), parsed.getAsJsonObject());
                    if (answer instanceof LoginAnswer) {
                        token = ((LoginAnswer) answer).token;
                        answer = ((LoginAnswer) answer).body;
                    }
                }
                if (answer == null) {
                    reply(exchange, 404, "text/plain", "not found", token);
                } else {
                    reply(exchange, 200, "application/json", gson.toJson(answer), token);
                }
            } else {
                reply(exchange, 405, "text/plain", "method not allowed", token);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e), null);
        }
    }

    private void reply(HttpExchange exchange, int status, String type, String body, String token) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // HttpServer 自己加 Date 头（"/" 靠它给出服务器时间）；头名被它规整为首字母大写（Authorization）
        // 令牌：登录时新发，其余沿用请求带来的，没有就新发一个（十六进制，不含逗号）
        exchange.getResponseHeaders().set("authorization", token == null || token.isEmpty() ? newToken() : token);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String newToken() {
        return String.format("%032x", new java.math.BigInteger(128, random));
    }

    private static final class LoginAnswer {
        final Object body;
        final String token;

        LoginAnswer(Object body, String token) {
            this.body = body;
            this.token = token;
        }
    }

    // ---- the 27 endpoints ----

    private Object api(String name, JsonObject in) {
        switch (name) {
            case "user/login": return login(in);
            case "user/mPassword": return changePassword(in);
            case "appUpdate.json": return map("android", data.version);
            case "keys/findKeys": return findKeys(in);
            case "locks/findLocks": return findLocks(in);
            case "locks/updateLocks": return updateLocks(in);
            case "locks/updateMap": return updateMap(in);
            case "locks/lockMap": return lockMap();
            case "locks/locksName": return locksName(in);
            case "task/findTask": return findTask(in);
            case "task/uncheckedTask": return uncheckedTask(in);
            case "task/examineTask": return examineTask(in);
            case "task/checkNumber": return checkNumber(in);
            case "task/downloadTask": return downloadTask(in);
            case "task/insertTask": return insertTask(in);
            case "task/upload_task_img": return uploadImage(in);
            case "task_type/findTaskType": return map("task_type", data.taskTypes);
            case "logs/findLogs": return findLogs(in, false);
            case "logs/findByLockId": return findLogs(in, true);
            case "logs/insertListLogs": return insertLogs(in);
            case "area/select_all_area": return map("message", 1, "area", data.areas);
            case "camera/select_camera": return selectCamera(in);
            case "camera/add_camera": return addCamera(in);
            case "camera/update_camera": return updateCamera(in);
            case "camera/delete_camera": return deleteCamera(in);
            case "message/send_opendoor_message": return sendOpenDoorMessage(in);
            case "message/check_opendoor_message_code": return checkOpenDoorCode(in);
            default: return null;
        }
    }

    private Object login(JsonObject in) {
        LockData.User u = data.userByNumber(getString(in, "user_number"));
        if (u == null || !u.user_password.equals(getString(in, "user_password"))) {
            return map("message", 0);
        }
        if ("停用".equals(u.user_status)) {
            return map("message", 2);
        }
        u.token = newToken();
        Map<String, Object> user = map("user_id", u.user_id, "user_number", u.user_number, "user_name", u.user_name,
                "dp_name", u.dp_name, "user_duty", u.user_duty, "user_phone", u.user_phone,
                "user_status", u.user_status, "ug_id", u.ug_id, "open_all_door_flag", u.open_all_door_flag);
        return new LoginAnswer(map("message", 1, "user", user, "funcs", u.funcs), u.token);
    }

    private Object changePassword(JsonObject in) {
        LockData.User u = data.user(getInt(in, "user_id"));
        if (u == null || !u.user_password.equals(getString(in, "user_password")) || !in.has("new_password")) {
            return map("message", 0);
        }
        u.user_password = getString(in, "new_password");
        return map("message", 1);
    }

    private Object findKeys(JsonObject in) {
        int userId = getInt(in, "user_id");
        List<Object> list = new ArrayList<>();
        for (LockData.Key k : data.keys) {
            if (k.user_id == userId) {
                LockData.User u = data.user(k.user_id);
                list.add(map("keys_id", k.keys_id, "user_id", k.user_id, "keys_number", k.keys_number,
                        "keys_name", k.keys_name, "keys_status", k.keys_status, "keys_code", k.keys_code,
                        "keys_zjm", k.keys_zjm, "keys_comment", k.keys_comment, "user_name", u == null ? "" : u.user_name));
            }
        }
        return map("keys", list);
    }

    /** 按名称（包含）和区域编码（前缀）过滤，再分页 */
    private Object findLocks(JsonObject in) {
        String name = getString(in, "locks_name");
        String area = getString(in, "area_code");
        List<Object> list = new ArrayList<>();
        for (LockData.Lock l : data.locks) {
            boolean nameOk = name == null || name.isEmpty() || l.locks_name.contains(name) || l.locks_code.contains(name);
            boolean areaOk = area == null || area.isEmpty() || area.equals("0") || l.area_code.startsWith(area);
            if (nameOk && areaOk) {
                list.add(lock(l));
            }
        }
        return map("locks", page(list, in));
    }

    private Map<String, Object> lock(LockData.Lock l) {
        List<Object> cores = new ArrayList<>();
        for (LockData.Core c : l.lockInfo) {
            cores.add(map("unique_id", c.unique_id, "lock_core_name", c.lock_core_name));
        }
        return map("locks_id", l.locks_id, "locks_code", l.locks_code, "locks_name", l.locks_name,
                "locks_status", l.status(), "locks_bluetooth", l.locks_bluetooth, "locks_type", l.locks_type,
                "type_code", l.type_code, "area_code", l.area_code, "area_name", data.areaName(l.area_code),
                "locks_comment", l.locks_comment, "lockId", l.lockId(), "lockInfo", cores);
    }

    /** 编码：给锁具写入（或换掉同名的）锁芯 */
    private Object updateLocks(JsonObject in) {
        LockData.Lock l = data.lock(getInt(in, "locks_id"));
        String unique = getString(in, "unique_id");
        String coreName = getString(in, "lock_core_name");
        if (l == null || unique == null || unique.isEmpty() || data.user(getInt(in, "user_id")) == null) {
            return map("message", 0);
        }
        LockData.Lock owner = data.lockByUnique(unique);
        if (owner != null && owner != l) {
            return map("message", 0);
        }
        l.lockInfo.removeIf(c -> c.unique_id.equalsIgnoreCase(unique)
                || (coreName != null && coreName.equals(c.lock_core_name)));
        LockData.Core core = new LockData.Core();
        int max = 0;
        for (LockData.Lock each : data.locks) {
            for (LockData.Core c : each.lockInfo) {
                max = Math.max(max, c.id);
            }
        }
        core.id = max + 1;
        core.unique_id = unique;
        core.lock_core_name = coreName;
        l.lockInfo.add(core);
        if (in.has("type_code")) {
            l.type_code = getString(in, "type_code");
        }
        return map("message", 1);
    }

    private Object updateMap(JsonObject in) {
        LockData.Lock l = data.lock(getInt(in, "locks_id"));
        if (l == null || !in.has("latitude") || !in.has("longitude")) {
            return map("message", 0);
        }
        l.latitude = in.get("latitude").getAsDouble();
        l.longitude = in.get("longitude").getAsDouble();
        return map("message", 1);
    }

    private Object lockMap() {
        List<Object> list = new ArrayList<>();
        for (LockData.Lock l : data.locks) {
            if (l.latitude != 0 || l.longitude != 0) {
                list.add(map("latitude", l.latitude, "longitude", l.longitude, "locks_name", l.locks_name,
                        "area_name", data.areaName(l.area_code)));
            }
        }
        return map("message", 1, "lockMap", list);
    }

    private Object locksName(JsonObject in) {
        String id = getString(in, "lockId");
        LockData.Lock l = id == null ? null : data.lockByUnique(id);
        if (l == null) {
            return map("message", 0);
        }
        return map("message", 1, "locks", map("locks_name", l.locks_name, "area_name", data.areaName(l.area_code)));
    }

    /** 用户的任务：task_bluetooth 为 1/2 时按种类过滤（0 为全部），有 task_type_id 时按类型过滤，有 page 时分页；新的在前 */
    private Object findTask(JsonObject in) {
        int userId = getInt(in, "user_id");
        int kind = getInt(in, "task_bluetooth");
        Integer type = in.has("task_type_id") ? getInt(in, "task_type_id") : null;
        List<Object> list = new ArrayList<>();
        for (int i = data.tasks.size() - 1; i >= 0; i--) {
            LockData.Task t = data.tasks.get(i);
            if (t.user_id == userId && (kind == 0 || t.task_bluetooth == kind)
                    && (type == null || t.task_type_id == type)) {
                list.add(task(t));
            }
        }
        return map("message", 1, "tasks", page(list, in));
    }

    /** 待审核的任务（只给有 examine_task 权限的用户） */
    private Object uncheckedTask(JsonObject in) {
        LockData.User u = data.user(getInt(in, "user_id"));
        List<Object> list = new ArrayList<>();
        if (u != null && u.funcs.contains("examine_task")) {
            for (int i = data.tasks.size() - 1; i >= 0; i--) {
                if (data.tasks.get(i).task_status == 1) {
                    list.add(task(data.tasks.get(i)));
                }
            }
        }
        return map("message", 1, "task", list);
    }

    private Map<String, Object> task(LockData.Task t) {
        LockData.User u = data.user(t.user_id);
        LockData.Key k = data.key(t.keys_id);
        LockData.TaskType type = data.taskType(t.task_type_id);
        List<Object> locks0 = new ArrayList<>();
        List<Object> locks1 = new ArrayList<>();
        for (int i = 0; i < t.locks.size(); i++) {
            LockData.Lock l = data.lock(t.locks.get(i));
            if (l == null) {
                continue;
            }
            List<Object> cores = new ArrayList<>();
            for (LockData.Core c : l.lockInfo) {
                cores.add(map("id", c.id, "locks_id", l.locks_id, "lock_core_name", c.lock_core_name, "unique_id", c.unique_id));
            }
            locks0.add(map("task_id", t.task_id, "lockid", l.lockId(), "type", 0, "locks_id", l.locks_id,
                    "sort_index", i + 1, "locks_name", l.locks_name, "lockInfo", cores));
            if (t.task_type_id == 2) {
                locks1.add(map("task_id", t.task_id, "lockid", l.lockId(), "type", 1, "locks_id", l.locks_id,
                        "sort_index", i + 1, "locks_name", l.locks_name, "lockInfo", cores));
            }
        }
        List<Object> times = new ArrayList<>();
        for (LockData.Slot s : t.slots) {
            times.add(map("start_time", s.start_time, "end_time", s.end_time));
        }
        return map("task_id", t.task_id, "task_type_name", type == null ? "" : type.task_type_name,
                "task_name", t.task_name, "task_createtime", t.task_createtime,
                "user_name", u == null ? "" : u.user_name, "task_status", t.task_status,
                "task_bluetooth", t.task_bluetooth, "kl_type_id", 0, "keys_name", k == null ? "" : k.keys_name,
                "dp_name", u == null ? "" : u.dp_name, "keys_code", k == null ? "" : k.keys_code,
                "locks_status", t.locks_status, "sort_index", t.sort_index, "task_number", t.task_number,
                "task_type_id", t.task_type_id, "task_locks_0", locks0, "task_locks_1", locks1, "task_time", times);
    }

    /** 审核通过：待审核(1) -> 未下发(2) */
    private Object examineTask(JsonObject in) {
        LockData.Task t = data.task(getInt(in, "task_id"));
        if (t == null || t.task_status != 1) {
            return map("message", 0);
        }
        t.task_status = 2;
        return map("message", 1);
    }

    /** 命令号与任务的一致为 1 */
    private Object checkNumber(JsonObject in) {
        LockData.Task t = data.task(getInt(in, "task_id"));
        String number = getString(in, "task_number");
        return map("message", t != null && t.task_number.equals(number == null ? null : number.trim()) ? 1 : 0);
    }

    /** 下发：已审核的任务 -> 已下发(3) */
    private Object downloadTask(JsonObject in) {
        LockData.Task t = data.task(getInt(in, "task_id"));
        if (t == null || t.task_status == 1) {
            return map("message", 0);
        }
        t.task_status = 3;
        return map("message", 1);
    }

    /** 申请任务：钥匙任务，待审核，task_areaOrlocks 为逗号分隔的锁具编号 */
    private Object insertTask(JsonObject in) {
        LockData.User u = data.user(getInt(in, "task_user_id"));
        LockData.Key k = data.key(getInt(in, "task_keys_id"));
        LockData.TaskType type = data.taskType(getInt(in, "task_type_id"));
        String name = getString(in, "task_name");
        String begin = getString(in, "task_begin1");
        String end = getString(in, "task_end1");
        List<Integer> locks = new ArrayList<>();
        String codes = getString(in, "task_areaOrlocks");
        for (String code : codes == null ? new String[0] : codes.split(",")) {
            LockData.Lock l = data.lockByCode(code.trim());
            if (l != null) {
                locks.add(l.locks_id);
            }
        }
        if (u == null || k == null || type == null || name == null || name.isEmpty() || locks.isEmpty()
                || !validTime(begin) || !validTime(end) || begin.compareTo(end) >= 0) {
            return map("message", 0);
        }
        LockData.Task t = new LockData.Task();
        int max = 0;
        for (LockData.Task each : data.tasks) {
            max = Math.max(max, each.task_id);
        }
        t.task_id = max + 1;
        t.task_type_id = type.task_type_id;
        t.task_name = name;
        t.task_createtime = validTime(getString(in, "task_createtime")) ? getString(in, "task_createtime") : data.time(0);
        t.user_id = u.user_id;
        t.task_status = 1;
        t.task_bluetooth = 2;
        t.keys_id = k.keys_id;
        t.task_number = String.valueOf(100000 + random.nextInt(900000));
        t.create_ug_id = getInt(in, "create_ug_id");
        t.locks = locks;
        LockData.Slot s = new LockData.Slot();
        s.start_time = begin;
        s.end_time = end;
        t.slots.add(s);
        data.tasks.add(t);
        return map("message", 1);
    }

    private static boolean validTime(String time) {
        if (time == null) {
            return false;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(LockData.TIME_FORMAT);
            format.setLenient(false);
            return format.format(format.parse(time)).equals(time);
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    private Object uploadImage(JsonObject in) {
        String photo = getString(in, "photo");
        byte[] bytes;
        try {
            bytes = photo == null ? null : Base64.getMimeDecoder().decode(photo);
        } catch (IllegalArgumentException e) {
            bytes = null;
        }
        if (bytes == null || bytes.length == 0) {
            return map("message", 0);
        }
        String fileName = "task_img_" + (nextImage++) + ".jpg";
        data.images.put(fileName, bytes);
        return map("message", 1, "file_name", fileName);
    }

    /** 用户的日志（byLock 时只取该锁具的），新的在前，分页 */
    private Object findLogs(JsonObject in, boolean byLock) {
        int userId = getInt(in, "user_id");
        int lockId = getInt(in, "locks_id");
        List<Object> list = new ArrayList<>();
        for (int i = data.logs.size() - 1; i >= 0; i--) {
            LockData.Log log = data.logs.get(i);
            if (log.user_id == userId && (!byLock || log.locks_id == lockId)) {
                LockData.User u = data.user(log.user_id);
                LockData.Key k = log.keys_code == null ? null : data.keyByCode(log.keys_code);
                LockData.Lock l = data.lock(log.locks_id);
                list.add(map("logs_id", log.logs_id, "operation_time", log.operation_time,
                        "logs_user_name", u == null ? "" : u.user_name, "logs_task_type", log.logs_task_type,
                        "logs_keys_name", k == null ? "" : k.keys_name,
                        "logs_locks_name", l == null ? log.lockId : l.locks_name, "logs_status", log.logs_status,
                        "logs_upload_time", log.logs_upload_time, "user_id", log.user_id));
            }
        }
        return map("logs", page(list, in));
    }

    /** 离线日志上传：每条按 lockId（锁芯 unique_id）找锁具 */
    private Object insertLogs(JsonObject in) {
        if (!in.has("logs") || !in.get("logs").isJsonArray()) {
            return map("message", 0);
        }
        int max = 0;
        for (LockData.Log each : data.logs) {
            max = Math.max(max, each.logs_id);
        }
        for (JsonElement element : in.getAsJsonArray("logs")) {
            JsonObject item = element.getAsJsonObject();
            LockData.Log log = new LockData.Log();
            log.logs_id = ++max;
            log.user_id = getInt(item, "user_id");
            log.keys_code = getString(item, "keys_code");
            log.lockId = getString(item, "lockId");
            LockData.Lock l = log.lockId == null ? null : data.lockByUnique(log.lockId);
            log.locks_id = l == null ? 0 : l.locks_id;
            log.logs_task_type = getString(item, "logs_task_type");
            log.logs_status = getString(item, "logs_status");
            log.logs_app = getInt(item, "logs_app");
            log.operation_time = getString(item, "operation_time");
            log.logs_upload_time = data.time((int) ((System.currentTimeMillis() - data.startMillis) / 60000));
            data.logs.add(log);
        }
        return map("message", 1);
    }

    private Map<String, Object> camera(LockData.Camera c) {
        return map("nid", c.nid, "dev_mac", c.dev_mac, "dev_name", c.dev_name, "login_name", c.login_name,
                "login_psw", c.login_psw);
    }

    private Object selectCamera(JsonObject in) {
        int userId = getInt(in, "user_id");
        String nid = getString(in, "nid");
        if (data.user(userId) == null) {
            return map("code", 0);
        }
        List<Object> list = new ArrayList<>();
        for (LockData.Camera c : data.cameras) {
            if (c.user_id == userId && (nid == null || nid.equals(c.nid))) {
                list.add(camera(c));
            }
        }
        return map("code", 1, "cameras", list);
    }

    private Object addCamera(JsonObject in) {
        int userId = getInt(in, "user_id");
        String mac = getString(in, "dev_mac");
        if (data.user(userId) == null || mac == null || mac.isEmpty()) {
            return map("code", 0);
        }
        int max = 0;
        for (LockData.Camera c : data.cameras) {
            if (c.user_id == userId && c.dev_mac.equals(mac)) {
                return map("code", 0);
            }
            max = Math.max(max, Integer.parseInt(c.nid));
        }
        LockData.Camera c = new LockData.Camera();
        c.nid = String.valueOf(max + 1);
        c.user_id = userId;
        c.dev_mac = mac;
        c.dev_name = getString(in, "dev_name");
        c.login_name = getString(in, "login_name");
        c.login_psw = getString(in, "login_psw");
        data.cameras.add(c);
        return map("code", 1);
    }

    private Object updateCamera(JsonObject in) {
        LockData.Camera c = data.camera(getInt(in, "user_id"), String.valueOf(getString(in, "nid")));
        String name = getString(in, "dev_name");
        if (c == null || name == null || name.isEmpty()) {
            return map("code", 0);
        }
        c.dev_name = name;
        return map("code", 1);
    }

    private Object deleteCamera(JsonObject in) {
        LockData.Camera c = data.camera(getInt(in, "user_id"), String.valueOf(getString(in, "nid")));
        if (c == null) {
            return map("code", 0);
        }
        data.cameras.remove(c);
        return map("code", 1);
    }

    /** 发开门验证码（短信在替身里只是记下）：3 无权限，4 无手机号 */
    private Object sendOpenDoorMessage(JsonObject in) {
        LockData.User u = data.user(getInt(in, "user_id"));
        if (u == null) {
            return map("message", 0);
        }
        if (u.open_all_door_flag != 1) {
            return map("message", 3);
        }
        if (u.user_phone == null || u.user_phone.isEmpty()) {
            return map("message", 4);
        }
        data.openDoorCodes.put(u.user_id, String.format("%06d", random.nextInt(1000000)));
        return map("message", 1);
    }

    /** 校验验证码：1 正确（用过即作废），0 错误，4 无权限，5 无手机号 */
    private Object checkOpenDoorCode(JsonObject in) {
        LockData.User u = data.user(getInt(in, "user_id"));
        if (u == null) {
            return map("message", 0);
        }
        if (u.open_all_door_flag != 1) {
            return map("message", 4);
        }
        if (u.user_phone == null || u.user_phone.isEmpty()) {
            return map("message", 5);
        }
        String code = data.openDoorCodes.get(u.user_id);
        if (code == null || !code.equals(getString(in, "code"))) {
            return map("message", 0);
        }
        data.openDoorCodes.remove(u.user_id);
        return map("message", 1);
    }

    // ---- helpers ----

    /** page 从 1 起，每页 pageSize 条；没有 page 时返回全部 */
    private List<Object> page(List<Object> list, JsonObject in) {
        if (!in.has("page")) {
            return list;
        }
        int page = Math.max(1, getInt(in, "page"));
        int from = Math.min(list.size(), (page - 1) * data.pageSize);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + data.pageSize)));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            result.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return result;
    }

    private static String getString(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    private static int getInt(JsonObject json, String key) {
        try {
            return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsInt() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
