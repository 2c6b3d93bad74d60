/*
 * Stateless file and text helpers: list a fixed directory's entries to standard output, create a
 * directory tree when it is missing, and build a random string either of lowercase letters and
 * digits or of characters decoded from random GBK byte pairs.
 */
package me.ele.im.base.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Random;

public class FileUtils {

    /**
     * Prints each entry name and marks folders; if the path is missing it prints one notice
     * instead.
     */
    public static void getFileName() {
        String path = "/data/user/0/me.ele.mcp.ping/databases/";
        File f = new File(path);
        if (!f.exists()) {
            System.out.println(path + " not exists");
        } else {
            File fa[] = f.listFiles();
            for (int i = 0; i < fa.length; i++) {
                File fs = fa[i];
                if (fs.isDirectory()) {
                    System.out.println(fs.getName() + " [目录]");
                } else {
                    System.out.println(fs.getName());
                }
            }
        }
    }

    /**
     * 创建目录
     *
     * @param dir
     */
    public static void createDir(File dir) {
        if (dir == null) {
            return;
        }
        // mkdirs also creates any missing parent folders; a path that already exists is left
        // alone.
        if (!dir.exists() && !dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    public static void createDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        createDir(new File(path));
    }

    /*随机生成字母数字串或汉字串*/
    public static String getRandomString(int length) {
        Random random = new Random();
        // nextInt() can be negative, so the remainder is -1, 0 or 1; only even draws (remainder 0)
        // pick letters and digits, and odd ones pick the GBK branch.
        int i = random.nextInt() % 2;
        if (i == 0) {
            String str = "abcdefghijklmnopqrstuvwxyz0123456789";
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < length; j++) {
                int number = random.nextInt(str.length());
                sb.append(str.charAt(number));
            }
            return sb.toString();
        } else {
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < length; j++) {
                char ch = getRandomChar();
                sb.append(ch);
            }
            return sb.toString();
        }
    }

    private static char getRandomChar() {
        Random random = new Random();
        // nextInt(n) yields 0..n-1, so the high byte is 176..214 and the low byte is 161..253.
        int hightPos = (176 + Math.abs(random.nextInt(39)));
        int lowPos = (161 + Math.abs(random.nextInt(93)));

        byte[] b = new byte[2];
        // byteValue keeps the low eight bits, so 176, for example, is stored as the signed byte
        // -80.
        b[0] = (Integer.valueOf(hightPos).byteValue());
        b[1] = (Integer.valueOf(lowPos).byteValue());
        String temp = "";
        try {
            temp = new String(b, "GBK");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            System.out.println("错误");
        }
        return temp.charAt(0);
    }
}
