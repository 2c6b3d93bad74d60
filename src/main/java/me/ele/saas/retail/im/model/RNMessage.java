/*
 * Flattens an IM message into the fields a conversation list needs. Its id and create time also
 * let it serve as message query arguments.
 */
package me.ele.saas.retail.im.model;

import android.text.TextUtils;

import java.util.Map;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageQueryArgs;
import me.ele.saas.retail.im.IMUtils;

public class RNMessage implements EIMMessageQueryArgs {
    private String messageId;
    //content type
    private int contentType;
    private int createType;
    private String content;
    private long timestamp;
    private int isAtMe;
    private String summary;
    private Map<String, String> remoteExt;
    private String roleType;
    private int status;
    private int sendStatus;

    public RNMessage(EIMMessage message) {
        messageId = message.getId();
        contentType = message.getContentType().getValue();
        createType = message.getCreateType().getValue();
        content = IMUtils.getLastContent(message);
        // The create time is kept as returned, unlike RNConversation, which divides its times by
        // 1000.
        timestamp = message.getCreateTime();
        // 1 only when IMUtils.isAtMe holds and the message's unread count is above zero, otherwise
        // 0.
        isAtMe = getIsAtMe(message, message.getUnReadCount());
        remoteExt = message.getAllRemoteExt();
        roleType = getRoleType(message);
        sendStatus = message.getStatus().getValue();
    }

    private int getIsAtMe(EIMMessage message, int unReadCount) {
        if (IMUtils.isAtMe(message) && unReadCount > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    // The role type is the first two characters of the sender id
    private String getRoleType(EIMMessage message) {
        // For example, sender id "ab123" gives "ab", while a null, empty or one-character id gives
        // "".
        if (!TextUtils.isEmpty(message.getSenderId()) && message.getSenderId().length() >= 2) {
            return message.getSenderId().substring(0, 2);
        }

        return "";
    }

    @Override
    public long getCreateTime() {
        return timestamp;
    }

    @Override
    public String getId() {
        return messageId;
    }
}
