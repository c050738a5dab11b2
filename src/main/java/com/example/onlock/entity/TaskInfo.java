/*
 * Describes tasks as a list of TaskBean entries, each linking keys, locks and time ranges through
 * three nested lists. The outer class has a getter for the task list but no setter. TaskBean's
 * keyList, locksList and time, and both fields of TimeBean, are the same. These values stay null
 * unless written by field-level access such as reflection or Java deserialization. LocksListBean
 * and KeyListBean have setters for some fields, getters only for a few, and no accessor at all for
 * others. Every class here implements Serializable.
 */
package com.example.onlock.entity;

import java.io.Serializable;
import java.util.List;

public class TaskInfo implements Serializable {


    private List<TaskBean> task;

    public List<TaskBean> getTask() {
        return task;
    }

    /**
     * One task. Scalar fields have getter/setter pairs, while the three lists can only be read
     * from outside.
     */
    public static class TaskBean implements Serializable {

        private int task_id;
        private String task_type_name;
        private String task_name;
        private String task_createtime;
        private String task_user_name;
        private int task_status;
        private int task_bluetooth;
        private List<KeyListBean> keyList;
        private List<LocksListBean> locksList;
        private List<TimeBean> time;

        public int getTask_id() {
            return task_id;
        }

        public void setTask_id(int task_id) {
            this.task_id = task_id;
        }

        public String getTask_type_name() {
            return task_type_name;
        }

        public void setTask_type_name(String task_type_name) {
            this.task_type_name = task_type_name;
        }

        public String getTask_name() {
            return task_name;
        }

        public void setTask_name(String task_name) {
            this.task_name = task_name;
        }

        public String getTask_createtime() {
            return task_createtime;
        }

        public void setTask_createtime(String task_createtime) {
            this.task_createtime = task_createtime;
        }

        public String getTask_user_name() {
            return task_user_name;
        }

        public void setTask_user_name(String task_user_name) {
            this.task_user_name = task_user_name;
        }

        public int getTask_status() {
            return task_status;
        }

        public void setTask_status(int task_status) {
            this.task_status = task_status;
        }

        public int getTask_bluetooth() {
            return task_bluetooth;
        }

        public void setTask_bluetooth(int task_bluetooth) {
            this.task_bluetooth = task_bluetooth;
        }

        public List<KeyListBean> getKeyList() {
            return keyList;
        }

        /**
         * Returns the stored list itself, so editing it alters this task.
         */
        public List<LocksListBean> getLocksList() {
            return locksList;
        }

        public List<TimeBean> getTime() {
            return time;
        }

        /**
         * A begin/end pair kept as strings; with no setters or constructor, both stay null unless
         * written directly.
         */
        public static class TimeBean implements Serializable {


            private String begin;
            private String end;

            public String getBegin() {
                return begin;
            }

            public String getEnd() {
                return end;
            }
        }

        /**
         * One lock in a task. Only locks_id, locks_name, locks_status and status can be set.
         * area_name, lockId and locks_bluetooth are read-only, and locks_code, locks_comment,
         * locks_zjm, area_code, area_id, kl_type_id and kl_type_name have no accessor.
         */
        public static class LocksListBean implements Serializable {


            private int locks_id;
            private String locks_code;
            private String locks_comment;
            private int locks_bluetooth;
            private String locks_name;
            private String locks_zjm;
            private String locks_status;
            private String area_code;
            private int area_id;
            private String area_name;
            private String lockId;
            /**
             * A separate int status; locks_status is a String, and nothing ties the two together.
             */
            private int status;
            private int kl_type_id;
            private String kl_type_name;



            public int getLocks_id() {
                return locks_id;
            }

            public void setLocks_id(int locks_id) {
                this.locks_id = locks_id;
            }

            public String getLocks_name() {
                return locks_name;
            }

            public void setLocks_name(String locks_name) {
                this.locks_name = locks_name;
            }

            public String getLocks_status() {
                return locks_status;
            }

            public void setLocks_status(String locks_status) {
                this.locks_status = locks_status;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getArea_name() {
                return area_name;
            }

            /**
             * This String lockId is independent of the int locks_id.
             */
            public String getLockId() {
                return lockId;
            }

            public int getLocks_bluetooth() {
                return locks_bluetooth;
            }

        }

        /**
         * One key. keys_zjm, keys_comment and kl_type_id have no accessors here, so they can only
         * be read through field access.
         */
        public static class KeyListBean implements Serializable {


            private int keys_id;
            private int user_id;
            private String keys_number;
            private String keys_name;
            private String keys_status;
            private String keys_code;
            private String user_name;
            private String keys_zjm;
            private String keys_comment;
            private int kl_type_id;

            public int getKeys_id() {
                return keys_id;
            }

            public void setKeys_id(int keys_id) {
                this.keys_id = keys_id;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public String getKeys_number() {
                return keys_number;
            }

            public void setKeys_number(String keys_number) {
                this.keys_number = keys_number;
            }


            public String getKeys_name() {
                return keys_name;
            }

            public void setKeys_name(String keys_name) {
                this.keys_name = keys_name;
            }

            public String getKeys_status() {
                return keys_status;
            }

            public void setKeys_status(String keys_status) {
                this.keys_status = keys_status;
            }

            public String getKeys_code() {
                return keys_code;
            }

            public void setKeys_code(String keys_code) {
                this.keys_code = keys_code;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }
        }
    }
}
