/*
 * Uses every entry of the vivoChannel.json asset, with all inherited behaviour unchanged.
 */
package com.valravel.ebai.notification.channel.provider;

public class VivoChannelProvider extends AbsChannelProvider {
    @Override
    public String getChannelAssetsName() {
        return "vivoChannel.json";
    }
}
