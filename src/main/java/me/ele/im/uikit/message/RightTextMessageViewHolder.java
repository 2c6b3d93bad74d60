/*
 * Binds the user's own text message. bindData picks the display text, converting emoji when the
 * "Emoji_switch" switch is on, and colours @-mentions with the brand colour for StructAtMessage.
 * It then refreshes name and avatar, the send indicators and the reply status line. A gesture
 * detector created once per holder gets a new double-tap listener on each bind, so a confirmed
 * single tap on the text reports the message currently bound.
 */
package me.ele.im.uikit.message;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.ele.im.base.BrandColorManager;
import me.ele.im.base.emoji.EmojiMananger;
import me.ele.im.base.utils.LimooSwitchManager;
import me.ele.im.uikit.R;
import me.ele.im.uikit.color.MsgBubbleColor;
import me.ele.im.uikit.internal.DebouncingOnClickListener;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.StructAtMessage;
import me.ele.im.uikit.message.model.TextMessage;
import me.ele.im.uikit.text.TextPanelController;
import me.ele.im.uikit.widget.AvatarView;

public class RightTextMessageViewHolder extends BaseMessageViewHolder {
    private static final Pattern atPattern = Pattern.compile("@[^@]+" + TextPanelController.TEXT_END_FLAG);
    private final TextView textView;
    private final TextView readIndicator;
    private final ImageView sendIndicator;
    private final ProgressBar progressBar;
    private final AvatarView avatar;
    private final TextView rightReplyStatus;
    private final TextView nickName;

    /**
     * Built with a SimpleOnGestureListener that does nothing; tap handling comes from the
     * double-tap listener set in bindData.
     */
    GestureDetectorCompat detector;

    public static RightTextMessageViewHolder create(ViewGroup container) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.im_view_message_text_right, container, false);
        return new RightTextMessageViewHolder(view);
    }

    private RightTextMessageViewHolder(View view) {
        super(view);
        avatar = (AvatarView) view.findViewById(R.id.avatar);
        nickName = (TextView) view.findViewById(R.id.nickname);
        textView = (TextView) view.findViewById(R.id.text);
        readIndicator = (TextView) view.findViewById(R.id.read_indicator);
        sendIndicator = (ImageView) view.findViewById(R.id.send_indicator);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_indicator);
        detector = new GestureDetectorCompat(view.getContext(), new GestureDetector.SimpleOnGestureListener());
        MsgBubbleColor.getInstance().updateColor(textView);
        rightReplyStatus = (TextView) view.findViewById(R.id.tv_right_reply_status);
    }

    @Override
    protected View getMainView() {
        return textView;
    }

    @Override
    void bindData(final Message msg) {

        final TextMessage textMessage;
        // The cast result is stored in a TextMessage variable, so StructAtMessage is a
        // TextMessage; the instanceof test is repeated below to decide whether mentions get
        // coloured.
        if (msg instanceof StructAtMessage) {
            textMessage = (StructAtMessage) msg;
        } else {
            textMessage = (TextMessage) msg;
        }

        CharSequence charSequence = textMessage.getContent();
        if (LimooSwitchManager.getInstance().getSwitchValue("Emoji_switch")) {
            // Conversion reads the raw content again, not charSequence; the converted result
            // replaces the plain text.
            charSequence = EmojiMananger.INT().emoticonConvert(context, textMessage.getContent());
        }
        if (msg instanceof StructAtMessage) {
            int brandColor = BrandColorManager.getInstance().getParsedBrandColor();
            // The builder is built from the same charSequence the matcher scans, so match offsets
            // line up with positions in sb.
            SpannableStringBuilder sb = new SpannableStringBuilder(charSequence);
            Matcher matcher = atPattern.matcher(charSequence);
            while (matcher.find()) {
                // INCLUSIVE_EXCLUSIVE means text inserted at a mention's start takes the colour
                // and text inserted at its end does not.
                sb.setSpan(new ForegroundColorSpan(brandColor), matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(sb);
        } else {
            textView.setText(charSequence);
        }
        doSelfMemberInfoRefresh(msg, false);
        refreshMemberInfo(msg);

        // When the message disallows indicators, the indicator views are not touched here.
        if (textMessage.canShowIndicators()) {
            Utils.setupIndicators(this, textMessage, readIndicator, sendIndicator, progressBar);
        }

        avatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onAvatarAction(v.getContext(), textMessage);
            }
        });

        if (textMessage.canSelfShowName()) {
            nickName.setVisibility(View.VISIBLE);
        } else {
            nickName.setVisibility(View.GONE);
        }

        // Without a listener the reply line is hidden; with one, it shows the status derived from
        // the raw message's extension only when that string is non-empty.
        if (messageReplyListener == null) {
            rightReplyStatus.setVisibility(View.GONE);
        } else {
            String messageRightReplyStatus = messageReplyListener.getMessageRightReplyStatus(getMsgExtend(textMessage.getRawMessage()));
            if (!TextUtils.isEmpty(messageRightReplyStatus)) {
                rightReplyStatus.setText(messageRightReplyStatus);
                rightReplyStatus.setVisibility(View.VISIBLE);
            } else {
                rightReplyStatus.setVisibility(View.GONE);
            }
        }

        detector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Tracking runs on every confirmed single tap, even when no callback is set.
                UTTrackMessage(msg, textView, true);
                if (msgCallback == null) {
                    return false;
                }
                // The anonymous HashMap subclass carries the message content under the key
                // "content"; HashMap is Serializable, hence the serialVersionUID.
                msgCallback.onMsgClick(itemView.getContext(), 0, new HashMap<String, String>() {
                    private static final long serialVersionUID = 7294549427738464366L;

                    {
                        put("content", textMessage.getContent());
                    }
                });
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch is fed to the detector, but false is returned so the TextView's own
                // touch handling still receives the event.
                detector.onTouchEvent(event);
                return false;
            }
        });

    }

    @Override
    void doSelfMemberInfoRefresh(Message message, boolean forceUpdate) {
        //  region TextView 设置nickname和avatar
        nickName.setText(Utils.subString(message.getSelfShowName(), MAX_NAME_LEN, true));
        // setAvatar runs only when forced or when the member is not empty.
        if (forceUpdate || !isEmptyMember(message)) {//如果成员为空，先不显示头像
            setAvatar(message, avatar);
        }
        // endregion
    }

}
