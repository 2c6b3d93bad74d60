package me.ele.privacycheck;

import java.util.Arrays;

/**
 * Text forms of the values recorded with privacy events.
 */
public class PrivacyUtils {

    /** The values as one text, for example "[a, b]"; null for no array. */
    public static String toArrString(Object... values) {
        // deepToString prints nested arrays by content, so toArrString(new int[]{1, 2}, "x") gives
        // "[[1, 2], x]".
        return values == null ? null : Arrays.deepToString(values);
    }

    /** The bytes in hexadecimal, two digits each, joined by the separator; null for no bytes. */
    public static String toHexString(byte[] bytes, String separator) {
        if (bytes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // A null separator joins the digits with nothing, so bytes {0x01, 0xab} give "01ab".
            if (i > 0 && separator != null) {
                builder.append(separator);
            }
            // The mask gives 0..255, so (byte) -1 becomes 255 and prints "ff".
            builder.append(String.format("%02x", bytes[i] & 0xff));
        }
        return builder.toString();
    }

    /**
     * The class that called the method which calls this one (two frames up from here), or null
     * when the stack is not that deep.
     */
    public static String getCallerClassName() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // Index 0 is this method and 1 its caller, so 2 is the caller's caller.
        return stack.length > 2 ? stack[2].getClassName() : null;
    }
}
