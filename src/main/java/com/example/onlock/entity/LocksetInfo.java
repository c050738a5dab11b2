package com.example.onlock.entity;

import java.util.List;

/**
 * 锁具列表（locks/findLocks 的返回）。
 */
public class LocksetInfo {

    private List<LocksBean> locks;

    public List<LocksBean> getLocks() {
        return locks;
    }

    public static class LocksBean {

        private int locks_id;
        private String locks_code;
        private String locks_name;
        /**
         * "已编码" 或 "未编码"。
         */
        private String locks_status;
        /**
         * 1 为蓝牙锁。
         */
        private int locks_bluetooth;
        /**
         * "2" 为双锁芯。
         */
        private String locks_type;
        private String type_code;
        private String area_name;
        private String locks_comment;
        private String lockId;
        /**
         * 锁芯，未编码的锁具没有。
         */
        private List<LockInfoBean> lockInfo;

        public int getLocks_id() {
            return locks_id;
        }

        public String getLocks_code() {
            return locks_code;
        }

        public String getLocks_name() {
            return locks_name;
        }

        /**
         * Compare against the exact strings "已编码" or "未编码".
         */
        public String getLocks_status() {
            return locks_status;
        }

        public int getLocks_bluetooth() {
            return locks_bluetooth;
        }

        /**
         * locks_type is a String but locks_bluetooth is an int, so compare "2" with equals and 1
         * with ==.
         */
        public String getLocks_type() {
            return locks_type;
        }

        public String getType_code() {
            return type_code;
        }

        public String getArea_name() {
            return area_name;
        }

        public String getLocks_comment() {
            return locks_comment;
        }

        public String getLockId() {
            return lockId;
        }

        /**
         * Null or empty for uncoded locks, so check it before reading cores.
         */
        public List<LockInfoBean> getLockInfo() {
            return lockInfo;
        }

        public static class LockInfoBean {

            /**
             * One lock core: its unique_id and its name.
             */
            private String unique_id;
            private String lock_core_name;

            public String getUnique_id() {
                return unique_id;
            }

            public String getLock_core_name() {
                return lock_core_name;
            }
        }
    }
}
