/*
 * Shows a ReminderMessage card with a reply button that the current user may press only when their
 * role name appears in the message's replies. A press marks the message locally as replied, shows
 * a progress spinner and tells an EIMCardMessage service. The final outcome comes back later
 * through a ReminderCallback that bindData registers in EIMManager.reminderCallbackMap under the
 * message id. Button appearance and the message's state field are updated together in
 * setReminderBtState, which runs on the activity's UI thread. canClick and selfInfo are cached on
 * the message, so rebinding does not look them up again.
 */
package me.ele.im.uikit.message;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import me.ele.im.base.EIMClient;
import me.ele.im.base.exception.SDKNotInitException;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.uikit.BaseIMActivity;
import me.ele.im.uikit.EIMCardMessage;
import me.ele.im.uikit.EIMManager;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.MemberManager;
import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.DebouncingOnClickListener;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.ReminderMessage;
import me.ele.im.uikit.widget.AvatarView;

public class LeftReminderMessageViewHolder extends BaseMessageViewHolder {
    private Context context;
    private Resources res;

    private AvatarView avatar;
    private TextView nickname;
    private TextView titleTv;
    private TextView contentTv;

    private RelativeLayout clickGp;
    private TextView reminderBt;
    private ProgressBar progressIndicator;
    private TextView messageTips;
    /**
     * Obtained from the context's getSystemService under a custom service name. It may be null,
     * and every use here checks for that first.
     */
    private EIMCardMessage cardMessage;

    public static LeftReminderMessageViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_message_reminder_left, parent, false);
        return new LeftReminderMessageViewHolder(root);
    }

    /**
     * Outcome hook for a reply press. Success shows the replied look and records the reminder time
     * on the conversation. Failure re-enables the button in its unreplied look.
     */
    public interface ReminderCallback {

        void repliedSuccess();

        void repliedFailed();
    }

    LeftReminderMessageViewHolder(View view) {
        super(view);
        context = view.getContext();
        res = context.getResources();
        avatar = (AvatarView) view.findViewById(R.id.avatar);
        nickname = (TextView) view.findViewById(R.id.nickname);
        titleTv = (TextView) view.findViewById(R.id.msg_title);
        contentTv = (TextView) view.findViewById(R.id.msg_content);

        clickGp = (RelativeLayout) view.findViewById(R.id.clickGp);
        reminderBt = (TextView) view.findViewById(R.id.reminder_bt);
        messageTips = (TextView) view.findViewById(R.id.message_tips);
        progressIndicator = (ProgressBar) view.findViewById(R.id.progress_indicator);
        cardMessage = (EIMCardMessage) context.getSystemService("me.ele.im.service.CARD_MESSAGE_CLICK");
    }

    @Override
    void bindData(final Message message) {
        // The shared callback map is created lazily on the first bind of any reminder holder.
        if (EIMManager.reminderCallbackMap == null)
            EIMManager.reminderCallbackMap = new HashMap<>();

        // The caller must pass a ReminderMessage, because this cast throws for any other type.
        final ReminderMessage reminderMessage = (ReminderMessage) message;
        doSelfMemberInfoRefresh(message, false);
        refreshMemberInfo(message);
        avatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onAvatarAction(v.getContext(), reminderMessage);
            }
        });
        titleTv.setText(reminderMessage.getTitle());
        contentTv.setText(reminderMessage.getSubTitle());

        // Visibility is applied first, and it also fills canClick. The button is then drawn from
        // the reply state stored on the message.
        setReminderBtVisible(reminderMessage);
        setReminderBtState(reminderMessage.isReplied(), reminderMessage);

        reminderBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and swapped for the spinner right away, so repeated taps
                // cannot start a second reply while one is pending.
                reminderBt.setClickable(false);
                progressIndicator.setVisibility(View.VISIBLE);
                reminderBt.setVisibility(View.INVISIBLE);
                reminderMessage.state = ReminderMessage.ReplyState.REPLING;
                Map<String, String> extMsg = new HashMap<>();
                // The current time in milliseconds is stored as the "replied" local ext of the raw
                // message.
                extMsg.put("replied", System.currentTimeMillis() + "");
                String userId = EIMUserManager.INT().getCurrentUserId();
                try {
                    EIMClient.getMessageService().updateLocalExt(userId, reminderMessage.getRawMessage(), extMsg);
                    setReminderBtState(ReminderMessage.ReplyState.REPLING, reminderMessage);
                    // The card service is told of the press only after the local ext write
                    // succeeds.
                    if (cardMessage != null)
                        cardMessage.responseClick(reminderMessage);
                } catch (SDKNotInitException e) {
                    // When the SDK is not initialised, the "replied" ext is reset to empty, the
                    // button is re-enabled and the unreplied look returns. A second failure while
                    // resetting is only printed.
                    extMsg.put("replied", "");
                    try {
                        EIMClient.getMessageService().updateLocalExt(userId, reminderMessage.getRawMessage(), extMsg);
                    } catch (SDKNotInitException e1) {
                        e1.printStackTrace();
                    }
                    reminderBt.setClickable(true);
                    setReminderBtState(ReminderMessage.ReplyState.UNREPLY, reminderMessage);
                    e.printStackTrace();
                }
                // Tracking runs whether the reply started or was rolled back.
                UTClickCustomMessage(v, message);
            }
        });
        // A later bind for the same message id replaces the stored callback with one bound to this
        // holder's views.
        EIMManager.reminderCallbackMap.put(reminderMessage.getId(), getCallBack(reminderMessage));
    }

    @Override
    void doSelfMemberInfoRefresh(Message message, boolean force) {
        ReminderMessage reminderMessage = (ReminderMessage) message;
        // The role and the other name are always joined with "-" here, capped by MAX_NAME_LEN.
        // This holder does not change the label's visibility.
        if (!isDealWithNickName(message, nickname)) {
            nickname.setText(Utils.subString(message.getShowRoleName() + "-" + message.getOtherShowName(), MAX_NAME_LEN, true));
        }

        if (force || !isEmptyMember(message)) {
            avatar.setData(imageLoader, message.getMemberInfo(), avatarQuality);
        }
        // Reapplied after a member refresh, because the current user's role may only now be known.
        setReminderBtVisible(reminderMessage);
    }

    private ReminderCallback getCallBack(final ReminderMessage reminderMessage) {
        return new ReminderCallback() {
            @Override
            public void repliedSuccess() {
                setReminderBtState(ReminderMessage.ReplyState.REPLIED, reminderMessage);
                Map<String, String> reminderExtMsg = new HashMap<>();
                // The raw message's update time is saved as remind_time in the conversation's
                // local ext and then in its remote private ext. Any exception from either write is
                // ignored, so the button still shows as replied.
                reminderExtMsg.put("remind_time", reminderMessage.getRawMessage().getUpdateTime() + "");
                try {
                    EIMClient.getConversationService().updateLocalExt(reminderMessage.getRawMessage().getConversation(), reminderExtMsg);
                    EIMClient.getConversationService().updateRemotePrivateExt(reminderMessage.getRawMessage().getConversation(), reminderExtMsg);
                } catch (Exception e) {

                }
            }

            @Override
            public void repliedFailed() {
                // Restores clickability, which the click handler removed when the reply started.
                reminderBt.setClickable(true);
                setReminderBtState(ReminderMessage.ReplyState.UNREPLY, reminderMessage);
            }

        };
    }

    private void setReminderBtVisible(ReminderMessage reminderMessage) {
        // canClick is recomputed only when selfInfo is missing or its role is UNKNOWN, and the
        // fetched member is cached on the message. This lookup assumes getMember returns a member.
        if (reminderMessage.selfInfo == null || reminderMessage.selfInfo.roleType == MemberInfo.RoleType.UNKNOWN) {
            reminderMessage.selfInfo = MemberManager.INT()
                    .getMember(EIMUserManager.INT().getCurrentUserId());
            if (TextUtils.isEmpty(reminderMessage.replies) || TextUtils.isEmpty(reminderMessage.selfInfo.getRoleName())) {
                reminderMessage.canClick = false;
            } else {
                // This is a substring test: replies "rider,shop" with role "rider" gives true, and
                // an empty replies or role name gives false.
                reminderMessage.canClick = reminderMessage.replies.contains(reminderMessage.selfInfo.getRoleName());
            }
        }
        if (reminderMessage.canClick) {
            clickGp.setVisibility(View.VISIBLE);
        } else {
            clickGp.setVisibility(View.GONE);
        }
        // The spinner is always hidden here. A pending reply shows it again through
        // setReminderBtState.
        progressIndicator.setVisibility(View.GONE);
        // Tips appear only when the service exists, its tips text is non-empty and the user can
        // click. systemTips is called once for the check and once more for the text.
        if (cardMessage != null && !TextUtils.isEmpty(cardMessage.systemTips(reminderMessage)) && reminderMessage.canClick) {
            messageTips.setVisibility(View.VISIBLE);
            messageTips.setText(cardMessage.systemTips(reminderMessage));
        } else {
            messageTips.setVisibility(View.GONE);
        }

    }

    private void setReminderBtState(final ReminderMessage.ReplyState state, final ReminderMessage reminderMessage) {
        ((BaseIMActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reminderBt.setVisibility(View.VISIBLE);
                progressIndicator.setVisibility(View.GONE);
                if (state == ReminderMessage.ReplyState.REPLIED) {
                    reminderBt.setTextColor(Color.parseColor("#999999"));
                    reminderBt.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.im_reminder_replied), null, null, null);
                    // The state is stored together with the look so that a rebind draws the same
                    // one.
                    reminderMessage.state = state;
                    reminderBt.setText(state.value);
                } else if (state == ReminderMessage.ReplyState.REPLING) {
                    // REPLING only shows the spinner and leaves the message's state unchanged. The
                    // click handler sets REPLING itself.
                    reminderBt.setVisibility(View.INVISIBLE);
                    progressIndicator.setVisibility(View.VISIBLE);
                } else {
                    // Any state other than REPLIED or REPLING gets the unreplied look: blue text
                    // and no drawable.
                    reminderBt.setTextColor(Color.parseColor("#2396ff"));
                    reminderBt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    reminderMessage.state = state;
                    reminderBt.setText(state.value);
                }
            }
        });

    }
}
