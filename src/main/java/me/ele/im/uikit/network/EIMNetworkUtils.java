/*
 * Reads a response stream to its end and returns it as a string in the content type's charset, as
 * raw bytes, or as single-line Base64. The stream is never closed here, so the caller keeps
 * ownership of it.
 */
package me.ele.im.uikit.network;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.ele.im.base.log.EIMLogUtil;

public class EIMNetworkUtils {

    /**
     * Matched against the lowercased content type, so "application/json; Charset=UTF-8" yields
     * "utf-8".
     */
    static final Pattern CHARSET_PATTERN = Pattern.compile("charset=([a-z0-9-]+)");
    public static final String TAG = EIMNetworkUtils.class.getSimpleName();

    public static String readAsString(InputStream in, String contentType) {
        Matcher m;
        String charset;
        if (contentType == null) {
            charset = "utf-8";
        } else {
            m = CHARSET_PATTERN.matcher(contentType.toLowerCase());
            if (m.find()) {
                charset = m.group(1);
            } else {
                charset = "utf-8";
            }
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[1024];
            int offset = -1;
            // Copies the stream in 1 KB chunks until read returns -1.
            while ((offset = in.read(buf)) != -1) {
                bos.write(buf, 0, offset);
            }
            return bos.toString(charset);
        } catch (UnsupportedEncodingException e) {
            EIMLogUtil.w(TAG, Log.getStackTraceString(e));
        } catch (IOException e) {
            EIMLogUtil.w(TAG, Log.getStackTraceString(e));
            return "";
        }
        return bos.toString();
    }

    /**
     * Returns null when reading fails. NO_WRAP keeps the output on one line with no newline
     * characters, and an empty stream gives "".
     */
    public static String readAsBase64(InputStream in) {
        byte[] bytes = readAsByteArray(in);
        if (bytes == null) {
            return null;
        }
        String result = null;
        try {
            result = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            EIMLogUtil.w(TAG, Log.getStackTraceString(e));
        }
        return result;
    }

    public static byte[] readAsByteArray(InputStream in) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[1024];
            int offset = -1;
            while ((offset = in.read(buf)) != -1) {
                bos.write(buf, 0, offset);
            }
            // An empty stream gives an empty array, and any read error gives null rather than a
            // partial array.
            return bos.toByteArray();
        } catch (UnsupportedEncodingException e) {
            EIMLogUtil.w(TAG, Log.getStackTraceString(e));
            return null;
        } catch (IOException e) {
            EIMLogUtil.w(TAG, Log.getStackTraceString(e));
            return null;
        }
    }
}
