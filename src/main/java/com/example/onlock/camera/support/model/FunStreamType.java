/*
 * Stream choice; FunVideoView passes the ordinal to the SDK, so STREAM_MAIN is 0 and
 * STREAM_SECONDARY is 1.
 */
package com.example.onlock.camera.support.model;

/**
 * 码流：主码流（高清）、辅码流（标清）。
 */
public enum FunStreamType {
    STREAM_MAIN,
    STREAM_SECONDARY
}
