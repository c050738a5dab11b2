/*
 * Only one login mode exists, LOGIN_BY_LOCAL.
 */
package com.example.onlock.camera.support.model;

/**
 * 用户登录方式：本地（不登录云账号，设备按序列号直接访问）。
 */
public enum FunLoginType {
    LOGIN_BY_LOCAL
}
