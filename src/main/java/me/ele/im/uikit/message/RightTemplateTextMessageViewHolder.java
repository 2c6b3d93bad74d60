/*
 * Binds a right-side template text message. The constructor looks up the read, send and progress
 * indicator views once from the inflated layout. bindData lets the base class bind the message
 * first, then passes the indicators to Utils.setupIndicators and sets nickname visibility from
 * canSelfShowName. doSelfMemberInfoRefresh always writes the name text but only redraws the avatar
 * when forced or when the member is not empty.
 */
package me.ele.im.uikit.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.ele.im.uikit.R;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.TemplateTextMessage;

public class RightTemplateTextMessageViewHolder extends BaseTemplateTextMessageViewHolder {

    /**
     * These three views are looked up once in the constructor and handed to Utils.setupIndicators
     * on every bind.
     */
    private final TextView readIndicator;
    private final ImageView sendIndicator;
    private final ProgressBar progressIndicator;

    public static RightTemplateTextMessageViewHolder create(ViewGroup container) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.im_view_message_template_text_right, container, false);
        return new RightTemplateTextMessageViewHolder(view);
    }

    private RightTemplateTextMessageViewHolder(View view) {
        super(view);
        readIndicator = (TextView) view.findViewById(R.id.read_indicator);
        sendIndicator = (ImageView) view.findViewById(R.id.send_indicator);
        progressIndicator = (ProgressBar) view.findViewById(R.id.progress_indicator);
    }

    @Override
    void bindData(final Message message) {
        super.bindData(message);

        TemplateTextMessage textMessage = (TemplateTextMessage) message;
        // The indicators are passed without a canShowIndicators check, unlike the text, video and
        // voice holders.
        Utils.setupIndicators(this, textMessage, readIndicator, sendIndicator, progressIndicator);
        if (message.canSelfShowName()) {
            nickname.setVisibility(View.VISIBLE);
        } else {
            nickname.setVisibility(View.GONE);
        }
    }

    @Override
    void doSelfMemberInfoRefresh(Message message, boolean forceUpdate) {
        //  region TextView 设置nickname和avatar
        nickname.setText(Utils.subString(message.getSelfShowName(), MAX_NAME_LEN, true));
        // A caller passing forceUpdate true redraws the avatar even for an empty member; with
        // false, an empty member leaves the avatar view as it was.
        if (forceUpdate || !isEmptyMember(message)) {//如果成员为空，先不显示头像
            avatar.setData(imageLoader, message.getMemberInfo(), avatarQuality);
        }
        // endregion
    }
}
