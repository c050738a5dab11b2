/*
 * Models a result made of an int message and a list of task records. Each task carries scalar
 * attributes plus three nested lists: locks of type TaskLocks0Bean, a second lock list of
 * unspecified element type, and time windows. Every class here is a plain bean with private fields
 * and public getter/setter pairs, so data enters through the setters (or field-level access) and
 * leaves through the getters. The outer class and both nested bean classes implement Serializable,
 * so a whole tree can go through Java serialization as long as the lists and whatever objects sit
 * in task_locks_1 are serializable too. Nothing validates, copies or defaults values: ints start
 * at 0, and strings and lists start at null.
 */
package com.example.onlock.entity;

import java.io.Serializable;
import java.util.List;

public class FindAuditTaskInfo implements Serializable {

    private int message;
    /**
     * Holds the list reference exactly as passed to setTask. It is null until set, and getTask
     * returns that same list, so a caller that edits the returned list changes this object's
     * contents.
     */
    private List<TaskBean> task;

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public List<TaskBean> getTask() {
        return task;
    }

    public void setTask(List<TaskBean> task) {
        this.task = task;
    }

    /**
     * One task entry. task_createtime is kept as a String, not a date type, so any parsing is left
     * to the caller. Codes such as task_status and locks_status are plain ints with no range
     * checks.
     */
    public static class TaskBean implements Serializable {

        private int task_id;
        private String task_type_name;
        private String task_name;
        private String task_createtime;
        private String user_name;
        private int task_status;
        private int task_bluetooth;
        private int kl_type_id;
        private String keys_name;
        private String dp_name;
        private String keys_code;
        private int locks_status;
        private int task_type_id;
        /**
         * Stored only; nothing in this class orders tasks by this value.
         */
        private int sort_index;
        private String task_number;
        /**
         * Typed lock list for the task; each TaskLocks0Bean entry carries its own task_id and
         * sort_index.
         */
        private List<TaskLocks0Bean> task_locks_0;
        /**
         * Declared with a wildcard element type, so elements read back as Object and callers must
         * cast them; setTask_locks_1 accepts a list of any element type.
         */
        private List<?> task_locks_1;
        /**
         * Zero or more start/end pairs, each a TaskTimeBean holding two strings; null until set.
         */
        private List<TaskTimeBean> task_time;

        public String getDp_name() {
            return dp_name;
        }

        public void setDp_name(String dp_name) {
            this.dp_name = dp_name;
        }

        public String getKeys_code() {
            return keys_code;
        }

        public void setKeys_code(String keys_code) {
            this.keys_code = keys_code;
        }

        public String getKeys_name() {
            return keys_name;
        }

        public void setKeys_name(String keys_name) {
            this.keys_name = keys_name;
        }

        public int getKl_type_id() {
            return kl_type_id;
        }

        public void setKl_type_id(int kl_type_id) {
            this.kl_type_id = kl_type_id;
        }

        public int getLocks_status() {
            return locks_status;
        }

        public void setLocks_status(int locks_status) {
            this.locks_status = locks_status;
        }

        public int getSort_index() {
            return sort_index;
        }

        public void setSort_index(int sort_index) {
            this.sort_index = sort_index;
        }

        public int getTask_bluetooth() {
            return task_bluetooth;
        }

        public void setTask_bluetooth(int task_bluetooth) {
            this.task_bluetooth = task_bluetooth;
        }

        public String getTask_createtime() {
            return task_createtime;
        }

        public void setTask_createtime(String task_createtime) {
            this.task_createtime = task_createtime;
        }

        public int getTask_id() {
            return task_id;
        }

        public void setTask_id(int task_id) {
            this.task_id = task_id;
        }

        public String getTask_name() {
            return task_name;
        }

        public void setTask_name(String task_name) {
            this.task_name = task_name;
        }

        public String getTask_number() {
            return task_number;
        }

        public void setTask_number(String task_number) {
            this.task_number = task_number;
        }

        public int getTask_status() {
            return task_status;
        }

        public void setTask_status(int task_status) {
            this.task_status = task_status;
        }

        public int getTask_type_id() {
            return task_type_id;
        }

        public void setTask_type_id(int task_type_id) {
            this.task_type_id = task_type_id;
        }

        public String getTask_type_name() {
            return task_type_name;
        }

        public void setTask_type_name(String task_type_name) {
            this.task_type_name = task_type_name;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public List<TaskLocks0Bean> getTask_locks_0() {
            return task_locks_0;
        }

        public void setTask_locks_0(List<TaskLocks0Bean> task_locks_0) {
            this.task_locks_0 = task_locks_0;
        }

        public List<?> getTask_locks_1() {
            return task_locks_1;
        }

        public void setTask_locks_1(List<?> task_locks_1) {
            this.task_locks_1 = task_locks_1;
        }

        public List<TaskTimeBean> getTask_time() {
            return task_time;
        }

        public void setTask_time(List<TaskTimeBean> task_time) {
            this.task_time = task_time;
        }

        /**
         * Start and end are plain strings, with no check that either is non-null or that end comes
         * after start.
         */
        public static class TaskTimeBean implements Serializable {

            private String start_time;
            private String end_time;

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }
        }

        /**
         * Lock entry within task_locks_0. It has both an int locks_id and a String lockid, and
         * nothing here keeps the two consistent. sort_index is stored but not applied, so the list
         * keeps whatever order the list passed to setTask_locks_0 had.
         */
        public static class TaskLocks0Bean implements Serializable {

            private int task_id;
            private int type;
            private int locks_id;
            private int sort_index;
            private String locks_name;
            private String lockid;

            public String getLockid() {
                return lockid;
            }

            public void setLockid(String lockid) {
                this.lockid = lockid;
            }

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

            public int getSort_index() {
                return sort_index;
            }

            public void setSort_index(int sort_index) {
                this.sort_index = sort_index;
            }

            public int getTask_id() {
                return task_id;
            }

            public void setTask_id(int task_id) {
                this.task_id = task_id;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
