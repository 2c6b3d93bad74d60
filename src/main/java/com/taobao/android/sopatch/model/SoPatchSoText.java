/*
 * Immutable description of one library inside a patch package: its name, MD5, size and patch
 * version. SoPatchZipText.getSoText finds entries by name.
 */
package com.taobao.android.sopatch.model;

public class SoPatchSoText {

    private final String name;
    private final String md5;
    private final long size;
    private final int patchVersion;

    /**
     * Same-package only; the parameter order puts patchVersion before md5 and size.
     */
    SoPatchSoText(String name, int patchVersion, String md5, long size) {
        this.name = name;
        this.md5 = md5;
        this.size = size;
        this.patchVersion = patchVersion;
    }

    public String name() {
        return name;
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

}
