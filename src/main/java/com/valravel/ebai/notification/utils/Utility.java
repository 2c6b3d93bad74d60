/*
 * Static helpers: an uppercase hex MD5 of a stream's bytes, byte-to-hex formatting, and brand
 * tests that compare Build.BRAND case-insensitively against fixed names.
 */
package com.valravel.ebai.notification.utils;

import android.os.Build;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Utility {

    /**
     * Reads the stream in 1024-byte chunks into the digest and returns 32 uppercase hex digits; a
     * null stream or any exception yields the empty string.
     */
    public static String getMd5String(InputStream in) {
        if (in != null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                try (BufferedInputStream bis = new BufferedInputStream(in)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = bis.read(buffer)) != -1) {
                        digest.update(buffer, 0, length);
                    }
                }
                in.close();
                return Utility.toHexString(digest.digest(), "", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String toHexString(byte[] bs, String separator, boolean upperCase) {
        StringBuilder toReturn = new StringBuilder();
        for (byte b : bs) {
            // Masking with 0xFF drops sign extension: byte -1 gives "ff" rather than "ffffffff",
            // and byte 10 gives "a", which the check below pads to "0a".
            String stmp = Integer.toHexString(b & 0xFF);
            if (upperCase) {
                stmp = stmp.toUpperCase();
            }
            if (stmp.length() == 1) {
                toReturn.append("0");
            }
            toReturn.append(stmp);
            // The separator follows every byte, the last one included, so bytes {0x0A, 0xFF} with
            // ":" and uppercase give "0A:FF:".
            toReturn.append(separator);
        }
        return toReturn.toString();
    }

    public static boolean isOPPOSeries() {
        return "OPPO".equalsIgnoreCase(Build.BRAND) || "ONEPLUS".equalsIgnoreCase(Build.BRAND) || "REALME".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isVIVOSeries() {
        return "VIVO".equalsIgnoreCase(Build.BRAND) || "IQOO".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isXiaomiSeries() {
        return "Xiaomi".equalsIgnoreCase(Build.BRAND) || "redmi".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * Also true for the single brand that isHonorSeries tests.
     */
    public static boolean isHuaweiSeries() {
        return "huawei".equalsIgnoreCase(Build.BRAND) || "honor".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isHonorSeries() {
        return "honor".equalsIgnoreCase(Build.BRAND);
    }

}
