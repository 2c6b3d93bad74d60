package me.ele.im.base.message.atmsg;

import android.text.TextUtils;

/**
 * The latest unread message of a conversation that @-mentions the current user (or everyone).
 */
public class AtMsgLocal {
    public String cid;
    public String mid;
    public long createAt;
    public boolean beAtAll;

    public AtMsgLocal(String cid, String mid, long createAt, boolean beAtAll) {
        this.cid = cid;
        this.mid = mid;
        this.createAt = createAt;
        this.beAtAll = beAtAll;
    }

    public boolean isValid() {
        // An entry with no message id, or with a createAt of 0 or less, is not valid.
        return !TextUtils.isEmpty(mid) && createAt > 0;
    }
}
