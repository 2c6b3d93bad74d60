package com.alibaba.dingpaas.aim;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 创建群聊参数
 */
public final class AIMGroupCreateGroupConvParam implements java.io.Serializable {
    private static final long serialVersionUID = 2176710371905711827L;

    public String bizType;
    public String title;
    public String icon;
    public ArrayList<AIMGroupUserInfo> members;
    public HashMap<String, String> ext;

    /**
     * Keeps the members list and ext map by reference, so changes the caller makes afterwards are
     * seen through this object.
     */
    public AIMGroupCreateGroupConvParam(
            String bizType,
            String title,
            String icon,
            ArrayList<AIMGroupUserInfo> members,
            HashMap<String, String> ext) {
        this.bizType = bizType;
        this.title = title;
        this.icon = icon;
        this.members = members;
        this.ext = ext;
    }

    /**
     * Leaves every field null.
     */
    public AIMGroupCreateGroupConvParam() {
    }

    public String getBizType() {
        return bizType;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public ArrayList<AIMGroupUserInfo> getMembers() {
        return members;
    }

    public HashMap<String, String> getExt() {
        return ext;
    }

    @Override
    public String toString() {
        return "AIMGroupCreateGroupConvParam{" +
                "bizType=" + bizType +
                ",title=" + title +
                ",icon=" + icon +
                ",members=" + members +
                ",ext=" + ext +
                "}";
    }
}
