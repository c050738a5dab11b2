/*
 * Holds one log record as private fields with plain getters and setters. It mixes int codes (log
 * type, user id, open method) with strings for time, task type, status, names and codes, and no
 * value is validated.
 */
package com.example.onlock.entity;

public class LogOffLineInfo {

    /**
     * An int code whose meanings are not defined here; it is 0 by default.
     */
    private int logsType;
    private String operation_time;
    private int user_id;//用户id
    private String logs_task_type;//任务类型名称
    private String logs_status;
    private String keyName;//钥匙名称
    /**
     * Identifies the lock by a string code, while keyName and key_code describe the key.
     */
    private String lockcode;
    private String user_number;//用户卡号或手机号
    private String key_code;//钥匙编码
    /**
     * Because this is an int, an unset value reads as 0 and cannot be told apart from an explicit
     * 0.
     */
    private int lock_open_type;//开锁方式

    public int getLogsType() {
        return logsType;
    }

    public void setLogsType(int logsType) {
        this.logsType = logsType;
    }

    public String getOperation_time() {
        return operation_time;
    }

    public void setOperation_time(String operation_time) {
        this.operation_time = operation_time;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getLogs_task_type() {
        return logs_task_type;
    }

    public void setLogs_task_type(String logs_task_type) {
        this.logs_task_type = logs_task_type;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getLockcode() {
        return lockcode;
    }

    public void setLockcode(String lockcode) {
        this.lockcode = lockcode;
    }

    public String getLogs_status() {
        return logs_status;
    }

    public void setLogs_status(String logs_status) {
        this.logs_status = logs_status;
    }

    public String getUser_number() {
        return user_number;
    }

    public void setUser_number(String user_number) {
        this.user_number = user_number;
    }

    public String getKey_code() {
        return key_code;
    }

    public void setKey_code(String key_code) {
        this.key_code = key_code;
    }

    public int getLock_open_type() {
        return lock_open_type;
    }

    public void setLock_open_type(int lock_open_type) {
        this.lock_open_type = lock_open_type;
    }


}
