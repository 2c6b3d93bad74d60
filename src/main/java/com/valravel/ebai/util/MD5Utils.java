package com.valravel.ebai.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，输出十六进制字符串
 */
public final class MD5Utils {

    private MD5Utils() {
    }

    public static String getMD5String(String text) {
        // getBytes uses the platform default charset, which is UTF-8 on Android. Null text gives
        // null.
        return text == null ? null : getMD5String(text.getBytes(), false);
    }

    public static String getMD5String(byte[] bytes, boolean upperCase) {
        String hex = toHex(digest().digest(bytes));
        return upperCase ? hex.toUpperCase() : hex;
    }

    public static String getFileMD5String(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        MessageDigest digest = digest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read gives -1 at the end of the file. With a non-empty buffer it never gives 0.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return toHex(digest.digest());
    }

    public static String getFileMD5StringNIO(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file); FileChannel channel = in.getChannel()) {
            // Maps the whole file at its current length. map throws IllegalArgumentException above
            // Integer.MAX_VALUE bytes, and that exception is not caught here.
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest digest = digest();
            digest.update(buffer);
            return toHex(digest.digest());
        } catch (IOException e) {
            return null;
        }
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // & 0xff drops the sign and %02x pads to two digits: 10 gives "0a" and -1 gives "ff".
            // MD5 always gives 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
