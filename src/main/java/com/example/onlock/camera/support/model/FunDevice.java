/*
 * A device record. Public fields hold the serial, name, address, type, status and current channel,
 * while login, PTZ support and fetched configs sit behind accessors. Each instance gets a
 * process-wide id from a shared counter. Configs are cached under their config name, so setConfig
 * replaces an earlier one with the same name and invalidConfig forces the next read to go back to
 * the device.
 */
package com.example.onlock.camera.support.model;

import com.example.onlock.camera.support.config.BaseConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 一台设备：序列号、类型、状态、登录情况和取到的配置。
 */
public class FunDevice {
    /**
     * Next id to hand out; it starts at 1, so the first device built gets id 1 and the second gets
     * 2.
     */
    private static int sNextId = 1;

    private final int id;
    public String devSn;
    public String devName;
    public String devIp;
    public FunDevType devType;
    public FunDevStatus devStatus = FunDevStatus.STATUS_UNKNOWN;
    public int CurrChannel = 0;
    /** 远程设备按序列号访问；本地（设备热点）按网关地址访问。 */
    public boolean isRemote = true;
    /** 通道信息，取得通道名称之前为 null。 */
    public FunDevChannel channel;
    boolean login;
    boolean supportPTZ;
    private final Map<String, BaseConfig> configs = new HashMap<>();

    public FunDevice() {
        // The class lock keeps two devices built on different threads from taking the same counter
        // value.
        synchronized (FunDevice.class) {
            id = sNextId++;
        }
    }

    public int getId() {
        return id;
    }

    public String getDevSn() {
        return devSn;
    }

    public String getDevName() {
        return devName;
    }

    public String getDevIP() {
        return devIp;
    }

    public boolean hasLogin() {
        return login;
    }

    public boolean hasConnected() {
        // Connected needs both a login and STATUS_ONLINE; either one alone returns false.
        return login && devStatus == FunDevStatus.STATUS_ONLINE;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public boolean isSupportPTZ() {
        return supportPTZ;
    }

    public void setSupportPTZ(boolean supportPTZ) {
        this.supportPTZ = supportPTZ;
    }

    /** 取到的配置，没有取过或已作废时为 null。 */
    public BaseConfig getConfig(String name) {
        return configs.get(name);
    }

    public void setConfig(BaseConfig config) {
        // Keyed by getConfigName, so two configs with the same name cannot both be kept.
        configs.put(config.getConfigName(), config);
    }

    /** 作废一项配置，下次要重新向设备取。 */
    public void invalidConfig(String name) {
        configs.remove(name);
    }
}
