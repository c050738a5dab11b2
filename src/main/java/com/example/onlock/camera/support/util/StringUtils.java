/*
 * Whitespace-only text counts as empty because the string is trimmed before the length check.
 */
package com.example.onlock.camera.support.util;

public class StringUtils {

    /** null、空串或只有空白时为 true。 */
    public static boolean isStringNULL(String str) {
        return str == null || str.trim().length() == 0;
    }
}
