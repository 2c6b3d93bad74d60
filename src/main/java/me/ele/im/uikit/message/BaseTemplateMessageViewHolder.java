/*
 * Binds template message cards for subclasses: avatar click, a bold title and a subtitle, an icon
 * from a URL or a default drawable, a body click that tracks and forwards the template's target
 * URL, and an optional background color. The constructor captures the body's layout background
 * once. Every bind restores it before any recoloring, so one message's color does not carry over
 * to the next message shown in a reused row.
 */
package me.ele.im.uikit.message;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.HashMap;

import me.ele.im.base.ut.EIMUTManager;
import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.DebouncingOnClickListener;
import me.ele.im.uikit.message.model.TemplateMessage;
import me.ele.im.uikit.widget.AvatarView;

/**
 * 模板消息viewHolder
 */
public abstract class BaseTemplateMessageViewHolder extends BaseMessageViewHolder {

    protected AvatarView avatar;
    protected TextView nickname;
    protected ConstraintLayout msgBody;
    protected TextView titleTv;
    protected TextView contentTv;
    protected ImageView iconIv;
    /**
     * Never modified itself; recolored backgrounds are separate mutated copies.
     */
    private Drawable defaultBodyBackground;

    public BaseTemplateMessageViewHolder(View itemView) {
        super(itemView);

        this.context = itemView.getContext();
        avatar = itemView.findViewById(R.id.avatar);
        nickname = itemView.findViewById(R.id.nickname);

        titleTv = itemView.findViewById(R.id.msg_title);
        // Fake bold is set on the paint once, since the holder keeps this TextView for all binds.
        titleTv.getPaint().setFakeBoldText(true);
        contentTv = itemView.findViewById(R.id.msg_content);
        iconIv = itemView.findViewById(R.id.iv_icon);

        msgBody = itemView.findViewById(R.id.message_body);
        defaultBodyBackground = msgBody.getBackground();
    }

    protected void baseBindData(final TemplateMessage templateMessage) {
        avatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                BaseTemplateMessageViewHolder.this.onAvatarAction(v.getContext(), templateMessage);
            }
        });
        msgBody.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a callback the click does nothing at all, including the tracking events.
                if (BaseTemplateMessageViewHolder.this.msgCallback == null) {
                    return;
                }
                EIMUTManager.getInstance().trackClickEvent(BaseTemplateMessageViewHolder.this.msgBody,
                        "Page_elemeIM", "Click_IMFormwork", String.format("%s.%s.%s", "13908179", "Formwork", "1"),
                        new HashMap<String, String>() {
                            {
                                put("message_id", templateMessage.getTemplateId());
                            }

                            private static final long serialVersionUID = 4172895088506252782L;
                        });
                // The callback gets the fixed code 6 and a map holding "url" only when the target
                // URL is non-null; otherwise the map is empty.
                BaseTemplateMessageViewHolder.this.msgCallback.onMsgClick(BaseTemplateMessageViewHolder.this.context,
                        6, new HashMap<String, String>() {
                            {
                                String url = templateMessage.getTargetUrl();
                                if (url != null) {
                                    put("url", url);
                                }
                            }

                            private static final long serialVersionUID = -7597061300306797422L;
                        });
                BaseMessageViewHolder.UTClickCustomMessage(v, templateMessage);
            }
        });

        titleTv.setText(templateMessage.getTitle());
        contentTv.setText(templateMessage.getSubTitle());

        // An empty or null icon falls back to the default drawable; otherwise the loader uses the
        // message's own quality and its member's role id.
        if (TextUtils.isEmpty(templateMessage.getIcon())) {
            iconIv.setImageResource(R.drawable.im_default_template);
        } else {
            imageLoader.loadImage(templateMessage.getIcon(), iconIv, templateMessage.getIconQuality(),
                    templateMessage.getMemberInfo().roleType.roleId());
        }

        // Assumes the body background is a GradientDrawable; recoloring is done on a separate
        // copy of the drawable.
        msgBody.setBackground(defaultBodyBackground);
        GradientDrawable drawable = (GradientDrawable) msgBody.getBackground();
        // A message without a color keeps the restored default, so it never shows the color of the
        // message bound here before.
        if (!TextUtils.isEmpty(templateMessage.getBgColor())) {
            // An unparsable color string is logged and the default color stays.
            try {
                // mutate gives the copy its own state, so setColor does not change
                // defaultBodyBackground or other drawables that share its state.
                drawable = (GradientDrawable) drawable.getConstantState().newDrawable().mutate();
                drawable.setColor(Color.parseColor(templateMessage.getBgColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If parsing fails after the copy was made, the uncolored copy is set, which looks the
            // same as the default.
            msgBody.setBackground(drawable);
        }
    }
}
