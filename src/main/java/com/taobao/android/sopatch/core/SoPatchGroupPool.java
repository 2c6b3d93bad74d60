/*
 * Keeps one shared map from each key of a group's getSoPatches() map to the SoPatchGroup with the
 * highest patch version seen for that key. Groups are added through putPatchGroup, looked up by
 * key and removed all at once. Every read and write locks the map, so concurrent callers see whole
 * updates.
 */
package com.taobao.android.sopatch.core;

import android.text.TextUtils;

import com.taobao.android.sopatch.model.SoPatchGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SoPatchGroupPool {

    private final Map<String, SoPatchGroup> patchGroups;

    private SoPatchGroupPool(){
        patchGroups = new HashMap<>();
    }

    public static SoPatchGroupPool instance(){
        return Holder.instance;
    }

    public void putPatchGroup(SoPatchGroup patchGroup){
        if (patchGroup == null) {
            return;
        }
        //只保存最优版本的patch
        synchronized (patchGroups) {
            // Each key is decided on its own, so one group can win some keys and lose others to
            // groups already stored.
            Set<String> keySet = patchGroup.getSoPatches().keySet();
            SoPatchGroup compareGroup;
            for (String key : keySet) {
                compareGroup = patchGroups.get(key);
                if (compareGroup != null) {
                    // With >=, an equal version replaces the stored group: stored 3 and new 3
                    // replaces it, while new 2 is ignored.
                    if (patchGroup.patchVersion() >= compareGroup.patchVersion()) {
                        patchGroups.put(key, patchGroup);
                    }
                } else {
                    patchGroups.put(key, patchGroup);
                }
            }
        }
    }

    public SoPatchGroup getPatchGroup(String targetH5Url){
        SoPatchGroup patchGroup = null;
        // A null or empty key returns null without taking the lock.
        if (!TextUtils.isEmpty(targetH5Url)) {
            synchronized (patchGroups) {
                patchGroup = patchGroups.get(targetH5Url);
            }
        }
        return patchGroup;
    }

    public void clearAllPatchGroup(){
        synchronized (patchGroups) {
            patchGroups.clear();
        }
    }

    private static class Holder{
        private static final SoPatchGroupPool instance = new SoPatchGroupPool();
    }
}
