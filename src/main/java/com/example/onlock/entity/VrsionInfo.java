package com.example.onlock.entity;

/**
 * 服务器上的 App 版本（appUpdate.json 的返回）。
 */
public class VrsionInfo {

    private AndroidBean android;

    public AndroidBean getAndroid() {
        return android;
    }

    public static class AndroidBean {

        private double version;
        /**
         * 1 为强制更新。
         */
        private int isForced;
        private String message;

        /**
         * A double, so versions compare numerically.
         */
        public double getVersion() {
            return version;
        }

        /**
         * 1 forces the update. Any other value leaves it optional.
         */
        public int getIsForced() {
            return isForced;
        }

        public String getMessage() {
            return message;
        }
    }
}
