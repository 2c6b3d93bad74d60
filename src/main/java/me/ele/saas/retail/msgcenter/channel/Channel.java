/*
 * Holds the settings for one notification channel (id, name, importance, badge flag and soundRaw)
 * and lets callers set them through a fluent builder whose setters each return the same builder
 * instance. build then copies the builder's current values into a new Channel, whose fields are
 * public and can still be changed afterwards.
 */
package me.ele.saas.retail.msgcenter.channel;

public class Channel {

    public int soundRaw;
    public int importance;
    public boolean showBadge;
    public String id;
    public String name;

    public static ChannelBuilder builder() {
        return new ChannelBuilder();
    }

    public static final class ChannelBuilder {

        private String channelId;
        private String channelName;
        private int importance;
        private boolean showBadge;
        private int soundRaw;

        /**
         * Private, so a builder can only be obtained through Channel.builder().
         */
        private ChannelBuilder() {
        }

        public ChannelBuilder id(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public ChannelBuilder name(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public ChannelBuilder importance(int importance) {
            this.importance = importance;
            return this;
        }

        public ChannelBuilder showBadge(boolean showBadge) {
            this.showBadge = showBadge;
            return this;
        }

        public ChannelBuilder soundRaw(int soundRaw) {
            this.soundRaw = soundRaw;
            return this;
        }

        /**
         * Each call makes a fresh Channel from the builder's values at that moment, so one builder
         * can produce several channels; fields never set stay at Java defaults (0, false, null).
         */
        public Channel build() {
            Channel channel = new Channel();
            channel.soundRaw = this.soundRaw;
            channel.importance = this.importance;
            channel.showBadge = this.showBadge;
            channel.id = this.channelId;
            channel.name = this.channelName;
            return channel;
        }
    }
}
