package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;
import java.util.ArrayList;

/**
 * 消息已读状态
 */
public final class AIMMsgReadStatus implements java.io.Serializable {
    private static final long serialVersionUID = 3804962186437328782L;

    public String cid;
    public String mid;
    /**
     * The two lists are stored and returned as given, with no check that a user in one is absent
     * from the other; either may be null after the no-argument constructor.
     */
    public ArrayList<DPSUserId> readUids;
    public ArrayList<DPSUserId> unreadUids;

    public AIMMsgReadStatus(
            String cid,
            String mid,
            ArrayList<DPSUserId> readUids,
            ArrayList<DPSUserId> unreadUids) {
        this.cid = cid;
        this.mid = mid;
        this.readUids = readUids;
        this.unreadUids = unreadUids;
    }

    public AIMMsgReadStatus() {
    }

    public String getCid() {
        return cid;
    }

    public String getMid() {
        return mid;
    }

    public ArrayList<DPSUserId> getReadUids() {
        return readUids;
    }

    public ArrayList<DPSUserId> getUnreadUids() {
        return unreadUids;
    }

    @Override
    public String toString() {
        return "AIMMsgReadStatus{" +
                "cid=" + cid +
                ",mid=" + mid +
                ",readUids=" + readUids +
                ",unreadUids=" + unreadUids +
                "}";
    }
}
