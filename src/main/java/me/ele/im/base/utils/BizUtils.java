/*
 * Reads the current IM user id from EIMClient for use in reporting and tracking. Both methods
 * catch any Throwable from that lookup and return "" when no user is available. The constants hold
 * the tracking page name and an spm segment.
 */
package me.ele.im.base.utils;

import android.text.TextUtils;

import me.ele.im.base.EIMClient;
import me.ele.im.base.user.EIMUserId;

public class BizUtils {

    public static final String PAGE_NAME = "Page_elemeIM";
    public static final String SPM_B = "13908179";

    /**
     * Returns the raw uid, or "" when the lookup throws or returns null. A user whose uid is null
     * also yields null here.
     */
    public static String getImPaaSUserId() {
        EIMUserId userId = null;
        try {
            userId = EIMClient.getCurrentIM2UserId();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return userId != null ? userId.uid : "";
    }

    //长度超过3时去掉uid的前两个字符
    public static String getUserId() {
        EIMUserId userId = null;
        try {
            userId = EIMClient.getCurrentIM2UserId();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (userId != null && !TextUtils.isEmpty(userId.uid)) {
            // Uids of three characters or fewer are returned whole; longer ones lose their first
            // two characters, so "ab1234" becomes "1234".
            return userId.uid.length() <= 3 ? userId.uid : userId.uid.substring(2);
        }
        return "";
    }
}
