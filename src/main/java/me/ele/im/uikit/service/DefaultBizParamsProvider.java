/*
 * Gives null from every lookup, so when this provider is in use, every EIMAPI switch reads as off.
 */
package me.ele.im.uikit.service;

import me.ele.im.uikit.network.EIMBizParamsProvider;
import me.ele.im.uikit.network.EIMHeader;

public class DefaultBizParamsProvider implements EIMBizParamsProvider {
    @Override
    public Object getBizInfo(String key) {
        return null;
    }

    @Override
    public EIMHeader getCommonHttpHeader() {
        return null;
    }

    @Override
    public String getConfig(String key) {
        return null;
    }
}
