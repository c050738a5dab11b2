/*
 * Pairs a config or command name with a JSON body. FunSupport sends toJson and rebuilds received
 * configs through parse, which picks AVEncVideoWidget or FVideoOsdLogo by name and otherwise falls
 * back to a plain BaseConfig.
 */
package com.example.onlock.camera.support.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一项设备配置（或命令）：名字加 JSON 内容，按设备的格式收发。
 */
public class BaseConfig {
    private final String configName;
    /**
     * Package-private, so subclasses and parse can edit or replace it; it starts empty, so toJson
     * on a new config gives {}.
     */
    JSONObject json = new JSONObject();

    public BaseConfig(String configName) {
        this.configName = configName;
    }

    public String getConfigName() {
        return configName;
    }

    public JSONObject getJson() {
        return json;
    }

    public String toJson() {
        return json.toString();
    }

    /** 按名字建配置对象并读入设备给的 JSON。 */
    public static BaseConfig parse(String name, String text) throws JSONException {
        BaseConfig config;
        if ("AVEnc.VideoWidget".equals(name)) {
            config = new AVEncVideoWidget();
        } else if ("fVideo.OsdLogo".equals(name)) {
            config = new FVideoOsdLogo();
        } else {
            config = new BaseConfig(name);
        }
        // The parsed object replaces the empty default; text that cannot be parsed throws
        // JSONException back to FunSupport.
        config.json = new JSONObject(text);
        return config;
    }
}
