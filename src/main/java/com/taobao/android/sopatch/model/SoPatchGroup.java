/*
 * Collects the SoPatch entries that share one patch version and mode, indexed by library name.
 * addPatch fills the map and getPatch looks entries up. getSoPatches hands out the live map
 * itself, so callers that change it change the group.
 */
package com.taobao.android.sopatch.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * so补丁的模型集合
 */
public class SoPatchGroup {

    public SoPatchGroup(int patchVersion, String mode) {
        this.patchVersion = patchVersion;
        this.mode = mode;
    }

    /**
     * Keyed by libName, so adding a second patch for the same library replaces the first.
     */
    private final Map<String, SoPatch> soPatches = new HashMap<>();
    private final int patchVersion;
    private final String mode;

    /**
     * 获取补丁版本
     */
    public int patchVersion() {
        return patchVersion;
    }

    /**
     * 添加单个SoPatch补丁
     */
    public void addPatch(SoPatch patch) {
        // Null patches are ignored rather than stored.
        if (patch != null) {
            soPatches.put(patch.libName(), patch);
        }
    }

    /**
     * 获取给定so名称对应的补丁
     */
    public SoPatch getPatch(String soLibName) {
        // A null or empty name returns null without touching the map, so an entry stored under a
        // null libName is never returned here.
        if (!TextUtils.isEmpty(soLibName)) {
            return soPatches.get(soLibName);
        }
        return null;
    }

    /**
     * 获取所有的补丁
     */
    public Map<String, SoPatch> getSoPatches() {
        return soPatches;
    }

    /**
     * 清理补丁
     */
    public void clearAllPatch() {
        soPatches.clear();
    }

    /**
     * 获取模式
     */
    public String mode() {
        return mode;
    }

    /**
     * 获取SoPatch个数
     */
    public int size() {
        return soPatches.size();
    }

    @Override
    public String toString() {
        // Lists only the library names, e.g. "[libfoo.so, libbar.so]", in HashMap iteration order.
        return soPatches.keySet().toString();
    }

}
