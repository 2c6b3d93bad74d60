/*
 * Supplies channel data from a JSON asset named by the subclass, parsed once with Gson into
 * ChannelInfo entries and cached in mChannelList. The cached list feeds three views: system
 * NotificationChannel objects, the ids to verify, and an id-to-category lookup. A null or empty
 * asset name, a missing asset or a parse failure all leave an empty list. Every method then
 * returns empty or pass-through results rather than failing.
 */
package com.valravel.ebai.notification.channel.provider;

import android.app.NotificationChannel;
import android.os.Build;
import android.text.TextUtils;

import com.valravel.ebai.notification.model.ChannelInfo;
import com.valravel.ebai.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class AbsChannelProvider implements IChannelProvider {
    protected List<ChannelInfo> mChannelList;

    public List<NotificationChannel> getNotificationChannels(){
        List<NotificationChannel> list = new LinkedList<>();
        // Conversion happens only from API 26, where NotificationChannel exists. Below that, the
        // result is an empty list.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getChannelList().isEmpty()){
            for (ChannelInfo channelInfo: getChannelList()) {
                list.add(channelInfo.toNotificationChannel());
            }
        }
        return list;
    }

    public List<String> getChannelToVerify(){
        List<String> list = new ArrayList<>();
        for (ChannelInfo channelInfo: getChannelList()){
            list.add(channelInfo.id);
        }
        return list;
    }

    /**
     * Returns the category of the first entry whose id matches. With no match, the id itself comes
     * back; for example, an unknown id "x" yields "x".
     */
    @Override
    public String getCategoryOfChannel(String channel) {
        for (ChannelInfo channelInfo: getChannelList()){
            if(channelInfo.id.equals(channel)){
                return channelInfo.category;
            }
        }
        return channel;
    }

    /**
     * Reads the asset at most once per instance. After any outcome, including a failed read or a
     * null parse result, mChannelList is non-null, so later calls return the cache.
     */
    protected List<ChannelInfo> getChannelList(){
        if(mChannelList == null){
            String assetsName = getChannelAssetsName();
            if(!TextUtils.isEmpty(assetsName)){
                try {
                    InputStream inputStream = AppUtils.getApplicationContext().getAssets().open(assetsName);
                    mChannelList = new Gson().fromJson(new InputStreamReader(inputStream), new TypeToken<List<ChannelInfo>>(){}.getType());
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(mChannelList == null){
                mChannelList = new ArrayList<>();
            }
        }
        return mChannelList;
    }
}
