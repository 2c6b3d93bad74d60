/*
 * Decides, per business id, whether templates are turned into SnapNode trees on the native side,
 * and builds such a tree from a template map. initSwitchConfig fills the static flags and the
 * black and white sets from a JSON config string, and isEnable(bizId) reads them later.
 * forceSnapMode overrides both flags in debug builds only. parse applies every SnapNode parse step
 * to one map, and nested children come back through it.
 */
package com.lorrezo.android.mist.flex.snap;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.util.KbdLog;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

/**
 * 在Native端将模板转换为SnapNode树，用于生成DisplayNode树
 */
public class SnapBuilder {
    private static final String KEY_ENABLE = "enable";
    private static final String KEY_ALL = "all";
    private static final String KEY_WHITE = "W";
    private static final String KEY_BLACK = "B";
    /**
     * Global gate. When false, isEnable(bizId) rejects every id before the lists are consulted.
     */
    private static boolean enabled = false;
    /**
     * When true, every id passes unless it is black-listed.
     */
    private static boolean allowAll = false;
    private static final HashSet<String> whiteList = new HashSet<>();
    private static final HashSet<String> blackList = new HashSet<>();


    public static boolean isEnable() {
        return enabled;
    }

    /**
     * convertNodeTemplate removes the children, type, class and style keys from the given map, so
     * the caller's map is changed.
     */
    public static SnapNode parse(MistContext mistContext, Map<String, Object> dslMap) {
        SnapNode rootNode = new SnapNode();
        rootNode.parseRepeat(dslMap);
        rootNode.parseLocalVariables(dslMap);
        rootNode.parseExist(dslMap);
        rootNode.convertNodeTemplate(mistContext, dslMap);
        return rootNode;
    }

    /**
     * Setting both flags means forcing on admits every id not on the black list, and forcing off
     * rejects all ids.
     */
    public static void forceSnapMode(boolean forceMode) {
        if (!MistCore.getInstance().isDebug()) {
            return;
        }
        enabled = forceMode;
        allowAll = forceMode;
    }

    /**
     * Expected shape is a JSON object with a boolean "enable", an array "B" of blocked ids and an
     * array "W" of allowed ids, where "all" in either array means every id. Example:
     * {"enable":true,"B":["x"],"W":["all"]} makes isEnable("x") false and isEnable("y") true.
     */
    public static void initSwitchConfig(String switchConfig) {
        KbdLog.d("snapbuild config=" + switchConfig);
        if (TextUtils.isEmpty(switchConfig)) {
            enabled = false;
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(switchConfig);
            if (jsonObject == null) {
                enabled = false;
                return;
            }
            // A missing or non-true "enable" gives null or false, and both disable the feature.
            boolean isConfigEnabled = Boolean.TRUE.equals(jsonObject.getBoolean(KEY_ENABLE));
            enabled = isConfigEnabled;
            if (!isConfigEnabled) { //未开启，快速返回
                return;
            }

            JSONArray blackListArray = jsonObject.getJSONArray(KEY_BLACK);
            if (blackListArray != null && !blackListArray.isEmpty()) {
                // The black list is read before the white list, so "all" here turns everything off
                // before "W" is even looked at.
                blackList.addAll((Collection<? extends String>) (Collection) blackListArray);
                if (blackList.contains(KEY_ALL)) {
                    enabled = false;
                    return;
                }
            }

            JSONArray whiteListArray = jsonObject.getJSONArray(KEY_WHITE);
            if (whiteListArray == null || whiteListArray.isEmpty()) {
                return;
            }
            whiteList.addAll((Collection<? extends String>) (Collection) whiteListArray);
            allowAll = whiteList.contains(KEY_ALL);

        } catch (Throwable e) {
            // Any failure, malformed JSON included, disables the feature, but ids already added to
            // the sets stay there.
            enabled = false;
        }
    }

    /**
     * Checks run in a fixed order: black list first, then allow-all, then white list. With
     * "enable" true but no "W" array, every id is rejected.
     */
    public static boolean isEnable(String bizId) {
        if (!enabled) {
            return false;
        }
        if (blackList.contains(bizId)) {
            return false;
        }
        if (allowAll) {
            return true;
        }
        if (whiteList.contains(bizId)) {
            return true;
        }

        return false;
    }

}
