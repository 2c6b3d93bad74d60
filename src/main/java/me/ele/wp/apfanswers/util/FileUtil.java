package me.ele.wp.apfanswers.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 日志文件的读写、改名与删除
 */
public final class FileUtil {

    private FileUtil() {
    }

    public static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static String readContent(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The stream overload does not close its stream, so this method closes the one it
            // opened.
            return readContent(in);
        } catch (IOException e) {
            // A missing or unreadable file reads as an empty string.
            return "";
        } finally {
            closeStream(in);
        }
    }

    public static String readContent(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return out.toString();
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void writeTo(String content, File file, boolean append) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            // With append false the file's old contents are replaced. Write failures are dropped,
            // so callers get no signal.
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        } finally {
            closeStream(out);
        }
    }

    /**
     * Removes an existing target first, since renameTo does not replace an existing file on every
     * platform. Neither result is checked.
     */
    public static void strongRenameFile(File from, String to) {
        File target = new File(to);
        if (target.exists()) {
            target.delete();
        }
        from.renameTo(target);
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
