/*
 * Holds two strings, an operator's nickname and a conversation id, with getters and a toString
 * that prints both.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;

public final class AIMGroupLeave implements Serializable {
    private static final long serialVersionUID = -3687030329365474423L;

    /**
     * 操作人
     */
    public String operatorNick;
    /**
     * 会话id
     */
    public String cid;

    /**
     * Both fields stay null until they are assigned.
     */
    public AIMGroupLeave() {
    }

    public AIMGroupLeave(String operatorNick,
                         String cid){
        this.operatorNick = operatorNick;
        this.cid = cid;
    }

    public String getOperatorNick() {
        return operatorNick;
    }

    public String getCid() {
        return cid;
    }

    @Override
    public String toString() {
        // Null fields print as the text null rather than throwing.
        return "AIMGroupLeave{" +
                "operatorNick=" + operatorNick +
                ",cid=" + cid +
                "}";
    }
}
