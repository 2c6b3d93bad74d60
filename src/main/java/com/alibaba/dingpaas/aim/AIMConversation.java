package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 会话
 */
public final class AIMConversation implements java.io.Serializable {
    /**
     * Fixed so that serialized conversations stay readable after compatible edits; change it only
     * when a field change breaks the stored form.
     */
    private static final long serialVersionUID = 2237069932967903550L;

    public String cid;
    public AIMConvType type;
    public String bizType;
    public ArrayList<DPSUserId> userids;
    public AIMConvStatus status;
    public String title;
    public String icon;
    /**
     * The zero and false defaults below apply only to the no-arg constructor; the full constructor
     * overwrites every field.
     */
    public int memberCount = 0;
    public int memberLimit = 0;
    public boolean silenceAll = false;
    public AIMGroupSilencedStatus silencedStatus;
    public long silencedEndtime = 0;
    public DPSUserId ownerUid;
    public ArrayList<DPSUserId> admins;
    public int redPoint = 0;
    public AIMMessage lastMsg;
    /**
     * The constructor sets this flag apart from lastMsg, and nothing in this class ties the two
     * together.
     */
    public boolean hasLastMsg = false;
    public long joinTime = 0;
    public long createdAt = 0;
    public long modifyTime = 0;
    public String draft;
    public long topRank = 0;
    public boolean muteNotification = false;
    public HashMap<String, String> extension;
    public HashMap<String, String> localExtension;
    public HashMap<String, String> userExtension;

    /**
     * Stores every argument as given, including the list and map references, so later edits the
     * caller makes to those collections show through this object.
     */
    public AIMConversation(
            String cid,
            AIMConvType type,
            String bizType,
            ArrayList<DPSUserId> userids,
            AIMConvStatus status,
            String title,
            String icon,
            int memberCount,
            int memberLimit,
            boolean silenceAll,
            AIMGroupSilencedStatus silencedStatus,
            long silencedEndtime,
            DPSUserId ownerUid,
            ArrayList<DPSUserId> admins,
            int redPoint,
            AIMMessage lastMsg,
            boolean hasLastMsg,
            long joinTime,
            long createdAt,
            long modifyTime,
            String draft,
            long topRank,
            boolean muteNotification,
            HashMap<String, String> extension,
            HashMap<String, String> localExtension,
            HashMap<String, String> userExtension) {
        this.cid = cid;
        this.type = type;
        this.bizType = bizType;
        this.userids = userids;
        this.status = status;
        this.title = title;
        this.icon = icon;
        this.memberCount = memberCount;
        this.memberLimit = memberLimit;
        this.silenceAll = silenceAll;
        this.silencedStatus = silencedStatus;
        this.silencedEndtime = silencedEndtime;
        this.ownerUid = ownerUid;
        this.admins = admins;
        this.redPoint = redPoint;
        this.lastMsg = lastMsg;
        this.hasLastMsg = hasLastMsg;
        this.joinTime = joinTime;
        this.createdAt = createdAt;
        this.modifyTime = modifyTime;
        this.draft = draft;
        this.topRank = topRank;
        this.muteNotification = muteNotification;
        this.extension = extension;
        this.localExtension = localExtension;
        this.userExtension = userExtension;
    }

    /**
     * A conversation known only by its cid (a removed one) still answers empty extensions, which
     * the app's converters read.
     */
    public AIMConversation() {
        // Only the three extension maps are created; cid, userids, lastMsg and the other
        // references stay null, and the numbers stay 0.
        this.extension = new HashMap<>();
        this.localExtension = new HashMap<>();
        this.userExtension = new HashMap<>();
    }

    public String getCid() {
        return cid;
    }

    public AIMConvType getType() {
        return type;
    }

    public String getBizType() {
        return bizType;
    }

    /**
     * Returns the stored list itself, so edits through it change this conversation.
     */
    public ArrayList<DPSUserId> getUserids() {
        return userids;
    }

    public AIMConvStatus getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getMemberLimit() {
        return memberLimit;
    }

    public boolean getSilenceAll() {
        return silenceAll;
    }

    public AIMGroupSilencedStatus getSilencedStatus() {
        return silencedStatus;
    }

    public long getSilencedEndtime() {
        return silencedEndtime;
    }

    public DPSUserId getOwnerUid() {
        return ownerUid;
    }

    public ArrayList<DPSUserId> getAdmins() {
        return admins;
    }

    public int getRedPoint() {
        return redPoint;
    }

    public AIMMessage getLastMsg() {
        return lastMsg;
    }

    public boolean getHasLastMsg() {
        return hasLastMsg;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getDraft() {
        return draft;
    }

    public long getTopRank() {
        return topRank;
    }

    public boolean getMuteNotification() {
        return muteNotification;
    }

    public HashMap<String, String> getExtension() {
        return extension;
    }

    public HashMap<String, String> getLocalExtension() {
        return localExtension;
    }

    public HashMap<String, String> getUserExtension() {
        return userExtension;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString, and null fields print as the text null.
        return "AIMConversation{" +
                "cid=" + cid +
                ",type=" + type +
                ",bizType=" + bizType +
                ",userids=" + userids +
                ",status=" + status +
                ",title=" + title +
                ",icon=" + icon +
                ",memberCount=" + memberCount +
                ",memberLimit=" + memberLimit +
                ",silenceAll=" + silenceAll +
                ",silencedStatus=" + silencedStatus +
                ",silencedEndtime=" + silencedEndtime +
                ",ownerUid=" + ownerUid +
                ",admins=" + admins +
                ",redPoint=" + redPoint +
                ",lastMsg=" + lastMsg +
                ",hasLastMsg=" + hasLastMsg +
                ",joinTime=" + joinTime +
                ",createdAt=" + createdAt +
                ",modifyTime=" + modifyTime +
                ",draft=" + draft +
                ",topRank=" + topRank +
                ",muteNotification=" + muteNotification +
                ",extension=" + extension +
                ",localExtension=" + localExtension +
                ",userExtension=" + userExtension +
                "}";
    }
}
