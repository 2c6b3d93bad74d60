/*
 * Binds a received text message into a left-side chat row. The text is turned into emoji when a
 * switch is on. For struct-at messages, every "@name" run that ends in the text-panel end flag is
 * tinted with the brand color. bindData then refreshes the sender's nickname and avatar and wires
 * an avatar click. Touches on the text go through a gesture detector, so a confirmed single tap
 * records tracking and passes the raw content to the message callback. The detector is built once
 * per holder, and bindData replaces its tap listener on each bind, so the listener always refers
 * to the latest message.
 */
package me.ele.im.uikit.message;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.ele.im.base.BrandColorManager;
import me.ele.im.base.emoji.EmojiMananger;
import me.ele.im.base.utils.LimooSwitchManager;
import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.DebouncingOnClickListener;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.StructAtMessage;
import me.ele.im.uikit.message.model.TextMessage;
import me.ele.im.uikit.text.TextPanelController;
import me.ele.im.uikit.widget.AvatarView;
import me.ele.im.uikit.widget.MessageReplyView;

public class LeftTextMessageViewHolder extends BaseMessageViewHolder {
    private static final Pattern atPattern = Pattern.compile("@[^@]+" + TextPanelController.TEXT_END_FLAG);
    private final TextView textView;
    private final AvatarView avatar;
    private final TextView nickname;

    public static LeftTextMessageViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_message_text_left, parent, false);
        return new LeftTextMessageViewHolder(view);
    }

    private LeftTextMessageViewHolder(View itemView) {
        super(itemView);
        this.avatar = itemView.findViewById(R.id.avatar);
        this.textView = itemView.findViewById(R.id.text);
        this.nickname = itemView.findViewById(R.id.nickname);
        this.replyView = itemView.findViewById(R.id.status_label);
        // The constructor gives the detector a listener that does nothing; the real tap handling
        // is set by setOnDoubleTapListener in bindData.
        detector = new GestureDetectorCompat(itemView.getContext(), new GestureDetector.SimpleOnGestureListener());
    }

    private MessageReplyView replyView;
    GestureDetectorCompat detector;

    @Override
    void bindData(final Message message) {
        // StructAtMessage is a TextMessage, so both branches give a TextMessage. Any other message
        // type fails this cast with ClassCastException.
        final TextMessage tMessage = message instanceof StructAtMessage ? (StructAtMessage) message : (TextMessage) message;
        boolean isStructAt = message instanceof StructAtMessage;
        CharSequence charSequence = tMessage.getContent();
        if (LimooSwitchManager.getInstance().getSwitchValue("Emoji_switch")) {
            // When the switch is off, the plain content from the line above is used unchanged.
            charSequence = EmojiMananger.INT().emoticonConvert(context, tMessage.getContent());
        }
        if (isStructAt) {
            int color = BrandColorManager.getInstance().getParsedBrandColor();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(charSequence);
            // The matcher scans the same sequence the builder copied, so match offsets are valid
            // span offsets in the builder.
            Matcher matcher = atPattern.matcher(charSequence);
            while (matcher.find()) {
                spannableStringBuilder.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannableStringBuilder);
        } else {
            textView.setText(charSequence);
        }

        // force is false, so the avatar is set only when the member info is not empty.
        doSelfMemberInfoRefresh(message, false);
        refreshMemberInfo(message);
        avatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onAvatarAction(v.getContext(), tMessage);
            }
        });
        detector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Tracking runs before the callback check, so the tap is recorded even when no
                // callback is set.
                UTTrackMessage(message, textView, true);
                if (msgCallback == null) {
                    return false;
                }
                msgCallback.onMsgClick(itemView.getContext(), 0, new HashMap<String, String>() {
                    private static final long serialVersionUID = 5578446037749035853L;

                    {
                        put("content", tMessage.getContent());
                    }
                });
                // Returning false leaves the tap unconsumed as far as the detector is concerned.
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
                detector.onTouchEvent(event);
                // The event is only observed, never consumed, so the TextView still handles the
                // touch itself.
                return false;
            }
        });
        replyView.setData(messageReplyListener, tMessage.getRawMessage(), message);
    }

    @Override
    void doSelfMemberInfoRefresh(Message message, boolean force) {
        // The nickname is hidden only when both the role name and the other name are empty.
        if (TextUtils.isEmpty(message.getShowRoleName()) && TextUtils.isEmpty(message.getOtherShowName())) {
            nickname.setVisibility(View.GONE);
        } else {
            nickname.setVisibility(View.VISIBLE);
        }
        if (!isDealWithNickName(message, nickname)) {
            // For role "Rider" and other name "Li" the text is "Rider-Li"; for an empty role it is
            // just "Li". The result is cut to MAX_NAME_LEN by Utils.subString.
            nickname.setText(Utils.subString(message.getShowRoleName() + (TextUtils.isEmpty(message.getShowRoleName()) ? "" : "-") + message.getOtherShowName(), MAX_NAME_LEN, true));
        }
        if (force || !isEmptyMember(message)) {
            setAvatar(message, avatar);
        }
    }

    @Override
    protected View getMainView() {
        return textView;
    }

}
