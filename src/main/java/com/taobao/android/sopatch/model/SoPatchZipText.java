/*
 * Describes one downloadable patch package by URL, patch version, MD5 and size. It also holds the
 * list of library entries it contains, which is set after construction, and getSoText searches
 * that list by name.
 */
package com.taobao.android.sopatch.model;

import java.util.List;

public class SoPatchZipText {
    private final String url;
    private final int patchVersion;
    private final String md5;
    private final long size;

    private List<SoPatchSoText> soTexts;

    public SoPatchZipText(String url, int patchVersion, String md5, long size) {
        this.url = url;
        this.patchVersion = patchVersion;
        this.md5 = md5;
        this.size = size;
    }

    public String md5() {
        return md5;
    }

    public long size() {
        return size;
    }

    public int patchVersion() {
        return patchVersion;
    }

    public String url() {
        return url;
    }

    public List<SoPatchSoText> getSoTexts() {
        return soTexts;
    }

    public void setSoTexts(List<SoPatchSoText> texts) {
        soTexts = texts;
    }

    /**
     * Linear scan that returns the first entry whose name equals the argument. It returns null
     * when no list is set or nothing matches, and because the entry's name() is the receiver of
     * equals, a null argument matches nothing.
     */
    public SoPatchSoText getSoText(String name) {

        if (soTexts != null) {
            for (SoPatchSoText text : soTexts) {
                if (text.name().equals(name)) {
                    return text;
                }
            }
        }

        return null;
    }
}
