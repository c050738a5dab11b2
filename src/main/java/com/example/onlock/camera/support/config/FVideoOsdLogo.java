/*
 * Config object named fVideo.OsdLogo that adds nothing beyond the base config.
 */
package com.example.onlock.camera.support.config;

/**
 * 画面角标（OSD 图标）配置。
 */
public class FVideoOsdLogo extends BaseConfig {

    public FVideoOsdLogo() {
        super("fVideo.OsdLogo");
    }
}
