/*
 * Right-aligned row for a red packet message that shows title, subtitle, amount, amount limit and
 * time limit. A tap on the avatar goes to onAvatarAction. A tap anywhere else on the row first
 * records a click event, then forwards the click through msgCallback with code 7 and the target
 * URL when there is one. This holder sets up no delivery indicators.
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

public class RightRedPacketMessageViewHolder extends BaseMessageViewHolder {

    /**
     * The context the row was inflated with, captured once and handed to msgCallback.onMsgClick on
     * each tap.
     */
    private Context context;
    private Resources res;
    private AvatarView avatar;
    private TextView nickname;
    private TextView titleTv;
    private TextView contentTv;
    private TextView amountTv;
    private TextView amountLimitTv;
    private TextView timeLimitTv;

    public static RightRedPacketMessageViewHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_message_red_packet_right, parent, false);
        return new RightRedPacketMessageViewHolder(itemView);
    }

    private RightRedPacketMessageViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        res = context.getResources();

        avatar = (AvatarView) itemView.findViewById(R.id.avatar);
        nickname = (TextView) itemView.findViewById(R.id.nickname);

        titleTv = (TextView) itemView.findViewById(R.id.msg_title);
        // Fake bold makes the Paint draw a bold effect on the current typeface instead of
        // switching typeface.
        titleTv.getPaint().setFakeBoldText(true);

        contentTv = (TextView) itemView.findViewById(R.id.msg_content);
        amountTv = (TextView) itemView.findViewById(R.id.tv_amount);
        amountLimitTv = (TextView) itemView.findViewById(R.id.tv_amount_limit);
        timeLimitTv = (TextView) itemView.findViewById(R.id.tv_time_limit);
    }

    @Override
    void bindData(final Message message) {

        final RedPacketMessage redPacketMessage = (RedPacketMessage) message;
        doSelfMemberInfoRefresh(message, false);
        refreshMemberInfo(message);

        avatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onAvatarAction(v.getContext(), redPacketMessage);
            }
        });

        // The whole row is the tap target, not only the bubble.
        itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Without a callback the tap does nothing at all, so neither the tracking event
                // nor the custom-message click is sent.
                if (msgCallback == null) return;

                // Tracking comes first and carries the red packet id, the current user id and the
                // message id, plus a dotted string built from three fixed parts.
                EIMUTManager.getInstance().trackClickEvent(itemView, "Page_elemeIM", "Click_IMCoupon", String.format("%s.%s.%s", "13908179", "Coupon", "1"), new HashMap<String, String>() {
                    private static final long serialVersionUID = 4172895088506252782L;

                    {
                        put("coupon_id", String.valueOf(redPacketMessage.getRedPacketId()));
                        put("id", BizUtils.getImPaaSUserId());
                        put("message_id", String.valueOf(redPacketMessage.getId()));
                    }
                });

                // Code 7 is passed as is; the map is empty when the target URL is null or empty,
                // so the receiver sees no url key in that case.
                msgCallback.onMsgClick(context, 7, new HashMap<String, String>() {
                    private static final long serialVersionUID = -6951767934772341691L;

                    {
                        String targetUrl = redPacketMessage.getTargetUrl();
                        if (!TextUtils.isEmpty(targetUrl)) {
                            put("url", targetUrl);
                        }
                    }
                });

                // Runs last, after both the tracking event and the callback have been handed the
                // tap.
                UTClickCustomMessage(v, message);
            }
        });

        // All five texts are set on every bind, so a recycled row never keeps a previous packet's
        // values.
        titleTv.setText(redPacketMessage.getTitle());
        contentTv.setText(redPacketMessage.getSubTitle());
        amountLimitTv.setText(redPacketMessage.getRedPacketAmountLimit());
        timeLimitTv.setText(redPacketMessage.getRedPacketTimeLimit());
        amountTv.setText(redPacketMessage.getRedPacketAmount());

        if (message.canSelfShowName()) {
            nickname.setVisibility(View.VISIBLE);
        } else {
            nickname.setVisibility(View.GONE);
        }
    }

    @Override
    void doSelfMemberInfoRefresh(Message message, boolean update) {
        nickname.setText(Utils.subString(message.getSelfShowName(), MAX_NAME_LEN, true));
        // bindData passes update=false, so the avatar changes only when the message already
        // carries member info; the nickname above is always rewritten.
        if (update || !isEmptyMember(message)) {
            avatar.setData(imageLoader, message.getMemberInfo(), avatarQuality);
        }
    }
}
