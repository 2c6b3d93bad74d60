/*
 * Renders a RedPacketMessage as a card with a title, a subtitle, an amount, an amount limit and a
 * time limit, next to the sender's avatar and nickname. bindData refreshes the name and avatar
 * first, then member info, and then wires two click handlers. The avatar handler opens the avatar
 * action. The card handler records a tracking event and forwards the click to msgCallback along
 * with the packet's target url. Card texts are rewritten on every bind, so a recycled holder shows
 * only the current message.
 */
package me.ele.im.uikit.message;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

import me.ele.im.base.ut.EIMUTManager;
import me.ele.im.base.utils.BizUtils;
import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.DebouncingOnClickListener;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.RedPacketMessage;
import me.ele.im.uikit.widget.AvatarView;

public class LeftRedPacketMessageViewHolder extends BaseMessageViewHolder {
    private Context context;
    private Resources res;

    private AvatarView avatar;
    private TextView nickname;
    private TextView titleTv;
    private TextView contentTv;
    private TextView amountTv;
    private TextView amountLimitTv;
    private TextView timeLimitTv;

    public static LeftRedPacketMessageViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_message_red_packet_left, parent, false);
        return new LeftRedPacketMessageViewHolder(root);
    }

    private LeftRedPacketMessageViewHolder(View view) {
        super(view);
        context = view.getContext();
        res = context.getResources();

        avatar = (AvatarView) view.findViewById(R.id.avatar);
        nickname = (TextView) view.findViewById(R.id.nickname);
        titleTv = (TextView) view.findViewById(R.id.msg_title);
        // Fake bold is applied once here, so it stays on the title's paint for every later bind of
        // this holder.
        titleTv.getPaint().setFakeBoldText(true);
        contentTv = (TextView) view.findViewById(R.id.msg_content);
        amountTv = (TextView) view.findViewById(R.id.tv_amount);
        amountLimitTv = (TextView) view.findViewById(R.id.tv_amount_limit);
        timeLimitTv = (TextView) view.findViewById(R.id.tv_time_limit);
    }

    void bindData(final Message message) {
        // The caller must pass a RedPacketMessage, because this cast throws for any other type.
        final RedPacketMessage redPacketMessage = (RedPacketMessage) message;
        // Nickname and avatar are refreshed before refreshMemberInfo in this holder.
        doSelfMemberInfoRefresh(message, false);
        refreshMemberInfo(message);
        avatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onAvatarAction(v.getContext(), message);
            }
        });

        itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // When there is no callback, neither the tracking event nor the click dispatch
                // runs.
                if(msgCallback == null) return;

                // Records the click with the coupon id, the current user id and the message id.
                // The map is an anonymous HashMap subclass filled in an instance initializer,
                // which is why it declares a serialVersionUID.
                EIMUTManager.getInstance().trackClickEvent(itemView, "Page_elemeIM", "Click_IMCoupon", String.format("%s.%s.%s", "13908179", "Coupon", "1"), new HashMap<String, String>() {
                    private static final long serialVersionUID = 4172895088506252782L;

                    {
                        put("coupon_id", String.valueOf(redPacketMessage.getRedPacketId()));
                        put("id", BizUtils.getImPaaSUserId());
                        put("message_id", String.valueOf(redPacketMessage.getId()));
                    }
                });
                // Dispatches click type 7. The "url" key is put only when the target url is
                // non-empty, so otherwise the callback receives an empty map.
                msgCallback.onMsgClick(context, 7, new HashMap<String, String>() {
                    private static final long serialVersionUID = -6951767934772341691L;

                    {
                        String url = redPacketMessage.getTargetUrl();
                        if (!TextUtils.isEmpty(url)) {
                            put("url", url);
                        }
                    }
                });
                // Custom-message tracking runs after the callback on every click that gets past
                // the null check.
                UTClickCustomMessage(v, message);
            }
        });

        titleTv.setText(redPacketMessage.getTitle());
        contentTv.setText(redPacketMessage.getSubTitle());
        amountLimitTv.setText(redPacketMessage.getRedPacketAmountLimit());
        timeLimitTv.setText(redPacketMessage.getRedPacketTimeLimit());
        amountTv.setText(redPacketMessage.getRedPacketAmount());
    }

    /**
     * The label is hidden when both names are empty. A non-empty role joins with "-" before the
     * name, capped by MAX_NAME_LEN. The avatar reloads only when force is set or member data is
     * present.
     */
    void doSelfMemberInfoRefresh(Message message, boolean force) {
        if (TextUtils.isEmpty(message.getShowRoleName()) && TextUtils.isEmpty(message.getOtherShowName())) {
            nickname.setVisibility(View.GONE);
        } else {
            nickname.setVisibility(View.VISIBLE);
        }
        if (!isDealWithNickName(message, nickname)) {
            nickname.setText(Utils.subString(message.getShowRoleName() + (TextUtils.isEmpty(message.getShowRoleName()) ? "" : "-") + message.getOtherShowName(), MAX_NAME_LEN, true));
        }
        if (force || !isEmptyMember(message)) {
            avatar.setData(imageLoader, message.getMemberInfo(), avatarQuality);
        }
    }

}
