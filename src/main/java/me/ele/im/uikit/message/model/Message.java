/*
 * Wraps an SDK message together with the sender's member info and the UI state the chat list
 * needs: send status and progress, display names, role name, read indicator and an
 * exposure-tracking flag. Most getters read through to the raw message and return a fixed default
 * when it is null. Per-message extras live as one JSON object stored in the raw message's local
 * extension under a single key: updateExt merges keys into it and persists it through the message
 * service, and parseIllegal reads its error code whenever a raw message is set. Subclasses add
 * typed content, re-read it in onRawMessageUpdated and supply their own view holder.
 */
package me.ele.im.uikit.message.model;

import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import me.ele.im.base.EIMClient;
import me.ele.im.uikit.message.BaseMessageViewHolder;
import me.ele.im.base.constant.EIMSdkVer;
import me.ele.im.base.exception.SDKNotInitException;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageContent;
import me.ele.im.uikit.EIMManager;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.MessageUtils;
import me.ele.im.uikit.internal.Utils;

import org.json.JSONObject;

/**
 * 对{@link EIMMessage}的代理,内部含有{@link MemberInfo}
 */
public class Message {

    public static final String KEY_REMIND_TIME = "remind_time";
    public static final String KEY_LAST_READ_TIME = "last_read_time";
    private static final String KEY_LOCAL_EXT = "eim_message_local_ext";

    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_IMAGE = 1;
    public static final int MSG_TYPE_VIDEO = 21;
    public static final int MSG_TYPE_VOICE = 2;
    /**时间类型消息*/
    public static final int MSG_TYPE_TIME = 3;
    public static final int MSG_TYPE_NOTICE = 4;
    public static final int MSG_TYPE_REMINDER = 5;
    public static final int MSG_TYPE_TEMPLATE = 6;
    /**
     * 红包消息
     */
    public static final int MSG_TYPE_RED_PACKET = 7;
    /**
     * 自动回复
     */
    public static final int MSG_TYPE_AUTO_REPLY = 8;
    public static final int MSG_TYPE_ACTION_SYSTEM = 9;
    public static final int MSG_TYPE_AT = 10;
    public static final int MSG_TYPE_LOCATION = 11;
    public static final int MSG_TYPE_SHOP_INFO = 12;
    public static final int MSG_TYPE_LOCAL_VIEW = 13;
    public static final int MSG_TYPE_TEMPLATE_TEXT = 14;
    public static final int MSG_TYPE_MULTI_TEXT = 15;
    public static final int MSG_TYPE_SYSTEM_MULTI_TEXT = 16;
    public static final int MSG_TYPE_AUTO_CONSULT = 17;
    public static final int MSG_TYPE_ANNOUNCEMENT = 18;
    public static final int MSG_TYPE_LEAVE_INFO = 19;
    /*MIST*/
    public static final int MSG_TYPE_MIST = 20;

    public static final int MSG_TYPE_CUSTOM_SYSTEM = 1000;

    public static final String READ_INDICATOR = "已读";

    private MemberInfo memberInfo;
    private EIMMessage rawMessage;
    /**
     * New messages start as SENDING until setStatus moves them on.
     */
    private int status = Status.SENDING;
    private final int messageType;
    private String shardingKey;
    private boolean illegal;
    private long sendFailedTime;
    private String selfShowName;
    private String otherShowName;
    private boolean canSelfShowName;
    private boolean canShowIndicators = true;
    private String readIndicator;
    private String showRoleName;
    private boolean beExpro = false; //标记是否扫过曝光埋点
    private double sendingProgress;


    /**
     * 消息版本
     */
    private EIMSdkVer imVersion;

    /**
     * Package-private, so only classes in this package can build messages. The illegal flag and
     * SDK version come from the raw message here; with no raw message the version defaults to
     * SDK_1_0.
     */
    Message(MemberInfo memberInfo, EIMMessage rawMessage, int messageType) {
        this.memberInfo = memberInfo;
        this.rawMessage = rawMessage;
        this.messageType = messageType;
        this.illegal = parseIllegal(rawMessage);
        this.imVersion = rawMessage != null ? rawMessage.getMsgVersion() : EIMSdkVer.SDK_1_0;
    }

    public double getSendingProgress() {
        return sendingProgress;
    }

    public void setSendingProgress(double sendingProgress) {
        this.sendingProgress = sendingProgress;
    }

    public void updateMemberInfo(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }

    /**
     * The raw message is swapped first, then the illegal flag is recomputed, then the subclass
     * hook runs, so the hook already sees the new message through getRawMessage().
     */
    public void updateRawMessage(EIMMessage rawMessage) {
        this.rawMessage = rawMessage;
        this.illegal = parseIllegal(rawMessage);
        onRawMessageUpdated();
    }

    protected void onRawMessageUpdated() {

    }

    public boolean isDirectionSend() {
        if (rawMessage != null) {
            // Compares the current user id with the sender id; any exception thrown while reading
            // either is swallowed and the message counts as received.
            try {
                return EIMClient.getCurrentUserId().equals(rawMessage.getSenderId()) ; 
            } catch (Exception e) {

            }
        }
        return false;
    }

    public EIMSdkVer getImVersion() {
        return imVersion;
    }

    public void setImVersion(EIMSdkVer imVersion) {
        this.imVersion = imVersion;
    }

    public boolean isSystemSend() {
        // Known members decide by role; without member info only notice-type messages count as
        // sent by the system.
        if (memberInfo != null) {
            return memberInfo.roleType == MemberInfo.RoleType.SYSTEM;
        } else {
            return messageType == MSG_TYPE_NOTICE;
        }
    }

    public boolean isSystemRoleType() {
        return memberInfo != null && memberInfo.roleType == MemberInfo.RoleType.SYSTEM;
    }

    public void setSendFailedTime(long sendFailedTime) {
        this.sendFailedTime = sendFailedTime;
    }

    public long getSendFailedTime() {
        return sendFailedTime;
    }

    public String getId() {
        if (rawMessage != null) {
            return rawMessage.getId();
        }

        return null;
    }

    public String getConvId() {
        if (rawMessage != null) {
            return rawMessage.getConvId();
        }

        return null;
    }

    long getCreateTime() {
        if (rawMessage != null) {
            return rawMessage.getCreateTime();
        }
        return 0;
    }

    public long getWhen() {
        if (rawMessage != null) {
            return rawMessage.getCreateTime();
        }
        return 0;
    }

    public boolean isReadByOthers() {
        if (rawMessage != null) {
            // Read when every receiver has read it, or when the conversation's stored last read
            // time is at or after this message's creation: a last_read_time of 1700 marks a
            // message created at 1500 as read and one created at 1800 as unread. The stored value
            // must parse as a long, with 0 as the default.
            return rawMessage.isAllReceiverReaded() || Long.valueOf(rawMessage.getConversation().getLocalExt(KEY_LAST_READ_TIME, "0")) >= rawMessage.getCreateTime();
        }
        // Without a raw message the message is treated as read.
        return true;
    }

    public String getSenderRoleName() {
        if (memberInfo != null) {
            return memberInfo.roleType.roleName();
        }
        return null;
    }

    public MemberInfo.RoleType getSenderRole() {
        if (memberInfo != null) {
            return memberInfo.roleType;
        }
        return MemberInfo.RoleType.UNKNOWN;
    }

    public boolean isReadByMyself() {
        if (rawMessage != null) {
            // Only the string 1 under this local key counts as read; the default 0 and any other
            // value mean unread.
            String readed = rawMessage.getLocalExt("imsdk_attachment_read","0");
            return readed.equals("1");
        }
        return true;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public EIMMessage getRawMessage() {
        return rawMessage;
    }

    /**
     * 消息类型本地定义的常量
     *
     * @return
     */
    public int getMessageType() {
        return messageType;
    }

    public String getUrl() {
        return "";
    }

    public String getRemoteExt(String key, String defaultValue) {
        if (rawMessage != null) {
            return rawMessage.getRemoteExt(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public boolean isIllegal() {
        return illegal;
    }

    public void setShardingKey(String shardingKey) {
        this.shardingKey = shardingKey;
    }

    public String getShardingKey() {
        return shardingKey;
    }

    public void setSelfShowName(String selfShowName) {
        this.selfShowName = selfShowName;
    }

    public void setOtherShowName(String otherShowName) {
        this.otherShowName = otherShowName;
    }

    public String getOtherShowName() {
        // A non-empty member name wins over the name set with setOtherShowName, which serves only
        // as a fallback.
        if (memberInfo != null && (!TextUtils.isEmpty(memberInfo.name))) {
            return memberInfo.name;
        }
        return otherShowName;
    }

    public String getSelfShowName() {
        // Same rule as getOtherShowName: the member name, when present, overrides selfShowName.
        if (memberInfo != null && !TextUtils.isEmpty(memberInfo.name)) {
            return memberInfo.name;
        }
        return selfShowName;
    }

    public boolean canSelfShowName() {
        return canSelfShowName;
    }

    public void setCanSelfShowName(String canSelfShowName) {
        // Only the exact string true enables it; null, TRUE or anything else gives false.
        this.canSelfShowName = "true".equals(canSelfShowName);
    }

    public boolean canShowIndicators() {
        return canShowIndicators;
    }

    public void setCanShowIndicators(String canShowIndicators) {
        // Same parsing as setCanSelfShowName; the field starts true, but any call with a value
        // other than true turns it off.
        this.canShowIndicators = "true".equals(canShowIndicators);
    }

    public void setReadIndicator(String indicator) {
        readIndicator = indicator;
    }

    public String getReadIndicator() {
        // An indicator that does not yet contain READ_INDICATOR is regenerated and cached once the
        // conversation's last read time reaches this message's creation time, so an unread label
        // turns into a read one on a later call. An empty indicator is returned unchanged, and a
        // non-empty one requires a raw message with a conversation to be set.
        if (!TextUtils.isEmpty(this.readIndicator) && !this.readIndicator.contains(READ_INDICATOR)) {
            if (Long.valueOf(rawMessage.getConversation().getLocalExt(KEY_LAST_READ_TIME, "0")) >= rawMessage.getCreateTime()) {
                this.readIndicator = MessageUtils.generateReadIndicator(null, this);
            }
        }
        return readIndicator;
    }

    public String getShowRoleName() {
        // An explicitly set role name takes priority; the member's role name is used only while
        // none is set.
        if (TextUtils.isEmpty(showRoleName) && memberInfo != null && !TextUtils.isEmpty(memberInfo.getRoleName())) {
            return memberInfo.getRoleName();
        }
        return showRoleName;
    }

    public void setShowRoleName(String showRoleName) {
        this.showRoleName = showRoleName;
    }

    public boolean updateExt(String cId, String key, Object value) {
        // Does nothing and returns false for an empty key, a null value or a missing raw message.
        if (!TextUtils.isEmpty(key) && value != null && rawMessage != null) {
            EIMLogUtil.d(EIMManager.TAG, "updateExt: " + key + " value: " + value);
            String localExt = rawMessage.getLocalExt(KEY_LOCAL_EXT, "");
            JSONObject jsonObject = null;
            // Existing extras are loaded so the new key is merged in rather than replacing them;
            // if the stored text is not valid JSON it is dropped, and a fresh object then holds
            // only the new key.
            if (!TextUtils.isEmpty(localExt)) {
                try {
                    jsonObject = new JSONObject(localExt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            try {
                jsonObject.put(key, value);
                // Writes the whole object back as one string: stored {"a":1} plus key b with value
                // 2 saves {"a":1,"b":2}.
                saveLocalExt(cId, jsonObject.toString());
            } catch (final Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;

    }

    /**
     * Persists the JSON text under KEY_LOCAL_EXT through the message service for conversation cId;
     * returns false when there is no raw message or conversation, or when the SDK is not
     * initialised.
     */
    private boolean saveLocalExt(String cId, String localExt) {
        if (rawMessage == null || rawMessage.getConversation() == null) {
            return false;
        }
        EIMLogUtil.d(EIMManager.TAG, "saveLocalExt: " + localExt);
        try {
            Map<String, String> argLocalExt = new HashMap<>();
            argLocalExt.put(KEY_LOCAL_EXT, localExt);
            EIMClient.getMessageService().updateLocalExt(cId, this.rawMessage, argLocalExt);
        } catch (SDKNotInitException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns the empty default when nothing is stored but null when there is no raw message, so
     * callers must handle both.
     */
    public String getLocalExt() {
        if (rawMessage != null) {
            return rawMessage.getLocalExt(KEY_LOCAL_EXT, "");
        }

        return null;
    }

    /**
     * A message is illegal only when its stored extras parse as JSON holding an error_code
     * readable as an int equal to 200002; empty extras, a missing or unreadable code, or malformed
     * JSON all give false.
     */
    private static boolean parseIllegal(EIMMessage rawMessage) {
        if (rawMessage == null) {
            return false;
        }

        String localExt = rawMessage.getLocalExt(KEY_LOCAL_EXT, "");
        if (TextUtils.isEmpty(localExt)) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(localExt);
            return jsonObject.getInt("error_code") == 200002;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Field-by-field check: member info and raw message must be the same objects, not merely
     * equal, while the name, role and indicator strings are compared by value through
     * Utils.checkStringEq. Changes only to canShowIndicators, sendingProgress, shardingKey or the
     * illegal flag leave the result true.
     */
    public boolean adapterEquals(Object o) {
        if (o instanceof Message) {
            Message message = (Message) o;
            boolean same = true;
            same = same && !(this.memberInfo != message.memberInfo);
            same = same && !(this.rawMessage != message.rawMessage);
            same = same && !(this.messageType != message.messageType);
            same = same && !(this.status != message.status);
            same = same && Utils.checkStringEq(this.selfShowName, message.selfShowName);
            same = same && Utils.checkStringEq(this.otherShowName, message.otherShowName);
            same = same && Utils.checkStringEq(this.showRoleName, message.showRoleName);
            same = same && !(this.canSelfShowName != message.canSelfShowName);
            same = same && Utils.checkStringEq(this.readIndicator, message.readIndicator);
            return same;
        }
        return false;
    }

    public String getMediaId() {
        EIMMessageContent eimMessageContent = getRawMessage().getContent();
        // Only image, video and audio contents carry a media id; any other content, or none, gives
        // an empty string.
        if (eimMessageContent != null && eimMessageContent instanceof EIMMessageContent.EIMImageContent) {
            return ((EIMMessageContent.EIMImageContent) eimMessageContent).getMediaId();
        } else if (eimMessageContent != null && eimMessageContent instanceof EIMMessageContent.EIMVideoContent) {
            return ((EIMMessageContent.EIMVideoContent) eimMessageContent).getMediaId();
        } else if (eimMessageContent != null && eimMessageContent instanceof EIMMessageContent.EIMAudioContent) {
            return ((EIMMessageContent.EIMAudioContent) eimMessageContent).getMediaId();
        }
        return "";
    }

    public static class Status {
        public static final int RECEIVE = -1;
        public static final int SEND_FAILED = 1;
        public static final int SENDING = 2;
        public static final int SEND_SUCCESS = 3;

        public static final int REVOKE = 3;
    }

    private boolean firstHintMessage;

    public boolean isFirstHintMessage() {
        return firstHintMessage;
    }

    public void setFirstHintMessage(boolean firstHintMessage) {
        this.firstHintMessage = firstHintMessage;
    }

    /**
     * Two wrappers are equal when they are the same object or both hold raw messages that are
     * equal by EIMMessage.equals; a wrapper without a raw message equals only itself.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        EIMMessage message = null;
        if (rawMessage != null && obj instanceof Message) {
            message = ((Message) obj).getRawMessage();
            if (message != null && rawMessage.equals(message)){
                return true;
            }
        }
        return false;
    }

    public boolean getUTExproState() {
        return this.beExpro;
    }

    /**
     * One-way: once set, the exposure flag stays true for the life of this object.
     */
    public void setUTExproState() {
        this.beExpro = true;
    }

    @Override
    public String toString() {
        return "Message{" +
                "memberInfo=" + memberInfo +
                ", rawMessage=" + rawMessage +
                ", status=" + status +
                ", messageType=" + messageType +
                ", shardingKey='" + shardingKey +
                ", illegal=" + illegal +
                ", sendFailedTime=" + sendFailedTime +
                ", selfShowName='" + selfShowName +
                ", otherShowName='" + otherShowName +
                '}';
    }

    /** The holder this message shows in; the adapter picks holders by view type, so by default there is none. */
    public BaseMessageViewHolder createViewHolder(ViewGroup parent) {
        return null;
    }
}
