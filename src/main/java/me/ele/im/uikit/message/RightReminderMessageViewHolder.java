/*
 * Binds a sent reminder card into a right-aligned row: title, subtitle, delivery indicators,
 * sender info and an optional system tip under the card. The tip text comes from an
 * EIMCardMessage, which the constructor looks up through the context's getSystemService under a
 * custom service name. setTips sets the tip's visibility from that service, the current user's
 * member role and the message status. It runs in both bindData and doSelfMemberInfoRefresh, so a
 * member refresh also rechecks the tip.
 */
package me.ele.im.uikit.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.ele.im.base.user.EIMUserManager;
import me.ele.im.uikit.EIMCardMessage;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.MemberManager;
import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.DebouncingOnClickListener;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.ReminderMessage;
import me.ele.im.uikit.widget.AvatarView;

public class RightReminderMessageViewHolder extends BaseMessageViewHolder {
    private AvatarView avatar;
    private TextView nickname;
    private TextView titleTv;
    private TextView contentTv;
    private TextView messageTips;
    private final TextView readIndicator;
    private final ImageView sendIndicator;
    private final ProgressBar progressBar;
    private EIMCardMessage cardMessage;

    public static RightReminderMessageViewHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_message_reminder_right, parent, false);
        return new RightReminderMessageViewHolder(itemView);
    }

    RightReminderMessageViewHolder(View itemView) {
        super(itemView);
        Context context = itemView.getContext();
        avatar = (AvatarView) itemView.findViewById(R.id.avatar);
        nickname = (TextView) itemView.findViewById(R.id.nickname);

        titleTv = (TextView) itemView.findViewById(R.id.msg_title);
        contentTv = (TextView) itemView.findViewById(R.id.msg_content);
        messageTips = itemView.findViewById(R.id.message_tips);

        readIndicator = itemView.findViewById(R.id.read_indicator);
        sendIndicator = itemView.findViewById(R.id.send_indicator);
        progressBar = itemView.findViewById(R.id.progress_indicator);
        // Null when the context provides no such service, and setTips then hides the tip on every
        // call.
        cardMessage = (EIMCardMessage) context.getSystemService("me.ele.im.service.CARD_MESSAGE_CLICK");
    }

    @Override
    void bindData(final Message message) {
        final ReminderMessage reminderMessage = (ReminderMessage) message;
        doSelfMemberInfoRefresh(message, false);
        refreshMemberInfo(message);

        avatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onAvatarAction(v.getContext(), reminderMessage);
            }
        });

        // When indicators are not allowed, this bind leaves the indicator views as they are.
        if (message.canShowIndicators()) {
            Utils.setupIndicators(this, message, readIndicator, sendIndicator, progressBar);
        }

        setTips(reminderMessage);
        titleTv.setText(reminderMessage.getTitle());
        contentTv.setText(reminderMessage.getSubTitle());

        if (message.canSelfShowName()) {
            nickname.setVisibility(View.VISIBLE);
        } else {
            nickname.setVisibility(View.GONE);
        }

    }

    @Override
    void doSelfMemberInfoRefresh(Message msg, boolean update) {
        // The cast assumes only ReminderMessage reaches this holder; any other type throws
        // ClassCastException here.
        ReminderMessage message = (ReminderMessage) msg;
        nickname.setText(Utils.subString(message.getSelfShowName(), MAX_NAME_LEN, true));
        if (update || !isEmptyMember(message)) {
            avatar.setData(imageLoader, message.getMemberInfo(), avatarQuality);
        }
        // Rechecked here so a member refresh also re-reads the current user's role from
        // MemberManager.
        setTips(message);
    }

    private void setTips(ReminderMessage message) {

        // Looks up the current user, not the message sender; a null result hides the tip.
        MemberInfo selfInfo = MemberManager.INT().getMember(EIMUserManager.INT().getCurrentUserId());

        // 仅当自己为用户角色且消息状态为 3 时展示提示
        if (cardMessage != null && !TextUtils.isEmpty(cardMessage.systemTips(message))
                && selfInfo != null && selfInfo.roleType == MemberInfo.RoleType.USER && message.getStatus() == 3) {
            messageTips.setVisibility(View.VISIBLE);
            messageTips.setText(cardMessage.systemTips(message));
        } else {
            // Hidden in every other case: a USER-role viewer on a status 3 message still sees
            // nothing when systemTips returns an empty string or the service is missing.
            messageTips.setVisibility(View.GONE);
        }
    }
}
