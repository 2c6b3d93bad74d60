/*
 * Loads channels from the oppoChannel asset and narrows verification to entries whose category is
 * order or im. For example, entries with categories order, im and promo yield only the first two
 * ids.
 */
package com.valravel.ebai.notification.channel.provider;

import com.valravel.ebai.notification.model.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class OppoChannelProvider extends AbsChannelProvider {

    @Override
    public List<String> getChannelToVerify() {
        List<String> list = new ArrayList<>();
        for (ChannelInfo info: getChannelList()){
            if(info.category.equals("order") || info.category.equals("im")){
                list.add(info.id);
            }
        }
        return list;
    }

    @Override
    public String getChannelAssetsName() {
        return "oppoChannel";
    }
}
