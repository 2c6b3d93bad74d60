/*
 * Models a system notice in the chat list, built from a notice text and a NoticeType and, when
 * given, a raw message whose text or custom payload is JSON. The constructor parses that JSON into
 * a throwaway NoticeMessage and copies its display fields and call-related fields (content,
 * contact text, phones, order id, role, anonymity flag) onto the new instance. getContent fills a
 * %s placeholder with the contact text, and equals compares by type, text and tag.
 * createViewHolder always hands rendering to NoticeViewHolder.
 */
package me.ele.im.uikit.message.model;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.JsonSyntaxException;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageContent;
import me.ele.im.base.message.content.EIMCustomContentImpl;
import me.ele.im.base.utils.GsonUtils;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.message.BaseMessageViewHolder;
import me.ele.im.uikit.message.NoticeViewHolder;

public class NoticeMessage extends CustomMessage {
    /**
     * Key strings; every one except CREATE_TIME is spelled the same as a field of this class.
     */
    public static final String CALLED_ROLE = "calledRole";
    public static final String CREATE_TIME = "createTime";
    public static final String ANONYMOUS = "isAnonymous";
    public static final String BUYER_PHONE = "buyerPhone";
    public static final String CALLED_PHONE = "calledPhone";
    public static final String PHONE = "phone";
    public static final String ORDER_ID = "orderId";
    /**
     * Fixed at construction and never taken from the parsed JSON; the is*Notice checks and equals
     * all branch on it.
     */
    private final NoticeType noticeType;
    private final CharSequence notice;
    /**
     * Extra identity used by equals; it is set only through setTag and never read from the JSON.
     */
    private String tag;
    private String content;
    private String contactContent;
    private int isAnonymous;
    private String calledPhone;
    private int calledRole;
    private String orderId;
    private String phone;
    private String buyerPhone;

    public NoticeMessage(CharSequence notice, NoticeType type) {
        this(notice, type, null);
    }

    /**
     * With a null rawMessage only notice and type are set, and every parsed field keeps its
     * default.
     */
    public NoticeMessage(CharSequence notice, NoticeType type, EIMMessage rawMessage) {
        super(MemberInfo.SYSTEM_INFO, rawMessage, MSG_TYPE_NOTICE);
        this.notice = notice;
        this.noticeType = type;

        if (rawMessage != null) {
            try {
                EIMMessageContent content = rawMessage.getContent();
                // Starts empty so that a null content, or content of any other kind, skips parsing
                // altogether.
                String rawMsg = "";
                if (content != null) {
                    if (content instanceof EIMMessageContent.EIMTextContent) {
                        rawMsg = ((EIMMessageContent.EIMTextContent) content).getContent();
                    } else if (content instanceof EIMCustomContentImpl) {
                        rawMsg = ((EIMCustomContentImpl) content).getData();
                    }
                }

                if (!TextUtils.isEmpty(rawMsg)) {
                    NoticeMessage tempMessage = null;
                    try {
                        // Malformed JSON leaves tempMessage null, so nothing is copied and the
                        // notice still builds.
                        tempMessage = GsonUtils.singleton().fromJson(rawMsg, NoticeMessage.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (tempMessage != null) {
                        this.title = tempMessage.title;
                        this.subTitle = tempMessage.subTitle;
                        this.icon = tempMessage.icon;
                        this.bgColor = tempMessage.bgColor;
                        this.ext = tempMessage.ext;
                        this.targetUrls = tempMessage.targetUrls;
                        this.urlDispatchModels = tempMessage.urlDispatchModels;
                        this.content = tempMessage.content;
                        this.contactContent = tempMessage.contactContent;
                        this.isAnonymous = tempMessage.isAnonymous;
                        this.orderId = tempMessage.orderId;
                        this.phone = tempMessage.phone;
                        this.calledPhone = tempMessage.calledPhone;
                        this.buyerPhone = tempMessage.buyerPhone;
                        this.calledRole = tempMessage.calledRole;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean res = false;
        // Reminder and backend-simple notices use the inherited rule; every other type is compared
        // by value below.
        if (isReminderNotice() || isBackendSimpleNotice()) {
            return super.equals(o);
        } else if (o instanceof NoticeMessage) {
            NoticeMessage n2 = (NoticeMessage) o;
            // Tags must agree: both null compares text and type only, while a tag on one side and
            // null on the other gives false (tag "a" against null, or null against "a").
            if (this.tag == null && n2.tag == null) {
                res = this.notice.equals(n2.notice) && this.noticeType == n2.noticeType;
            } else if (this.tag != null) {
                res = this.notice.equals(n2.notice) && this.noticeType == n2.noticeType
                        && this.tag.equals(n2.tag);
            }
        }
        return res;
    }

    public BaseMessageViewHolder createViewHolder(ViewGroup parent) {
        return NoticeViewHolder.create(parent);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public int getCalledRole() {
        return calledRole;
    }

    public void setCalledRole(int calledRole) {
        this.calledRole = calledRole;
    }

    public CharSequence getNotice() {
        return notice;
    }

    public boolean isRecallNotice() {
        return noticeType == NoticeType.RECALL;
    }

    public boolean isIllegalNotice() {
        return noticeType == NoticeType.ILLEGAL;
    }

    public boolean isNoReplayNotice() {
        return noticeType == NoticeType.NO_REPLAY;
    }

    public boolean isNoSendNotice() {
        return noticeType == NoticeType.NO_SEND;
    }

    public boolean isReminderNotice() {
        return noticeType == NoticeType.REMINDER;
    }

    public boolean isBackendSimpleNotice() {
        return noticeType == NoticeType.BACKEND_SIMPLE;
    }

    public int getIsAnonymous() {
        return isAnonymous;
    }

    public String getBuyerPhone() {
        return buyerPhone;
    }

    public void setAnonymous(int isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public String getContactContent() {
        // Never null, so getContent can pass it straight to String.format.
        return contactContent == null ? "" : contactContent;
    }

    public void setContactContent(String contactContent) {
        this.contactContent = contactContent;
    }

    public void setCalledPhone(String calledPhone) {
        this.calledPhone = calledPhone;
    }

    public String getCalledPhone() {
        return calledPhone;
    }

    public String getContent() {
        if (content == null) {
            return "";
        }

        // Only content holding %s is formatted: "Call %s" with contact "123" gives "Call 123", and
        // with no contact text it gives "Call ".
        if (content.contains("%s")) {
            return String.format(content, getContactContent());
        } else {
            return content;
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Only REMINDER and BACKEND_SIMPLE change how equals works; each constant except TIP has its
     * own is*Notice check.
     */
    public enum NoticeType {
        TIP, REMINDER, BACKEND_SIMPLE, ILLEGAL, RECALL, NO_REPLAY, NO_SEND
    }

}
