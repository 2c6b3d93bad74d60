package com.valravel.ebai.reactnative;

import com.valravel.ebai.reactnative.utils.SharePreferenceUtils;

public class ReactNativeParams {

    /**
     * 保存调试用的灰度header
     *
     * @param gray {@link String id: 灰度ID; mode: 灰度类型，0-尾号灰度，1-hash灰度}
     *             示例：{"id":"0","mode":"0"}
     */
    public static void setGrayHeader(String gray) {
        // Stored exactly as given under debug_manifest_header, without parsing or checking the
        // value.
        SharePreferenceUtils.getInstance().putString("debug_manifest_header", gray);
    }

}
