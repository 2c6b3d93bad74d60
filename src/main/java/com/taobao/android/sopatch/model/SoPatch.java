/*
 * Immutable record for one patch file of a native library: library name, file path, MD5 and patch
 * version. Only same-package code can construct it, and SoPatchGroup indexes instances by libName.
 */
package com.taobao.android.sopatch.model;

/**
 * so补丁的模型
 */
public class SoPatch {

    SoPatch(String libName, String patchFilePath, String patchFileMd5, int patchVersion) {
        this.libName = libName;
        this.patchFilePath = patchFilePath;
        this.md5 = patchFileMd5;
        this.patchVersion = patchVersion;
    }

    private final String libName;
    private final String patchFilePath;
    private final String md5;
    /**
     * Marked transient, so Java serialization and serializers that honour the modifier leave it
     * out.
     */
    private final transient int patchVersion;

    /**
     * 获取所属so库名称
     */
    public String libName() {
        return libName;
    }

    /**
     * 获取补丁路径
     */
    public String patchFilePath() {
        return patchFilePath;
    }

    /**
     * 获取补丁md5值
     */
    public String md5() {
        return md5;
    }

    /**
     * 获取补丁版本
     */
    public int patchVersion() {
        return patchVersion;
    }

    @Override
    public String toString() {
        // Prints as path followed by the version in parentheses, e.g. "/x/libfoo.so(3)".
        return patchFilePath + "(" + patchVersion + ")";
    }

}
