/*
 * Holds shared flags and strings; FIRST_SEND_MSG is read from UISP once, when this class is first
 * initialized.
 */
package me.ele.im.uikit.constants;

import me.ele.im.uikit.db.UISP;

/**
 * SDK 对外部提供的常量
 */

public class UIConstants {
    public static boolean SHOULD_READ_STAUS_HINT = false;

    public static final String ERROR_HTTP_FAIL_COMMON = "服务器好像出错了...";
    public static String SCHEME_FILE = "file://";

    public static boolean FIRST_SEND_MSG = UISP.isFirstSend();
}
