/*
 * Plain holder pairing a channel id with its name, both public and mutable.
 */
package com.valravel.ebai.baselib.model;

public class ChannelModel {

    public String channelId;
    public String channelName;

    public ChannelModel(String channelId, String channelName) {
        this.channelId = channelId;
        this.channelName = channelName;
    }
}
