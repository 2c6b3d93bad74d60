package me.ele.im.base.utils;

import me.ele.im.base.log.LogMsg;

public class Preconditions {
    /**
     * Returns the value; a null value is logged with the message and returned as null.
     */
    public static <T> T checkNotNull(T value, String message) {
        // This only logs; nothing is thrown, so callers still have to handle null.
        if (value == null) {
            LogMsg.buildMsg(message).e().submit();
        }
        return value;
    }
}
