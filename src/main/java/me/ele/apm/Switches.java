/*
 * Reads debug switches from files under /data/local/tmp. A switch is on when its file exists, and
 * getLong takes a number from a file's first line.
 */
package me.ele.apm;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Switches {

    private static final String BASE_DIR = "/data/local/tmp/";

    public static boolean isSwitchOn(String switchFile) {
        File file = new File(BASE_DIR, switchFile);
        return file.exists();
    }

    /**
     * 从文件中读取指定的配置数值
     */
    public static long getLong(String filePath, long defaultValue) {
        File file = new File(BASE_DIR, filePath);
        if (!file.exists()) {
            return defaultValue;
        }
        // A missing file, a read error or an unparsable line returns defaultValue. An empty file
        // gives a null line, whose parse also fails. For example, content "250" gives 250.
        long ret = defaultValue;
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            String line = randomAccessFile.readLine();
            ret = Long.parseLong(line);
            randomAccessFile.close();
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
