package com.alibaba.dingtalk.accs.connection;

import com.taobao.accs.base.TaoBaseService;

class ConnectionUtils {
    /**
     * The extra-header key under which a packet's tag travels.
     */
    static final String KEY_TAG = "tag";

    /**
     * The tag a packet was sent under, from the extra headers ACCS hands over; "" without one.
     */
    static String getTagFromExtraInfo(TaoBaseService.ExtraInfo extraInfo) {
        // Either level may be absent, so both are checked. Returning "" spares callers a null
        // check.
        if (extraInfo == null || extraInfo.oriExtHeader == null) return "";
        String tag = extraInfo.oriExtHeader.get(KEY_TAG);
        return tag == null ? "" : tag;
    }
}
