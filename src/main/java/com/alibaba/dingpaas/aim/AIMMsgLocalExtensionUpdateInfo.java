package com.alibaba.dingpaas.aim;

import java.util.HashMap;

/**
 * 本地扩展更新
 */
public final class AIMMsgLocalExtensionUpdateInfo implements java.io.Serializable {
    /**
     * Changing this number breaks deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = 8225252582346899244L;

    public String cid;
    public String localid;
    public HashMap<String, String> extension;

    public AIMMsgLocalExtensionUpdateInfo(
            String cid,
            String localid,
            HashMap<String, String> extension) {
        this.cid = cid;
        this.localid = localid;
        // The map is stored by reference, so later changes by the caller show up here.
        this.extension = extension;
    }

    public AIMMsgLocalExtensionUpdateInfo() {
    }

    public String getCid() {
        return cid;
    }

    public String getLocalid() {
        return localid;
    }

    public HashMap<String, String> getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        // extension prints its entries through HashMap's own toString.
        return "AIMMsgLocalExtensionUpdateInfo{" +
                "cid=" + cid +
                ",localid=" + localid +
                ",extension=" + extension +
                "}";
    }
}
