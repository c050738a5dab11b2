/*
 * Holds one public int field, message, which starts at zero.
 */
package com.example.onlock.entity;

public class AuditTaskInfo {

    public int message;
}
