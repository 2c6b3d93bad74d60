/*
 * Gson model of a push message body. The title and text feed a system notification, the url is
 * where a click routes to, and the exts field carries delivery hints such as which ways to notify
 * and the ids that mark the message as read.
 */
package me.ele.saas.retail.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AgooMsgModel {
    @SerializedName("text")
    public String text;
    @SerializedName("title")
    public String title;
    @SerializedName("badge")
    public int badge;
    @SerializedName("sound")
    public String sound;
    @SerializedName("url")
    public String url;
    @SerializedName("exts")
    public Exts exts;

    /**
     * The notifyModel list holds VOICE and/or MESSAGE. The receiver checks each value on its own.
     */
    public static class Exts {
        public static final String VOICE = "VOICE";
        public static final String MESSAGE = "MESSAGE";
        @SerializedName("USER_MESSAGE_ID")
        public long userMessageId;
        @SerializedName("MESSAGE_ID")
        public String messageId;
        /**
         * The boxed Long stays null when the key is absent, unlike the primitive userMessageId,
         * which falls back to 0.
         */
        @SerializedName("SHOW_TIME")
        public Long showTime;
        @SerializedName("Notify_Model")
        public List<String> notifyModel;
        @SerializedName("SUB_TOPIC")
        public String subTopic;
    }
}
