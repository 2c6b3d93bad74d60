package me.ele.im.base.entity;

import java.io.Serializable;

/**
 * Where a tap on a member or card leads, per role (and optionally per app name); parsed from
 * the profile and card JSON.
 */
public class MsgTargetUrl2 implements Serializable {
    /**
     * No setters or constructor arguments, so values arrive through the JSON parse.
     */
    private int role;
    private String url;
    private String appName;

    public int getRole() {
        return role;
    }

    public String getUrl() {
        return url;
    }

    public String getAppName() {
        return appName;
    }
}
