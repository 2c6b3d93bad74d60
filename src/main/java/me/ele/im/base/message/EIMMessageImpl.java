/*
 * Wraps one AIM SDK message and exposes it through the EIMMessage interface. SDK display styles,
 * content types and statuses are turned into EIM enums, the last two by way of TransferUtils.
 * Almost every getter reads only the received-message form, aimMessage. When the object was built
 * from a send message or with no argument, they return a neutral default such as "", 0, false,
 * UNDEF, UNKNOWN or null. The offline flag and EIM user id live only on this object and are set by
 * callers. getContent picks a content wrapper by type, getAtList collects mentioned user ids from
 * struct content, and equals with hashCode let a message still being sent match its stored copy.
 */
package me.ele.im.base.message;

import android.text.TextUtils;

import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.dingpaas.aim.AIMMsgContent;
import com.alibaba.dingpaas.aim.AIMMsgSendMessage;
import com.alibaba.dingpaas.aim.AIMMsgSendStatus;
import com.alibaba.dingpaas.aim.AIMMsgStructContent;
import com.alibaba.dingpaas.aim.AIMMsgStructElement;
import com.alibaba.dingpaas.aim.AIMMsgStructElementType;
import com.alibaba.dingpaas.base.DPSUserId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.im.base.EIMClient;
import me.ele.im.base.constant.EIMMsgStateEnum;
import me.ele.im.base.constant.EIMSdkVer;
import me.ele.im.base.conversation.EIMConvManager;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.message.content.EIMAudioContentImpl;
import me.ele.im.base.message.content.EIMCustomContentImpl;
import me.ele.im.base.message.content.EIMFileContentImpl;
import me.ele.im.base.message.content.EIMImgContentImpl;
import me.ele.im.base.message.content.EIMLinkContentImpl;
import me.ele.im.base.message.content.EIMLocationContentImpl;
import me.ele.im.base.message.content.EIMStructAtContentImpl;
import me.ele.im.base.message.content.EIMTextContentImpl;
import me.ele.im.base.message.content.EIMVideoContentImpl;
import me.ele.im.base.utils.CollectionUtils;
import me.ele.im.base.utils.TransferUtils;

import org.json.JSONObject;

public class EIMMessageImpl implements EIMMessage {
    private static final String TAG = "EIMMessageImpl";
    /**
     * Source for nearly all getters; it is null when this object was built from a send message or
     * with the empty constructor.
     */
    private AIMMessage aimMessage;
    /**
     * Read only by getAimMsgSendMessage and by toString, where it is the fallback when aimMessage
     * is null.
     */
    private AIMMsgSendMessage aimMsgSendMessage;
    private EIMConversation conversation;
    /**
     * Not taken from the SDK message; it stays false until setOffline is called.
     */
    private boolean isOffline;
    private String eimUserId;

    public EIMMessageImpl(AIMMsgSendMessage aimMsgSendMessage) {
        this.aimMsgSendMessage = aimMsgSendMessage;
    }

    public EIMMessageImpl() {
    }

    public EIMMessageImpl(AIMMessage message) {
        this.aimMessage = message;
    }

    public AIMMessage getAimMessage() {
        return aimMessage;
    }

    public AIMMsgSendMessage getAimMsgSendMessage() {
        return aimMsgSendMessage;
    }

    @Override
    public String getId() {
        return aimMessage != null ? aimMessage.mid : "";
    }

    @Override
    public String getEIMUserId() {
        return eimUserId;
    }

    public void setEIMUserId(String eimUserId) {
        this.eimUserId = eimUserId;
    }

    @Override
    public String getLocalId() {
        return aimMessage != null ? aimMessage.localid : "";
    }

    @Override
    public CreateType getCreateType() {
        // Maps the SDK display style number straight to CreateType by its value, with no
        // TransferUtils step.
        return aimMessage != null ? CreateType.valueOf(aimMessage.displayStyle.getValue()) : CreateType.UNDEF;
    }

    @Override
    public ContentType getContentType() {
        // Like getContent, this maps the content type number through
        // TransferUtils.ContentTypeIM2ToIM1 before lookup. The location content that getContent
        // builds for LOCATION reports GEO, so GEO is returned for it.
        ContentType contentType = (aimMessage != null && aimMessage.content != null && aimMessage.content.contentType != null) ?
                ContentType.forNumber(TransferUtils.ContentTypeIM2ToIM1(aimMessage.content.contentType.getValue())) : ContentType.UNDEF;
        return contentType == ContentType.LOCATION ? ContentType.GEO : contentType;
    }

    @Override
    public EIMMsgStateEnum getStatus() {
        // Status numbers are translated from the SDK scheme by TransferUtils before the enum
        // lookup; a missing message or status gives UNKNOWN.
        return (aimMessage != null && aimMessage.status != null) ?
               EIMMsgStateEnum.forNumber(TransferUtils.MsgStateIM2ToIM1(aimMessage.status.getValue())) : EIMMsgStateEnum.UNKNOWN;
    }

    @Override
    public String getSenderId() {
        return (aimMessage != null && aimMessage.sender != null) ? aimMessage.sender.uid : "";
    }

    @Override
    public long getCreateTime() {
        return (aimMessage != null) ? aimMessage.createdAt : 0;
    }

    @Override
    public long getUpdateTime() {
        return (aimMessage != null) ? aimMessage.getCreatedAt() : 0;
    }

    @Override
    public EIMConversation getConversation() {
        // Returns whatever the EIMConvManager singleton currently holds; it does not use the
        // conversation field or look anything up by cid.
        return aimMessage != null ? EIMConvManager.getInstance().getConversation() : null;
    }

    @Override
    public String getConvId() {
        return aimMessage != null ? aimMessage.cid : "";
    }

    @Override
    public EIMMessageContent getContent() {
        EIMMessageContent content = null;
        if (aimMessage != null) {
            AIMMsgContent aimContent = aimMessage.content;
            if (aimContent == null) {
                return null;
            }
            // The SDK type number passes through TransferUtils.ContentTypeIM2ToIM1 first, so the
            // cases below are EIM content types. A type with no case leaves content null.
            ContentType contentType = ContentType.forNumber(TransferUtils.ContentTypeIM2ToIM1(aimContent.contentType.getValue()));
            EIMLogUtil.d("eimsdk", "消息转换,类型:" + contentType.getValue());
            switch (contentType) {
                case TEXT:
                    content = new EIMTextContentImpl(aimContent.textContent);
                    break;
                case IMAGE:
                    content = new EIMImgContentImpl(aimContent.imageContent);
                    break;
                case AUDIO:
                    content = new EIMAudioContentImpl(aimContent.audioContent);
                    break;
                case VIDEO:
                    content = new EIMVideoContentImpl(aimContent.videoContent);
                    break;
                case AT:
                    content = new EIMStructAtContentImpl(aimContent.structContent);
                    break;
                case FILE:
                    content = new EIMFileContentImpl();
                    break;
                case LINKED:
                    // LINKED content is built from the text payload, not from a separate link
                    // payload.
                    content = new EIMLinkContentImpl(aimContent.textContent);
                    break;
                case LOCATION:
                    content = new EIMLocationContentImpl(aimContent.geoContent);
                    break;
                case ELE_CUSTOM:
                    EIMLogUtil.d("eimsdk","自定义消息转换为卡片消息!");
                    content = new EIMCustomContentImpl(aimContent.customContent);
                    break;
            }
        }
        return content;
    }

    @Override
    public boolean isRead() {
        return aimMessage != null ? aimMessage.isRead : false;
    }

    @Override
    public int getReceiverNums() {
        return aimMessage != null ? aimMessage.receiverCount : 0;
    }

    @Override
    public int getUnReadCount() {
        return aimMessage != null ? aimMessage.unreadCount : 0;
    }

    @Override
    public boolean isAllReceiverReaded() {
        // True only when the SDK reports zero unread receivers; a missing message counts as not
        // all read.
        return aimMessage != null && aimMessage.unreadCount == 0;
    }

    @Override
    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    @Override
    public String getRemoteExt(String key, String defaultValue) {
        // A missing message or extension map yields "", which the next line turns into
        // defaultValue.
        String value = (aimMessage != null && aimMessage.extension != null) ? aimMessage.extension.get(key) : "";
        // Blank or whitespace-only values count as absent: with extension {"k": "  "},
        // getRemoteExt("k", "d") returns "d".
        return (value != null && !"".equals(value.trim())) ? value : defaultValue;
    }

    @Override
    public HashMap<String, String> getAllRemoteExt() {
        // Hands back the SDK message's own map, or null when there is no message.
        return aimMessage != null ? aimMessage.extension : null;
    }

    @Override
    public String getRemotePrivateExt(String key, String defaultValue) {
        String value = (aimMessage != null && aimMessage.userExtension != null) ?
                aimMessage.userExtension.get(key) : "";
         // Same blank-means-absent rule as getRemoteExt, applied to the per-user extension map.
         return (value != null && !"".equals(value.trim())) ? value : defaultValue;
    }

    @Override
    public String getLocalExt(String key, String defaultValue) {
        String value = (aimMessage != null && aimMessage.localExtension != null) ?
                aimMessage.localExtension.get(key) : "";
        // Same blank-means-absent rule again, applied to the map kept only on this device.
        return (value != null && !"".equals(value.trim())) ? value : defaultValue;
    }

    @Override
    public boolean isDirectionSend() {
        // The message counts as outgoing when the signed-in user id is non-empty and equals the
        // sender uid. An exception while reading the current id yields false.
        try {
            String user_id = EIMClient.getCurrentUserId();
            return !TextUtils.isEmpty(user_id) && user_id.equals(getSenderId());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public Map<Long, String> getAtList() {
        if (aimMessage != null) {
            List<DPSUserId> ids = new ArrayList<>();
            // Only elements of type AT with a non-null uid are collected, and other struct
            // elements are skipped. mapToAtList then turns the ids into the result map.
            AIMMsgStructContent structContent = aimMessage.getContent().structContent;
            if (structContent != null && !CollectionUtils.isEmpty(structContent.elements)) {
                for (AIMMsgStructElement ele : structContent.elements) {
                    if (ele.elementType == AIMMsgStructElementType.ELEMENT_TYPE_AT && ele.atElement != null && ele.atElement.uid != null) {
                        ids.add(ele.atElement.uid);
                    }
                }
            }
            return mapToAtList(ids);
        } else {
            return Collections.emptyMap();
        }
    }

    @Override
    public EIMSdkVer getMsgVersion() {
        if (aimMessage != null) {
            // Both branches return SDK_2_0, whether or not a message is held.
            return EIMSdkVer.SDK_2_0;
        }else{
            return EIMSdkVer.SDK_2_0;
        }
    }

    @Override
    public boolean isRecall() {
        return aimMessage != null ? aimMessage.isRecall : false;
    }

    @Override
    public EIMMessage.RECALL_TYPE recallType() {
        // SENDER is the result when there is no message, no recall feature, or an operator type
        // not listed below.
        EIMMessage.RECALL_TYPE type = EIMMessage.RECALL_TYPE.SENDER;
        if (aimMessage != null && aimMessage.recallFeature != null){
            switch (aimMessage.recallFeature.operatorType){
                case RECALL_TYPE_SENDER:
                    type = EIMMessage.RECALL_TYPE.SENDER;
                    break;
                case RECALL_TYPE_GROUP_OWNER:
                    type = EIMMessage.RECALL_TYPE.GROUP_OWNER;
                    break;
                case RECALL_TYPE_SYSTEM:
                    type = EIMMessage.RECALL_TYPE.SYSTEM;
                    break;
                case RECALL_TYPE_SECURITY:
                    type = EIMMessage.RECALL_TYPE.SECURITY;
                    break;
            }
        }
        return type;
    }

    @Override
    public boolean canMsgCorrectTimeOut() {
        try {
            //"0":无限制 "1": timeout 检查
            String ext_reply_time_out = getRemoteExt("reply_time_out", "0");

            // Only a message whose remote extension reply_time_out is "1" can be corrected. Any
            // other value, including a missing key, returns false.
            if ("1".equals(ext_reply_time_out)) {
                //"0" : 不是纠正消息；"1":纠正消息，需要校验时间，有效期内可以纠正；
                String ext_msg_correct = getRemoteExt("msg_correction", "");
                // A missing msg_correction value leaves "", which JSONObject rejects with
                // JSONException. The outer catch turns that into false.
                JSONObject correctObj = new JSONObject(ext_msg_correct);
                String status = correctObj.optString("status", "0");
                if ("1".equals(status)) {
                    long curTime = System.currentTimeMillis();
                    long endTime = -1l;
                    try {
                        // optLong falls back to 0 when end_at is absent or not a number, so the
                        // comparison below fails.
                        endTime = correctObj.optLong("end_at", 0L);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // end_at is compared with the device clock in milliseconds. For end_at = now +
                    // 60000 this returns true for the next minute, then false.
                    return curTime <= endTime;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int compareTo(EIMMessage eimMessage) {
        return 0;
    }

    /**
     * Turns mention ids into a uid-to-domain map. A uid that is not a decimal long is logged and
     * skipped, so "123" becomes key 123 while "abc" is dropped. A repeated uid keeps the last
     * domain seen, and empty input gives an immutable empty map.
     */
    private Map<Long, String> mapToAtList(List<DPSUserId> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return Collections.emptyMap();
        }
        Map<Long, String> atList = new HashMap<>();
        for (DPSUserId id : ids) {
            try {
                atList.put(Long.parseLong(id.uid), id.domain);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return atList;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (aimMessage != null && obj instanceof EIMMessageImpl && ((EIMMessageImpl)obj).aimMessage != null) {
            AIMMessage other = ((EIMMessageImpl)obj).aimMessage;
            // cid and localid must match and be non-null on this side. mid may differ when either
            // message is still SENDING, so a sending copy matches its stored counterpart through
            // cid and localid alone.
            if ((aimMessage.cid != null && aimMessage.cid.equals(other.cid)) &&
                (((aimMessage.mid != null && aimMessage.mid.equals(other.mid)) ||
                aimMessage.status == AIMMsgSendStatus.SEND_STATUS_SENDING ||
                other.status == AIMMsgSendStatus.SEND_STATUS_SENDING) &&
                (aimMessage.localid != null && aimMessage.localid.equals(other.localid)))) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes only cid and localid, which equals always requires to match.
        return aimMessage != null ?
                (aimMessage.cid != null ? aimMessage.cid.hashCode() : 0) * 31 +
                (aimMessage.localid != null ? aimMessage.localid.hashCode() : 0) : super.hashCode();
    }

    @Override
    public String toString() {
        // Prefers the received message, then the send message, and otherwise returns "".
        if (aimMessage != null) {
            return aimMessage.toString();
        } else if (aimMsgSendMessage != null) {
            return aimMsgSendMessage.toString();
        }
        return "";
    }
}
