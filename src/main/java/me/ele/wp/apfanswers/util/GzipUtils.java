package me.ele.wp.apfanswers.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * gzip 压缩后转 Base64 文本
 */
public final class GzipUtils {

    private GzipUtils() {
    }

    /** 压缩失败时为 null */
    public static String compress(String content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The gzip stream must be closed before reading the bytes out, because closing writes the
        // gzip trailer.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
        // NO_WRAP keeps the Base64 text on one line.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
