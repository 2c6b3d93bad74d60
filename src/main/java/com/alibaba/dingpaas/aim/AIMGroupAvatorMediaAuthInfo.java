/*
 * Wraps a single id string, cid, as a public field with a getter and a toString.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;

public final class AIMGroupAvatorMediaAuthInfo implements Serializable {
    private static final long serialVersionUID = -2779302182967531694L;

    public String cid;


    public AIMGroupAvatorMediaAuthInfo(String cid){
        this.cid = cid;
    }


    /**
     * Leaves cid null until it is assigned directly.
     */
    public AIMGroupAvatorMediaAuthInfo(){}

    public String getCid() {
        return cid;
    }


    @Override
    public String toString() {
        return "AIMGroupAvatorMediaAuthInfo{" +
                "cid=" + cid +
                "}";
    }
}
