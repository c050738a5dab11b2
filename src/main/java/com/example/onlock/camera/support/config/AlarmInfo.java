/*
 * One alarm built from a JSON entry of FunSupport's alarm-list result. optString turns missing
 * keys into empty strings, so an alarm without a picture has pic "", which AlarmListActivity
 * checks with StringUtils.isStringNULL.
 */
package com.example.onlock.camera.support.config;

import org.json.JSONObject;

/**
 * 一条设备报警：时间、事件、状态、报警图片地址（可为空）。
 */
public class AlarmInfo {
    private final String time;
    private final String event;
    private final String status;
    private final String pic;

    public AlarmInfo(JSONObject json) {
        time = json.optString("time");
        event = json.optString("event");
        status = json.optString("status");
        pic = json.optString("pic");
    }

    public String getTime() {
        return time;
    }

    public String getEvent() {
        return event;
    }

    public String getStatus() {
        return status;
    }

    public String getPic() {
        return pic;
    }
}
