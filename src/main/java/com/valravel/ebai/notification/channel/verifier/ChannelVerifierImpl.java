/*
 * Default verifier: it passes the ids to check and the channel categories on to the provider, and
 * judges whether a channel is valid from its settings alone.
 */
package com.valravel.ebai.notification.channel.verifier;

import com.valravel.ebai.notification.channel.provider.IChannelProvider;
import com.valravel.ebai.notification.model.ChannelSettings;
import com.valravel.ebai.notification.model.SoundType;

import java.util.List;

public class ChannelVerifierImpl implements IChannelVerifier {
    public ChannelVerifierImpl() {
    }

    @Override
    public List<String> getChannelToVerify(final IChannelProvider channelProvider) {
        return channelProvider.getChannelToVerify();
    }

    @Override
    public boolean isChannelValid(final IChannelProvider channelProvider, final ChannelSettings setting) {
        // A channel is valid only if it is on, has a sound, and that sound is classified as
        // TYPE_ELEME. The provider is not consulted here.
        return setting.enabled
                && setting.sound != null
                && SoundType.TYPE_ELEME.equals(setting.soundType);
    }

    @Override
    public String getCategoryOfChannel(final IChannelProvider channelProvider, final ChannelSettings setting) {
        return channelProvider.getCategoryOfChannel(setting.channelId);
    }

}
