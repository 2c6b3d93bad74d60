/*
 * A chat row for notice messages. A reminder notice is shown through bindData(NoticeMessage); any
 * other notice shows its notice text as it is. For the ELEME role, with both a phone and a contact
 * text present, the trailing contact text becomes a tappable link. Tapping it sends the order and
 * phone details to msgCallback and logs a custom click.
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

public class NoticeViewHolder extends BaseMessageViewHolder {

    private final TextView textView;

    public static NoticeViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_message_notice, parent, false);
        return new NoticeViewHolder(view);
    }

    private NoticeViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.text);
        // Without LinkMovementMethod a ClickableSpan in the text would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    void bindData(Message message) {
        // The message is cast to NoticeMessage before the null check; a null message returns at
        // the next line.
        NoticeMessage noticeMessage = ((NoticeMessage) message);
        if (noticeMessage == null) return;
        if (noticeMessage.isReminderNotice()) {
            bindData(noticeMessage);

        } else {
            bindData(noticeMessage.getNotice());
        }

    }

    public void bindData(CharSequence content) {
        textView.setText(content);
    }

    public void bindData(NoticeMessage message) {
        // Roles other than ELEME get the raw content with no link.
        if (EIMUserManager.INT().getCurrentRoleType() == EIMRoleModel.EIMRoleType.ELEME) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message.getContent());
            // The span covers the last contactContent.length() characters of content. For content
            // "Call rider" (10) and contact "rider" (5), it runs from 5 to 10. This assumes the
            // content ends with the contact text.
            if (!TextUtils.isEmpty(message.getPhone()) && !TextUtils.isEmpty(message.getContactContent())) {
                spannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // With no callback the tap does nothing, and no click is logged either.
                        if (msgCallback == null) {
                            return;
                        }
                        // Every value goes in as a string; the numeric and boolean fields are
                        // passed through String.valueOf.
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
                        // Only the colour is set, so the link keeps its default underline.
                        ds.setColor(res.getColor(R.color.im_color_ui_link_status));
                    }
                }, message.getContent().length() - message.getContactContent().length(), message.getContent().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannableStringBuilder);
        } else {
            textView.setText(message.getContent());
        }
    }

    @Override
    void doSelfMemberInfoRefresh(Message message, boolean isFromResend) {
        //nothing to do
    }
}
