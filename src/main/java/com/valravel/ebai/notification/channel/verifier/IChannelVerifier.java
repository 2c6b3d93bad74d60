/*
 * Contract for choosing which channels to inspect, deciding whether a channel is set up
 * acceptably, and naming its category. Each call receives the provider to draw data from.
 */
package com.valravel.ebai.notification.channel.verifier;

import com.valravel.ebai.notification.channel.provider.IChannelProvider;
import com.valravel.ebai.notification.model.ChannelSettings;

import java.util.List;

public interface IChannelVerifier {
    /**
     * 需要校验的渠道
     */
    List<String> getChannelToVerify(IChannelProvider channelProvider);

    /**
     * 是否是有效的渠道
     */
    boolean isChannelValid(IChannelProvider channelProvider, ChannelSettings setting);

    /**
     * 返回渠道所属的类型
     */
    String getCategoryOfChannel(IChannelProvider channelProvider, ChannelSettings setting);


}
