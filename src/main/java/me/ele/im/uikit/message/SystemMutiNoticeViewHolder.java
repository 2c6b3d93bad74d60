/*
 * Renders system notices in the chat list as one text view whose links respond to taps. Multi-text
 * system messages go through the generic bindData, which hands them to Utils.setClickMessage to
 * build their clickable spans. Notice messages use their own overload. It appends a phone-contact
 * link only for one role, and a tap on that link reports the order and call details through the
 * shared message callback. The text view gets LinkMovementMethod once at construction, so every
 * span set later can receive taps.
 */
package me.ele.im.uikit.message;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

import me.ele.im.base.EIMRoleModel;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.uikit.R;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.NoticeMessage;
import me.ele.im.uikit.message.model.SystemMultiTextMessage;

public class SystemMutiNoticeViewHolder extends BaseMessageViewHolder {

    private final TextView textView;

    /**
     * Inflates im_view_message_notice without attaching it to the parent, since the RecyclerView
     * adds the item view itself.
     */
    public static SystemMutiNoticeViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_message_notice, parent, false);
        return new SystemMutiNoticeViewHolder(view);
    }

    private SystemMutiNoticeViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.text);
        // Without a movement method, ClickableSpan taps on this TextView are ignored.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    void bindData(Message message) {
        // Anything other than a SystemMultiTextMessage, including null, is silently ignored and
        // leaves the previous text in place.
        if (message == null || !(message instanceof SystemMultiTextMessage)) {
            return;
        }
        SystemMultiTextMessage systemMessage = (SystemMultiTextMessage) message;
        if (systemMessage == null) {
            return;
        }
        bindData(systemMessage);
    }

    public void bindData(SystemMultiTextMessage message) {
        if (message == null) {
            return;
        }
        // Content, placeholder substitution and link spans are all resolved by the shared helper.
        Utils.setClickMessage(textView, message, msgCallback);
    }

    // 系统通知有电话按钮
    public void bindData(NoticeMessage message) {
        // Only the ELEME role gets the tappable contact link; other roles see the plain content.
        if (EIMUserManager.INT().getCurrentRoleType() == EIMRoleModel.EIMRoleType.ELEME) {
            SpannableStringBuilder sb = new SpannableStringBuilder(message.getContent());

            // The link is added only when both the phone and the contact text are present.
            // Otherwise the builder holds the content without spans.
            if (!TextUtils.isEmpty(message.getPhone()) && !TextUtils.isEmpty(message.getContactContent())) {
                sb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (msgCallback == null) {
                            return;
                        }
                        // Event code 9 carries the call context. Numeric and boolean fields are
                        // turned into strings so they fit the String map.
                        msgCallback.onMsgClick(context, 9, new HashMap<String, String>() {
                            private static final long serialVersionUID = -441242494644394721L;

                            {
                                put("orderId", message.getOrderId());
                                put("phone", message.getPhone());
                                put("calledPhone", message.getCalledPhone());
                                put("buyerPhone", message.getBuyerPhone());
                                put("isAnonymous", String.valueOf(message.getIsAnonymous()));
                                put("calledRole", String.valueOf(message.getCalledRole()));
                                put("createTime", String.valueOf(message.getRawMessage().getCreateTime()));
                            }
                        });
                        UTClickCustomMessage(widget, message);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(res.getColor(R.color.im_color_ui_link_status));
                    }
                }, message.getContent().length() - message.getContactContent().length(), message.getContent().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(sb);
        } else {
            textView.setText(message.getContent());
        }
    }

    @Override
    void doSelfMemberInfoRefresh(Message message, boolean isMine) {

    }
}
