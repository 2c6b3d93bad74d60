/*
 * Reads and writes whole files as UTF-8 text, turning I/O errors into a false result or an empty
 * string instead of exceptions.
 */
package me.ele.eriskconfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    /**
     * Overwrites the file from its start. Returns false when opening or writing throws; an error
     * on close is only printed.
     */
    public static boolean writeTo(String json, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(json.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    //读取文件
    public static String readContent(File file) {
        try {
            return readContent(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String readContent(InputStream inputStream) {
        if (inputStream == null) {
            return "";
        }
        byte[] buffer = new byte[1024];
        int read;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Copies in 1024-byte chunks until read returns -1, then decodes all bytes at once, so
            // a multi-byte character split across chunks stays intact.
            while ((read = inputStream.read(buffer)) >= 0) {
                bos.write(buffer, 0, read);
            }
            return bos.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including after a read error, when "" is
            // returned.
            try {
                inputStream.close();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
