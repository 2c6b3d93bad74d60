/*
 * Chooses the channel provider by running the Utility checks in a fixed order and returning the
 * first match, so an earlier check wins when several pass. NoopChannelProvider is the fallback; it
 * names no asset and yields empty lists.
 */
package com.valravel.ebai.notification.channel.provider;

import com.valravel.ebai.notification.utils.Utility;

public class ChannelProviderFactory {
    public static IChannelProvider getChannelProvider(){
        if(Utility.isOPPOSeries()){
            return new OppoChannelProvider();
        }
        if(Utility.isVIVOSeries()){
            return new VivoChannelProvider();
        }
        if (Utility.isHonorSeries()){
            return new HonorChannelProvider();
        }
        if(Utility.isXiaomiSeries()){
            return new XiaomiChannelProvider();
        }
        if(Utility.isHuaweiSeries()){
            return new HuaweiChannelProvider();
        }
        return new NoopChannelProvider();
    }
}
