/*
 * A typed view of the AVEnc.VideoWidget config that reads and writes the channelTitle key of the
 * inherited JSON; BaseConfig.parse builds it for that name.
 */
package com.example.onlock.camera.support.config;

import org.json.JSONException;

/**
 * 视频叠加配置：通道标题等。
 */
public class AVEncVideoWidget extends BaseConfig {

    public AVEncVideoWidget() {
        super("AVEnc.VideoWidget");
    }

    public String getChannelTitle() {
        // Returns an empty string when the key is missing.
        return json.optString("channelTitle");
    }

    public void setChannelTitle(String title) {
        try {
            json.put("channelTitle", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
