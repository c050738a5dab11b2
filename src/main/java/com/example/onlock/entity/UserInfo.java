package com.example.onlock.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 登录返回的用户信息：message 0 用户名或密码错误，1 成功，2 账户停用。
 * 在 Activity 之间以 Serializable 传递，所以内部的 bean 也是 Serializable。
 */
public class UserInfo implements Serializable {

    private int message;
    private UserBean user;
    /**
     * 用户拥有的功能权限，如 examine_task、intelligent_monitoring。
     */
    private List<String> funcs;

    public int getMessage() {
        return message;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * Permission names. Check a feature with funcs.contains(name).
     */
    public List<String> getFuncs() {
        return funcs;
    }

    /**
     * Must stay Serializable. UserInfo is passed as an intent extra, and serializing fails on any
     * non-Serializable member.
     */
    public static class UserBean implements Serializable {

        private int user_id;
        private String user_name;
        private String dp_name;
        private String user_duty;
        private String user_phone;
        private String user_status;
        private int ug_id;
        /**
         * 1 表示可开所有门。
         */
        private int open_all_door_flag;

        public int getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getDp_name() {
            return dp_name;
        }

        public String getUser_duty() {
            return user_duty;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public String getUser_status() {
            return user_status;
        }

        public int getUg_id() {
            return ug_id;
        }

        public int getOpen_all_door_flag() {
            return open_all_door_flag;
        }
    }
}
