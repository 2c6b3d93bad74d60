/*
 * Models an order-reminder chat message read from a custom-content extension map, and tracks
 * whether it has been answered. The constructor pulls title, detail, replying roles and reminder
 * id from the map, decides whether the current user's role may reply, then stores isReplied's
 * answer in state. isReplied checks a stored REPLIED state, then the conversation's remind_time
 * against the message update time, then a local replied stamp under 30 seconds old, in that order.
 */
package me.ele.im.uikit.message.model;

import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageContent;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.MemberManager;
import me.ele.im.uikit.message.BaseMessageViewHolder;
import me.ele.im.uikit.message.LeftReminderMessageViewHolder;
import me.ele.im.uikit.message.RightReminderMessageViewHolder;

public class ReminderMessage extends CustomMessage {
    public String replies;
    public String reminderId;
    public ReplyState state;//状态
    public MemberInfo selfInfo;
    public boolean canClick;//角色是否满足
    //回复中状态保持30s
    private long timeOut = 30 * 1000;

    public ReminderMessage(MemberInfo member, EIMMessage rawMessage) {
        super(member, rawMessage, MSG_TYPE_REMINDER);
        if (rawMessage != null) {
            EIMMessageContent content = rawMessage.getContent();

            // Reads the same keys that ReminderMessageBean.getMap writes: title, detail, replies
            // and remind_id.
            Map<String, String> map = ((EIMMessageContent.EIMCustomContent) content).getExtension();
            title = map.get("title");
            subTitle = map.get("detail");
            replies = map.get("replies");
            reminderId = map.get("remind_id");
            selfInfo = MemberManager.INT().getMember(EIMUserManager.INT().getCurrentUserId());
            // canClick is a plain substring test: replies "shop,rider" with role "shop" gives
            // true; an empty replies or role name gives false.
            if (!TextUtils.isEmpty(replies) && !TextUtils.isEmpty(selfInfo.getRoleName())) {
                canClick = replies.contains(selfInfo.getRoleName());
            } else {
                canClick = false;
            }
            state = isReplied();
        }
    }

    public String getOrderID() {
        return getRawMessage().getConversation().getRemoteExt("order_id", "");
    }

    public BaseMessageViewHolder createViewHolder(ViewGroup parent) {
        // Sent reminders use the right-hand holder and received ones the left-hand holder.
        if (isDirectionSend()) {
            return RightReminderMessageViewHolder.create(parent);
        } else {
            return LeftReminderMessageViewHolder.create(parent);
        }
    }

    /**
     * Unlike ReminderMessageBean.getMap, this map leaves out remind_id.
     */
    public Map<String, String> getMap() {
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("detail", subTitle);
        map.put("replies", replies);
        return map;
    }

    public ReplyState isReplied() {

        // REPLIED is final: once stored it is returned without rereading any extension.
        if (state == ReplyState.REPLIED) {
            return state;
        }

        if (getRawMessage() == null) {
            return ReplyState.UNREPLY;
        }

        String remindTime = getRawMessage().getConversation().getRemotePrivateExt("remind_time", "");

        // A non-empty remote remind_time decides alone; the local one is read only when the remote
        // value is empty. A remind time equal to or later than the update time counts as replied.
        if (!TextUtils.isEmpty(remindTime)) {
            if (Long.valueOf(remindTime) >= getRawMessage().getUpdateTime()) {
                return ReplyState.REPLIED;
            }
        } else {
            String remindTimeLocal = getRawMessage().getConversation().getLocalExt("remind_time", "");

            if (!TextUtils.isEmpty(remindTimeLocal)) {
                if (Long.valueOf(remindTimeLocal) >= getRawMessage().getUpdateTime()) {
                    return ReplyState.REPLIED;
                }
            }
        }

        //回复中
        if (!TextUtils.isEmpty(getRawMessage().getLocalExt("replied", ""))) {
            // A replied stamp of 1000000 with now at 1020000 is 20 s old, so REPLING; at 1040000
            // it has expired and the method falls through to UNREPLY.
            if (Long.valueOf(getRawMessage().getLocalExt("replied", ""))
                    > System.currentTimeMillis() - timeOut) {
                return ReplyState.REPLING;
            }
        }

        return ReplyState.UNREPLY;
    }

    public enum ReplyState {
        UNREPLY(0, "回复催单"),
        REPLIED(1, "已回复催单"),
        /**
         * REPLING carries the same value text as REPLIED and differs only by index.
         */
        REPLING(2, "已回复催单");

        public int index;
        public String value;

        ReplyState(int index, String value) {
            this.index = index;
            this.value = value;
        }
    }

}
