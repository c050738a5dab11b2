/*
 * Pairs a public int message with a public file_name string, both set directly.
 */
package com.example.onlock.entity;

public class UpLoadIMG {

    public int message;
    public String file_name;
}
