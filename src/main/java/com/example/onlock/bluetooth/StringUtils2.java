package com.example.onlock.bluetooth;

public class StringUtils2 {
    public static boolean isEmpty(CharSequence charSequence) {
        return null == charSequence || charSequence.length() == 0;
    }
}
