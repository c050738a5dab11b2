/*
 * Reads the Wi-Fi DHCP gateway and formats it as dotted IPv4 text; FunSupport creates this object
 * lazily and shares it.
 */
package com.example.onlock.camera.support;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

/**
 * 手机连着设备热点时，设备就是 Wi-Fi 网关。
 */
public class DeviceWifiManager {
    private final Context mContext;

    DeviceWifiManager(Context context) {
        mContext = context;
    }

    /** 网关地址，如 "192.168.10.1"；取不到为 null。 */
    public String getGatewayIp() {
        // The application context is used, so no activity is held by this lookup.
        WifiManager wifi = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo info = wifi == null ? null : wifi.getDhcpInfo();
        // A gateway of 0 means none is known and is treated the same as missing DHCP info.
        if (info == null || info.gateway == 0) {
            return null;
        }
        int ip = info.gateway;
        // DhcpInfo stores the low byte first: gateway 0x010AA8C0 gives 192.168.10.1. The 0xff
        // masks also strip sign bits left by >> on negative values.
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }
}
