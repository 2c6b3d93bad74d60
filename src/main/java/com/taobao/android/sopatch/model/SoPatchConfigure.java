/*
 * Holds one parsed patch configuration. App version, type, priority and the beta flag are fixed by
 * the constructor, while the MD5, the mode and the list of zip packages are filled in afterwards
 * through setters. SoPatchCache converts instances to and from text for its file cache.
 */
package com.taobao.android.sopatch.model;

import java.util.List;

/**
 * sopatch配置数据
 */
public class SoPatchConfigure {

    public SoPatchConfigure(String appVersion, String type, int priority, boolean beta) {
        this.appVersion = appVersion;
        this.type = type;
        this.priority = priority;
        this.beta = beta;
    }

    private final String appVersion;
    private final String type;
    private final int priority;
    private final boolean beta;
    private String md5;
    /**
     * Stays "remote" until setMode replaces it.
     */
    private String mode = "remote";
    //解析后的包信息
    private List<SoPatchZipText> zipTexts;

    public String appVersion() {
        return appVersion;
    }

    public String type() {
        return type;
    }

    public int priority() {
        return priority;
    }

    public boolean isBeta() {
        return beta;
    }

    /**
     * Null until setZipTexts is called; the same list reference that was set is returned.
     */
    public List<SoPatchZipText> getZipTexts() {
        return zipTexts;
    }

    public void setZipTexts(List<SoPatchZipText> zipTexts) {
        this.zipTexts = zipTexts;
    }

    public String md5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String mode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

}
