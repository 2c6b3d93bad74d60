/*
 * Loads channels from the honorChannel asset, but verification checks one fixed channel id instead
 * of the ids listed in that asset.
 */
package com.valravel.ebai.notification.channel.provider;

import java.util.Collections;
import java.util.List;

public class HonorChannelProvider extends AbsChannelProvider {

    @Override
    public List<String> getChannelToVerify() {
        return Collections.singletonList("com.hihonor.android.pushagent.normal");
    }

    @Override
    public String getChannelAssetsName() {
        return "honorChannel";
    }
}
