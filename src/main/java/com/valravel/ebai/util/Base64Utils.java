/*
 * Converts between bytes and Base64 text. A hand-written decoder skips whitespace and handles '='
 * padding, and an encoder puts a newline after every 76 output characters. getEncrypt
 * Base64-encodes a string with android.util.Base64 and then reverses it. getSignature returns the
 * first signing signature's hashCode as text, like AppUtils.getSignature. The only shared state is
 * the constant MAP alphabet.
 */
package com.valravel.ebai.util;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

import me.ele.ebai.logger.Logger;

@SuppressWarnings("unused")
public final class Base64Utils {

    /**
     * Standard Base64 encoding alphabet.
     */
    private static final byte[] MAP = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
            'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
            'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd',
            'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
            'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x',
            'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', '+', '/'};

    private Base64Utils() {

    }

    /**
     * The reversed output is not plain Base64, so it must be reversed again before decoding; for
     * example, "abc" encodes to YWJj and comes out as jJWY. Null or empty input, or any failure,
     * returns the input unchanged.
     */
    public static String getEncrypt(String unEncryptPassword) {
        String encryptPassword = unEncryptPassword;
        if (!TextUtils.isEmpty(unEncryptPassword)) {
            try {
                encryptPassword = new String(Base64.encode(unEncryptPassword.getBytes("utf-8"), Base64.NO_WRAP),
                        "utf-8");
                encryptPassword = new StringBuffer(encryptPassword).reverse().toString();
            } catch (Throwable e) {
                e.printStackTrace();
                return unEncryptPassword;
            }
        }
        return encryptPassword;
    }

    /**
     * Returns a newly-allocated byte array containing the decoded bytes for the
     * Base64 string.
     */
    public static byte[] decode(byte[] in) {
        return decode(in, in.length);
    }

    /**
     * Returns a newly-allocated byte array containing the decoded bytes for the
     * Base64 string. Whitespace is skipped and trailing '=' padding is handled;
     * any other character outside the Base64 alphabet makes the result null.
     */
    public static byte[] decode(byte[] in, int limit) {
        // Upper bound on the output, since each 4 characters make at most 3 bytes (limit 8 gives
        // 6); inputs shorter than 4 characters return an empty array.
        int resLen = limit / 4 * 3;
        if (resLen == 0)
            return new byte[0];

        byte[] res = new byte[resLen];
        int padding = 0;
        int len = limit;

        // strip trailing whitespace and count '=' padding
        while (true) {
            // Walks back from limit over whitespace and '=' together, counting each '='; len ends
            // just past the last data character.
            byte last = in[len - 1];
            if (last != '\n' && last != '\r' && last != ' ' && last != '\t') {
                if (last != '=')
                    break;
                padding++;
            }
            len--;
        }

        int accum = 0;
        int outLen = 0;
        int count = 0;
        for (int i = 0; i < len; i++) {
            int c = in[i];
            if (c == '\n' || c == '\r' || c == ' ' || c == '\t')
                continue;
            if (c >= 'A' && c <= 'Z')
                c = c - 'A';
            else if (c >= 'a' && c <= 'z')
                c = c - 'a' + 0x1a;
            else if (c >= '0' && c <= '9')
                c = c - '0' + 0x34;
            else if (c == '+')
                c = 0x3e;
            else if (c == '/')
                c = 0x3f;
            else
                return null;
            // Packs 6 bits per character; after every fourth character the low 24 bits of accum
            // hold three output bytes.
            accum = (byte) c | accum << 6;
            if (count % 4 == 3) {
                res[outLen++] = (byte) ((0xff0000 & accum) >> 16);
                res[outLen++] = (byte) ((0xff00 & accum) >> 8);
                res[outLen++] = (byte) (accum & 0xff);
            }
            count++;
        }

        // A padded final group has 4 - padding characters; shifting by 6 bits per missing one
        // realigns them to 24 bits. For example, "YQ==" leaves 2 characters, shifts by 12 and
        // yields one byte, and a single '=' yields two bytes.
        if (padding > 0) {
            int shifted = accum << padding * 6;
            res[outLen++] = (byte) ((shifted & 0xff0000) >> 16);
            if (padding == 1)
                res[outLen++] = (byte) ((shifted & 0xff00) >> 8);
        }

        // Trims to the bytes actually written, since resLen counted padding and whitespace as
        // data.
        byte[] outRes = new byte[outLen];
        System.arraycopy(res, 0, outRes, 0, outLen);

        return outRes;
    }

    /**
     * Convert the byte array to base64 string
     *
     * @param in The Byte Array need to encode
     */
    public static String encode(byte[] in, String encode) throws UnsupportedEncodingException {
        // Buffer estimate of 4/3 of the input, plus 3 for a padded tail, plus one newline per 76
        // characters; for example, 57 bytes gives 76 + 3 + 1 = 80.
        int inByteLen = (in.length * 4) / 3 + 3 + ((in.length * 4) / 3) / 76;
        byte[] inByte = new byte[inByteLen];
        int curByteLen = 0;
        int curLineLen = 0;
        for (int i = 0; i < (in.length - in.length % 3); i = i + 3) {
            inByte[curByteLen++] = MAP[(in[i] & 0xff) >> 2];
            inByte[curByteLen++] = MAP[((in[i] & 0x03) << 4)
                    | ((in[i + 1] & 0xff) >> 4)];
            inByte[curByteLen++] = MAP[((in[i + 1] & 0x0f) << 2)
                    | ((in[i + 2] & 0xff) >> 6)];
            inByte[curByteLen++] = MAP[in[i + 2] & 0x3f];

            // curByteLen minus curLineLen counts characters without newlines, so a newline follows
            // every 76th character, which is every 19 input triples.
            if (((curByteLen - curLineLen) % 76) == 0 && curByteLen != 0) {
                inByte[curByteLen++] = '\n';
                curLineLen++;
            }

        }

        // residual operation, 1 byte & 2 byte
        if (in.length % 3 == 1) {
            // One leftover byte becomes two characters plus "==", and two leftover bytes become
            // three characters plus "=".
            inByte[curByteLen++] = MAP[(in[in.length - in.length % 3] & 0xff) >> 2];
            inByte[curByteLen++] = MAP[(in[in.length - in.length % 3] & 0x03) << 4];
            inByte[curByteLen++] = '=';
            inByte[curByteLen++] = '=';
        } else if (in.length % 3 == 2) {
            inByte[curByteLen++] = MAP[(in[in.length - in.length % 3] & 0xff) >> 2];
            inByte[curByteLen++] = MAP[((in[in.length - in.length % 3] & 0x03) << 4)
                    | ((in[in.length - in.length % 3 + 1] & 0xff) >> 4)];
            inByte[curByteLen++] = MAP[(in[in.length - in.length % 3 + 1] & 0x0f) << 2];
            inByte[curByteLen++] = '=';
        }

        return new String(inByte, 0, curByteLen, encode);
    }

    public static String getSignature() {
        String packageName = AppUtils.getApplicationContext().getPackageName();
        Signature signature;
        try {
            signature = AppUtils.getApplicationContext().getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES).signatures[0];
            Logger.e("signature.hashcode=" + signature.hashCode());
            return signature.hashCode() + "";
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }
}
