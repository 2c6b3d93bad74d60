/*
 * Names no asset, so every inherited list stays empty.
 */
package com.valravel.ebai.notification.channel.provider;

public class NoopChannelProvider extends AbsChannelProvider {
    @Override
    public String getChannelAssetsName() {
        return null;
    }
}
