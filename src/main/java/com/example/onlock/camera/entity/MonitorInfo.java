/*
 * Holds a result code and a list of camera entries, each with nid, dev_mac, dev_name and login_psw
 * strings, all readable only through getters.
 */
package com.example.onlock.camera.entity;

import java.util.List;

/**
 * 用户的摄像头列表（camera/select_camera 的返回），code 为 1 表示成功。
 */
public class MonitorInfo {

    private int code;
    /**
     * There is no initializer or setter, so this list is null unless the object is filled from
     * outside; check it before iterating.
     */
    private List<CamerasBean> cameras;

    public int getCode() {
        return code;
    }

    public List<CamerasBean> getCameras() {
        return cameras;
    }

    public static class CamerasBean {

        private String nid;
        private String dev_mac;
        private String dev_name;
        private String login_psw;

        public String getNid() {
            return nid;
        }

        public String getDev_mac() {
            return dev_mac;
        }

        public String getDev_name() {
            return dev_name;
        }

        public String getLogin_psw() {
            return login_psw;
        }
    }
}
