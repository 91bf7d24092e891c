/*
 * Null-safe emptiness check for any CharSequence; text made only of whitespace counts as not
 * empty.
 */
package com.dalvatra.lib.util;

public final class TextUtil {

    private TextUtil() {
    }

    /**
     * null 或长度为 0
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
