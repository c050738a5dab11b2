/*
 * Builds the ChannelTitle command. setChannelTitle stores the title under the "title" key of the
 * inherited JSON, and a JSON error is only printed.
 */
package com.example.onlock.camera.support.config;

import org.json.JSONException;

/**
 * 改通道标题的命令。
 */
public class ChannelTitle extends BaseConfig {

    public ChannelTitle() {
        super("ChannelTitle");
    }

    public void setChannelTitle(String title) {
        try {
            json.put("title", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
