/*
 * String constants naming how a channel's sound is classified. ChannelSettings assigns them, and
 * ChannelVerifierImpl compares against TYPE_ELEME.
 */
package com.valravel.ebai.notification.model;

public class SoundType {
    public static final String TYPE_ELEME = "eleme";
    public static final String TYPE_SYSTEM = "system";
    public static final String TYPE_USER = "user";
    public static final String TYPE_NONE = "none";
    public static final String TYPE_DISABLED = "disabled";
    public static final String TYPE_UNKNOWN = "unknown";
}
