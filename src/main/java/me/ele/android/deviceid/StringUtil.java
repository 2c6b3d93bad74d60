/*
 * String helpers: whitespace normalisation and an MD5 hex digest.
 */
package me.ele.android.deviceid;

import android.text.TextUtils;

import java.security.MessageDigest;

public class StringUtil {

    public static String removeSpace(String value) {
        // Each run of whitespace becomes one underscore, e.g. "Pixel  7 Pro" gives "Pixel_7_Pro".
        // Null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(value)) {
            value = value.replaceAll("\\s+", "_");
        }
        return value;
    }

    public static String MD5(String src) {
        // If hashing throws, the caller gets the input string back instead of a digest.
        String res = src;
        try {
            MessageDigest md = MessageDigest
                    .getInstance("MD5");
            md.update(src.getBytes());
            byte[] calculatedDigest = md.digest();
            res = toHexString(calculatedDigest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    private static String toHexString(byte[] array) {
        StringBuffer sb = new StringBuffer(array.length * 2);
        for (int i = 0; i < array.length; i++) {
            // Writes the high nibble, then the low nibble, as lowercase hex, e.g. byte 0xA5 gives
            // "a5", so a 16-byte MD5 digest becomes 32 characters.
            sb.append(Character.forDigit((array[i] & 240) >> 4, 16));
            sb.append(Character.forDigit(array[i] & 15, 16));
        }
        return sb.toString();
    }
}
