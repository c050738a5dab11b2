/*
 * Holds a list of log entries. Each entry has an int id, string fields for names, times, status
 * and task type, and an int user_id. Times are strings, and operation_time and logs_upload_time
 * are separate values that are never checked against each other. Neither class implements
 * Serializable.
 */
package com.example.onlock.entity;

import java.util.List;

public class LogInfo {
    /**
     * Null until setLogs is called; getLogs returns the same list reference, not a copy.
     */
    private List<LogsBean> logs;

    public List<LogsBean> getLogs() {
        return logs;
    }

    public void setLogs(List<LogsBean> logs) {
        this.logs = logs;
    }

    public static class LogsBean {

        private int logs_id;
        private String operation_time;
        private String logs_user_name;
        private String logs_task_type;
        private String logs_keys_name;
        private String logs_locks_name;
        /**
         * A free-form string; nothing here restricts its values.
         */
        private String logs_status;
        private String logs_upload_time;

        public int getLogs_id() {
            return logs_id;
        }

        public void setLogs_id(int logs_id) {
            this.logs_id = logs_id;
        }

        public String getOperation_time() {
            return operation_time;
        }

        public void setOperation_time(String operation_time) {
            this.operation_time = operation_time;
        }

        public String getLogs_user_name() {
            return logs_user_name;
        }

        public void setLogs_user_name(String logs_user_name) {
            this.logs_user_name = logs_user_name;
        }

        public String getLogs_task_type() {
            return logs_task_type;
        }

        public void setLogs_task_type(String logs_task_type) {
            this.logs_task_type = logs_task_type;
        }

        public String getLogs_keys_name() {
            return logs_keys_name;
        }

        public void setLogs_keys_name(String logs_keys_name) {
            this.logs_keys_name = logs_keys_name;
        }

        public String getLogs_locks_name() {
            return logs_locks_name;
        }

        public void setLogs_locks_name(String logs_locks_name) {
            this.logs_locks_name = logs_locks_name;
        }

        public String getLogs_status() {
            return logs_status;
        }

        public void setLogs_status(String logs_status) {
            this.logs_status = logs_status;
        }

        public String getLogs_upload_time() {
            return logs_upload_time;
        }

        public void setLogs_upload_time(String logs_upload_time) {
            this.logs_upload_time = logs_upload_time;
        }

        /**
         * Declared after the other accessors but still an ordinary per-entry field, defaulting to
         * 0.
         */
        private int user_id;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
