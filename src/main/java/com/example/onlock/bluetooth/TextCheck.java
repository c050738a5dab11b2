/*
 * Null-safe emptiness test that the scan callbacks use to skip devices that have no name.
 */
package com.example.onlock.bluetooth;

public class TextCheck {
    public static boolean isEmpty(CharSequence charSequence) {
        return null == charSequence || charSequence.length() == 0;
    }
}
