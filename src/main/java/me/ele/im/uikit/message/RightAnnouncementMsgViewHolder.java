/*
 * Renders an announcement message sent by the current user as a card row in the chat list. The
 * static create method inflates the right-side layout and the constructor caches its views.
 * bindData then refreshes the nickname and avatar, clears any click state left by an earlier
 * binding, and fills the icon, title, background colour and content from the message's default
 * data. Keywords listed in the message become clickable spans that report their own URL through
 * msgCallback. The whole card, and taps on the content outside a link, report the message-level
 * URL through the same callback and action code.
 */
package me.ele.im.uikit.message;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.im.base.entity.MsgTargetUrl2;
import me.ele.im.base.utils.CollectionUtils;
import me.ele.im.location.DimenUtil;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.DebouncingOnClickListener;
import me.ele.im.uikit.message.model.AnnouncementMessage;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.widget.AvatarView;

public class RightAnnouncementMsgViewHolder extends BaseMessageViewHolder {

    private static final String TAG = "RightAnnouncementMsgVH";

    private AvatarView avatar;
    private TextView nickname;
    private CardView cardView;
    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;

    /**
     * Inflates with attachToRoot false, so the parent supplies layout params but the caller
     * decides when the row is added.
     */
    public static RightAnnouncementMsgViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_message_announcement_right, parent, false);
        return new RightAnnouncementMsgViewHolder(root);
    }

    private RightAnnouncementMsgViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        nickname = itemView.findViewById(R.id.nickname);
        avatar = itemView.findViewById(R.id.avatar);
        cardView = itemView.findViewById(R.id.card_view);
        iconView = itemView.findViewById(R.id.icon);
        titleView = itemView.findViewById(R.id.title);
        contentView = itemView.findViewById(R.id.content);
    }

    @Override
    void bindData(Message message) {
        // Null messages and messages of any other type return at once, leaving the views exactly
        // as the previous binding set them.
        if (message == null) {
            return;
        }
        if (!(message instanceof AnnouncementMessage)) {
            return;
        }
        AnnouncementMessage msg = (AnnouncementMessage) message;
        // Nickname text and visibility are set before refreshMemberInfo runs. force is false, so
        // the avatar reloads only when the member info is not empty.
        doSelfMemberInfoRefresh(message, false);
        refreshMemberInfo(msg);

        avatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onAvatarAction(v.getContext(), message);
            }
        });

        // A recycled row drops the links of the card it showed before.
        cardView.setOnClickListener(null);
        cardView.setClickable(false);
        contentView.setOnClickListener(null);
        contentView.setClickable(false);
        // Clearing the text means a message with no content, or no default data, shows an empty
        // content view rather than the previous message's text.
        contentView.setText("");

        AnnouncementMessage.AnnouncementMsgData data = msg.defaultData;
        if (data != null) {
            String icon = data.icon;
            // Views hidden here are made visible again when a later message on a recycled holder
            // has an icon or title.
            if (TextUtils.isEmpty(icon)) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                // The icon is requested at 40dp square, converted to pixels for the device
                // density, and the sender's role id is passed along to the image loader.
                int dp40 = DimenUtil.dip2px(40);
                EIMImageLoaderAdapter.Quality quality = new EIMImageLoaderAdapter.Quality(dp40, dp40);
                imageLoader.loadImage(icon, iconView, quality, msg.getMemberInfo().roleType.roleId());
            }

            if (TextUtils.isEmpty(data.title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(data.title);
            }

            String background = data.background;
            if (!TextUtils.isEmpty(background)) {
                // -1 marks that no colour was parsed. A malformed string, such as one missing its
                // '#', is logged and the card keeps its current background.
                int color = -1;
                try {
                    color = Color.parseColor(background);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, e.getMessage());
                }
                if (color != -1) {
                    cardView.setCardBackgroundColor(color);
                }
            }

            String content = data.content;
            if (!TextUtils.isEmpty(content)) {
                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                List<AnnouncementMessage.TextClickItem> textClickItemList = msg.textClickItemList;
                if (CollectionUtils.isNotEmpty(textClickItemList)) {
                    for (final AnnouncementMessage.TextClickItem item : textClickItemList) {
                        final String keyword = item.content;
                        // Only the first occurrence of each keyword is linked, and a keyword not
                        // found in the content is skipped. For content 'Tap here now' and keyword
                        // 'here', start is 4 and the span covers indices 4 to 8.
                        int start = content.indexOf(keyword);
                        if (start >= 0) {
                            builder.setSpan(new ClickableSpan() {

                                @Override
                                public void onClick(View view) {
                                    if (msgCallback != null) {
                                        Log.i(TAG, "消息中的网页地址被点击");
                                        // The URL is resolved at tap time from this item's own
                                        // targetUrlList. If none resolves, the map is sent empty
                                        // with action code 18.
                                        msgCallback.onMsgClick(view.getContext(), 18, new HashMap<String, String>() {{
                                            String url = Utils.getTargetUrl(item.targetUrlList);
                                            if (!TextUtils.isEmpty(url)) {
                                                put("url", url);
                                            }
                                        }});
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setUnderlineText(false);
                                    // Links are drawn in a fixed blue with no underline,
                                    // overriding the TextView's default link styling.
                                    ds.setColor(Color.parseColor("#01BEFD"));
                                }
                            }, start, start + keyword.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                    // LinkMovementMethod routes taps on the spans to their onClick. The
                    // transparent highlight hides the tint it applies to a pressed link.
                    contentView.setHighlightColor(Color.TRANSPARENT);
                    contentView.setMovementMethod(new LinkMovementMethod());
                }
                contentView.setText(builder);
            }
        }

        // The message-level URL list drives the whole-card tap. When the list is empty or resolves
        // to nothing, the card and content stay unclickable after the reset above.
        List<MsgTargetUrl2> urlDispatchModels = msg.urlDispatchModels;
        if (CollectionUtils.isNotEmpty(urlDispatchModels)) {
            String targetUrl = Utils.getTargetUrl2(urlDispatchModels);
            if (!TextUtils.isEmpty(targetUrl)) {
                // One params map is built per binding and shared by both listeners below.
                Map<String, String> params = new HashMap<>();
                params.put("url", targetUrl);
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (msgCallback != null) {
                            Log.i(TAG, "整个消息被点击，跳转url:" + targetUrl);
                            msgCallback.onMsgClick(view.getContext(), 18, params);
                        }
                    }
                });
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (msgCallback != null) {
                            // getSelectionStart and getSelectionEnd are -1 when the text holds no
                            // selection, and the whole-message jump fires only then. A tap that
                            // left a selection, such as one handled on a keyword span, therefore
                            // does not also open the card URL.
                            if (contentView.getSelectionStart() == -1 && contentView.getSelectionEnd() == -1) {
                                Log.i(TAG, "整个消息被点击(内容视图被点击)，跳转url:" + targetUrl);
                                msgCallback.onMsgClick(view.getContext(), 18, params);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    void doSelfMemberInfoRefresh(Message message, boolean force) {
        // Shows the sender's display name cut to MAX_NAME_LEN, and hides it when the message says
        // the self name should not show. The avatar is redrawn when force is true or member info
        // is present.
        nickname.setText(Utils.subString(message.getSelfShowName(), MAX_NAME_LEN, true));
        if (message.canSelfShowName()) {
            nickname.setVisibility(View.VISIBLE);
        } else {
            nickname.setVisibility(View.GONE);
        }
        if (force || !isEmptyMember(message)) {
            avatar.setData(imageLoader, message.getMemberInfo(), avatarQuality);
        }
    }
}
