/*
 * Computes an HMAC-SHA1 signature of one string keyed by another, taking both as UTF-8 bytes, and
 * returns the digest as the character string built by toHex. sign returns null when either input
 * is null or empty, and when any step throws.
 */
package com.taobao.slide.util;

import android.text.TextUtils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtil {

    private static final String ALGORITHM = "HmacSHA1";

    public static String sign(String signContent, String signKey) {
        if (TextUtils.isEmpty(signContent) || TextUtils.isEmpty(signKey)) {
            return null;
        }

        try {
            final Mac mac = Mac.getInstance(ALGORITHM);
            final SecretKeySpec key = new SecretKeySpec(signKey.getBytes("UTF-8"), ALGORITHM);
            mac.init(key);
            byte[] bytes = mac.doFinal(signContent.getBytes("UTF-8"));

            char[] hexChars = toHex(bytes);
            if (null == hexChars) {
                return null;
            }

            return new String(hexChars);

        } catch (Exception ignored) {
        }

        return null;
    }

    private static final char[] HEX_DIGITS = {

    };

    /**
     * Emits two characters per byte, high nibble first, using each nibble (0 to 15) as an index
     * into HEX_DIGITS; a 20-byte SHA-1 digest therefore gives 40 characters.
     */
    private static char[] toHex(byte[] bytes) {
        final int nBytes = bytes.length;
        char[] result = new char[2 * nBytes];

        int j = 0;
        for (int i = 0; i < nBytes; i++) {
            // Char for top 4 bits
            result[j++] = HEX_DIGITS[(0xF0 & bytes[i]) >>> 4];
            // Bottom 4
            result[j++] = HEX_DIGITS[(0x0F & bytes[i])];
        }

        return result;
    }
}
