/*
 * Flattens an IM conversation into a plain object read through getters. Values are read once in
 * the constructor, which converts the two times and wraps the last message as an RNMessage.
 */
package me.ele.saas.retail.im.model;

import java.util.Map;

import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.message.EIMMessage;

public class RNConversation {
    private String id;
    private int unReadCount;
    private String name;
    private String userAvatar;
    private String orderId;
    private String groupIcon;
    private long updateTime;
    private long createTime;
    private Map<String, String> remoteExt;
    private RNMessage lastMessage;
    private String draft;
    private boolean muteNotification;
    private String groupTag;
    private int groupType;

    public RNConversation(EIMConversation conv) {
        id = conv.getId();
        unReadCount = conv.getUnReadCount();
        name = conv.getName();
        userAvatar = conv.getUserAvatar();
        orderId = conv.getOrderId();
        groupIcon = conv.getGroupIcon();
        // Both times are divided by 1000 with integer truncation, e.g. 1234567 becomes 1234.
        updateTime = conv.getUpdateTime() / 1000;
        createTime = conv.getCreateTime() / 1000;
        remoteExt = conv.getAllRemoteExt();
        lastMessage = createLastMessage(conv);
        draft = conv.getDraft();
        muteNotification = conv.getMuteNotification();
        groupTag = conv.getGroupTag();
        // conv.getGroupType() must be non-null; only its type code is stored.
        groupType = conv.getGroupType().type;
    }

    /**
     * Null when the conversation has no last message; otherwise the message is converted with
     * RNMessage.
     */
    private RNMessage createLastMessage(EIMConversation conv) {
        if (conv.getLastMessage() != null) {
            EIMMessage lastMessage = conv.getLastMessage();
            return new RNMessage(lastMessage);
        }

        return null;
    }

    /**
     * The default is used only when the map is null or lacks the key; a key mapped to null returns
     * null, not def.
     */
    public String getRemoteExt(String key, String def) {
        if (remoteExt != null && remoteExt.containsKey(key)) {
            return remoteExt.get(key);
        } else {
            return def;
        }
    }

    public String getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getName() {
        return name;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Same value as getName; getConversationId likewise returns id.
     */
    public String getTitle() {
        return name;
    }

    public String getConversationId() {
        return id;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public String getDraft() {
        return draft;
    }

    public boolean isMute() {
        return muteNotification;
    }

    public String getGroupTag() {
        return groupTag;
    }

    public int getType() {
        return groupType;
    }

    public RNMessage getLastMessage() {
        return lastMessage;
    }

    public Map<String, String> getRemoteExt() {
        return remoteExt;
    }
}
