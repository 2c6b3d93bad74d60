package me.ele.im.uikit;

import java.io.FileInputStream;

public class TbAppUtils {

    /** This process's name as the kernel records it in /proc/self/cmdline; "" when unreadable. */
    public static String getMyProcessNameByCmdline() {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            // Reads at most 256 bytes, so a longer name is cut.
            byte[] buf = new byte[256];
            int len = in.read(buf);
            int end = 0;
            // cmdline holds NUL-separated arguments; the process name ends at the first NUL.
            while (end < len && buf[end] != 0) {
                end++;
            }
            // read returns -1 on an empty file, which gives "".
            return len > 0 ? new String(buf, 0, end, "UTF-8").trim() : "";
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
