/*
 * Holds one @-mention: the target user id, the nickname to show and whether it mentions everyone.
 * The three-argument constructor fills these, and the empty one leaves them at their defaults.
 */
package me.ele.im.base.message.content;

import me.ele.im.base.user.EIMUserId;

public class EIMMsgStructElement {
    //@目标的uid
    public EIMUserId uid;
    //@的用户昵称
    public String defaultNick;
    //是否@所有人
    private boolean isAtAll;

    public EIMMsgStructElement(EIMUserId uid, String defaultNick, boolean isAtAll) {
        this.uid = uid;
        this.defaultNick = defaultNick;
        this.isAtAll = isAtAll;
    }

    public EIMMsgStructElement() {
    }

    public EIMUserId getUid() {
        // A null uid yields a fresh empty EIMUserId on each call; the field itself stays null.
        return uid == null ? new EIMUserId() : uid;
    }

    public String getDefaultNick() {
        return defaultNick;
    }

    public boolean isAtAll() {
        return isAtAll;
    }

    @Override
    public String toString() {
        return "EIMMsgStructElement{" +
                "uid=" + uid +
                ", defaultNick='" + defaultNick + '\'' +
                ", isAtAll=" + isAtAll +
                '}';
    }
}
