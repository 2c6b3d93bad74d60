/*
 * Shows an announcement card received from another member: nickname and avatar, then an optional
 * icon, title, background color and content text. Selected phrases in the content become tappable
 * links, and the whole card can open one target URL. bindData first clears the click state left
 * over from a recycled row, then rebuilds it from the message. Every tap goes through
 * msgCallback.onMsgClick with code 18 and a map that may hold a "url" entry.
 */
package me.ele.im.uikit.message;

import android.content.res.ColorStateList;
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
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.DebouncingOnClickListener;
import me.ele.im.uikit.message.model.AnnouncementMessage;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.widget.AvatarView;

public class LeftAnnouncementMsgViewHolder  extends BaseMessageViewHolder {
    private static final String TAG = "LeftAnnouncementMsgVH";
    private TextView nickname;
    private AvatarView avatar;
    private CardView cardView;
    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;
    /**
     * Captured from the inflated layout so each bind can reset the card before applying a
     * message-specific color.
     */
    private ColorStateList defaultCardBackground;

    public static LeftAnnouncementMsgViewHolder create(ViewGroup parent) {
        // Inflated without attaching, since the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(me.ele.im.uikit.R.layout.im_view_message_announcement_left, parent, false);
        return new LeftAnnouncementMsgViewHolder(view);
    }

    private LeftAnnouncementMsgViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        nickname = itemView.findViewById(me.ele.im.uikit.R.id.nickname);
        avatar = itemView.findViewById(me.ele.im.uikit.R.id.avatar);
        cardView = itemView.findViewById(me.ele.im.uikit.R.id.card_view);
        defaultCardBackground = cardView.getCardBackgroundColor();
        iconView = itemView.findViewById(me.ele.im.uikit.R.id.icon);
        titleView = itemView.findViewById(me.ele.im.uikit.R.id.title);
        contentView = itemView.findViewById(me.ele.im.uikit.R.id.content);
    }
    @Override
    void bindData(Message message) {
        // Any other message type leaves the views exactly as they were.
        if (message != null && message instanceof AnnouncementMessage) {
            AnnouncementMessage announcementMessage = (AnnouncementMessage) message;
            doSelfMemberInfoRefresh(message, false);
            refreshMemberInfo(message);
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
            AnnouncementMessage.AnnouncementMsgData announcementMsgData = announcementMessage.defaultData;
            if (announcementMsgData != null) {
                String icon = announcementMsgData.icon;
                if (TextUtils.isEmpty(icon)) {
                    iconView.setVisibility(View.GONE);
                } else {
                    iconView.setVisibility(View.VISIBLE);
                    int size = DimenUtil.dip2px(40);
                    EIMImageLoaderAdapter.Quality imageQuality = new EIMImageLoaderAdapter.Quality(size, size);
                    // The icon is requested at a 40dp square, with the sender's role id passed as
                    // the loader's last argument.
                    imageLoader.loadImage(icon, iconView, imageQuality, announcementMessage.getMemberInfo().roleType.roleId());
                }
                if (TextUtils.isEmpty(announcementMsgData.title)) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(announcementMsgData.title);
                }
                String background = announcementMsgData.background;
                // Reset first, so a missing or unparsable color shows the default rather than the
                // previous message's color. Here -1 marks a failed parse.
                cardView.setCardBackgroundColor(defaultCardBackground);
                if(!TextUtils.isEmpty(background)){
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
                String contentStr = announcementMsgData.content;
                if (!TextUtils.isEmpty(contentStr)) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentStr);
                    List<AnnouncementMessage.TextClickItem> itemList = announcementMessage.textClickItemList;
                    if(CollectionUtils.isNotEmpty(itemList)) {
                        for (final AnnouncementMessage.TextClickItem item : itemList) {
                            // Only the first occurrence of each item's text is linked, and items
                            // whose text is absent are skipped. For example, in "Tap here to
                            // view", the item "here" spans indices 5 to 9.
                            final int start = contentStr.indexOf(item.content);
                            if (start>=0) {
                                spannableStringBuilder.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                            if(msgCallback != null) {
                                                Log.i(TAG, "消息中的网页地址被点击");
                                                msgCallback.onMsgClick(widget.getContext(), 18, new HashMap<String,String>(){
                                                    {
                                                        // The URL is chosen when the link is tapped, and the
                                                        // "url" key is added only when one resolves.
                                                        String url = Utils.getTargetUrl(item.targetUrlList);
                                                        if(!TextUtils.isEmpty(url)) {
                                                            put("url", url);
                                                        }
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            ds.setUnderlineText(false);
                                            ds.setColor(Color.parseColor("#01BEFD"));
                                        }
                                    }, start,start+item.content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        }
                        // LinkMovementMethod is what lets the ClickableSpans receive taps; the
                        // transparent highlight hides the pressed-link background.
                        contentView.setHighlightColor(Color.TRANSPARENT);
                        contentView.setMovementMethod(new LinkMovementMethod());
                    }
                    contentView.setText(spannableStringBuilder);
                } else {
                    contentView.setText("");
                }
            }
            // The whole-card link comes from a separate list and is set even when defaultData is
            // null.
            List<MsgTargetUrl2> urlDispatchModels = announcementMessage.urlDispatchModels;
            if(CollectionUtils.isNotEmpty(urlDispatchModels)){
                String targetUrl = Utils.getTargetUrl2(urlDispatchModels);
                if(!TextUtils.isEmpty(targetUrl)){
                    final Map params = new HashMap<>();
                    params.put("url", targetUrl);
                    cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(msgCallback != null) {
                                Log.i(TAG, "整个消息被点击，跳转url:"+targetUrl);
                                msgCallback.onMsgClick(v.getContext(), 18, params);
                            }
                        }
                    });
                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // LinkMovementMethod selects a link's range while it is tapped, so a
                            // selection of -1 at both ends means the tap missed every link. This
                            // keeps a link tap from also firing the whole-card action.
                            if(msgCallback != null && contentView.getSelectionStart() == -1 && contentView.getSelectionEnd() == -1) {
                                Log.i(TAG, "整个消息被点击(内容视图被点击)，跳转url:"+targetUrl);
                                msgCallback.onMsgClick(v.getContext(), 18, params);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    void doSelfMemberInfoRefresh(Message message, boolean isCache) {
        if(TextUtils.isEmpty(message.getShowRoleName()) && TextUtils.isEmpty(message.getOtherShowName())){
            nickname.setVisibility(View.GONE);
        } else {
            nickname.setVisibility(View.VISIBLE);
        }
        if(!this.isDealWithNickName(message,nickname)){
            String showName = message.getShowRoleName() + (TextUtils.isEmpty(message.getShowRoleName()) ? "" : "-") + message.getOtherShowName();
            nickname.setText(Utils.subString(showName, MAX_NAME_LEN, true));
        }

        // The avatar is updated for cached data, or when the message carries member info.
        if (isCache || !isEmptyMember(message)) {
            MemberInfo info = message.getMemberInfo();
            avatar.setData(imageLoader, info, avatarQuality);
        }
    }
}
