/*
 * Binds a template text message: avatar click, an optional shop card with icon, name, descriptions
 * and bottom texts, a title with optional color and size, a click target chosen by schema URL and
 * role, and a list of key-value rows. On each bind every optional part is filled, hidden or
 * cleared, because the holder is reused for other messages. The row list is rebuilt from the
 * message's kvs each time. Clicks go either to the global message callback or to this holder's
 * msgCallback.
 */
package me.ele.im.uikit.message;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import me.ele.im.base.EIMRoleModel;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.base.ut.EIMUTManager;
import me.ele.im.base.utils.BizUtils;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.EIMServiceProvider;
import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.DebouncingOnClickListener;
import me.ele.im.uikit.message.callback.EIMMsgCallback;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.TemplateTextBean;
import me.ele.im.uikit.message.model.TemplateTextMessage;
import me.ele.im.uikit.widget.AvatarView;

public abstract class BaseTemplateTextMessageViewHolder extends BaseMessageViewHolder {
    private View shopCardView;
    private View shopCardBottomView;
    private View divider;
    protected Context context;
    protected AvatarView avatar;
    protected TextView nickname;
    /**
     * Separator placed between the two shop description parts, added only when the first part is
     * non-empty.
     */
    public static final String TEXT_END_FLAG = me.ele.im.uikit.internal.Utils.convertUnicode("\\u2004");

    public BaseTemplateTextMessageViewHolder(View itemView) {
        super(itemView);

        this.context = itemView.getContext();
        this.res = this.context.getResources();

        avatar = (AvatarView) itemView.findViewById(R.id.avatar);
        nickname = (TextView) itemView.findViewById(R.id.nickname);
        shopCardView = itemView.findViewById(R.id.shop_card_container);
        shopCardBottomView = itemView.findViewById(R.id.shop_card_bottom_text);
        divider = itemView.findViewById(R.id.v_divider);
    }

    /**
     * Returns 0 for an empty or unparsable color. Callers treat 0 as "use the default", so a color
     * that parses to 0, such as "#00000000", also falls back.
     */
    private int getColor(String color){
        try {
            if (TextUtils.isEmpty(color)) return 0;
            else return Color.parseColor(color);
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Returns 0 for empty or non-integer text: "15" gives 15, but "15.5" or "15sp" gives 0, which
     * callers treat as the default size.
     */
    private int getTextSize(String textSize){
        try {
            if (TextUtils.isEmpty(textSize)) return 0;
            else return Integer.parseInt(textSize);
        }catch (Exception e){
            return 0;
        }
    }

    void bindData(final Message message) {
        // The cast accepts a TemplateTextMessage or null; any other type throws
        // ClassCastException.
        final TemplateTextMessage shopMessage = (TemplateTextMessage) message;
        doSelfMemberInfoRefresh(message, false);
        refreshMemberInfo(message);

        avatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                BaseTemplateTextMessageViewHolder.this.onAvatarAction(v.getContext(), shopMessage);
            }
        });

        // With a shop card, the card is shown and the divider hidden; without one, both card parts
        // are hidden and the divider is shown instead.
        if (shopMessage != null && shopMessage.shopCard != null) {
            shopCardView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            ImageView iconIv = (ImageView)shopCardView.findViewById(R.id.iv_icon);
            if (TextUtils.isEmpty(shopMessage.shopCard.shopIcon)) {
                iconIv.setImageResource(R.drawable.im_default_template);
            } else {
                // Shop icons are requested at 128 by 128, with the role id of the message's
                // member.
                imageLoader.loadImage(shopMessage.shopCard.shopIcon, iconIv, new EIMImageLoaderAdapter.Quality(128, 128),
                        message.getMemberInfo().roleType.roleId());
            }

            TextView shopNameTv = (TextView)shopCardView.findViewById(R.id.msg_content_1);
            if (TextUtils.isEmpty(shopMessage.shopCard.shopName)) shopNameTv.setVisibility(View.GONE);
            else {
                shopNameTv.setVisibility(View.VISIBLE);
                shopNameTv.setText(shopMessage.shopCard.shopName);
            }

            TextView shopDesTv = (TextView)shopCardView.findViewById(R.id.msg_content_2);
            // For example, shopDes1 "4.8" and shopDes2 "2km" give "4.8", then the separator, then
            // "2km"; with only shopDes2 no separator is added, and with neither part the text is
            // empty.
            StringBuffer buffer = new StringBuffer();
            if (!TextUtils.isEmpty(shopMessage.shopCard.shopDes1)) {
                buffer.append(shopMessage.shopCard.shopDes1);
                buffer.append(TEXT_END_FLAG);
            }
            if (!TextUtils.isEmpty(shopMessage.shopCard.shopDes2)) {
                buffer.append(shopMessage.shopCard.shopDes2);
            }
            shopDesTv.setText(buffer.toString());

            // The bottom row is hidden only when both sides are empty; an empty side is set to ""
            // so a reused holder does not keep the old text.
            if (TextUtils.isEmpty(shopMessage.shopCard.bottomLeft) && TextUtils.isEmpty(shopMessage.shopCard.bottomRight)) {
                shopCardBottomView.setVisibility(View.GONE);
            } else {
                shopCardBottomView.setVisibility(View.VISIBLE);
                TextView bottomLeftTv = (TextView)shopCardBottomView.findViewById(R.id.msg_bottom_left);
                TextView bottomRightTv = (TextView)shopCardBottomView.findViewById(R.id.msg_bottom_right);

                if (!TextUtils.isEmpty(shopMessage.shopCard.bottomLeft)) {
                    bottomLeftTv.setText(shopMessage.shopCard.bottomLeft);
                } else {
                    bottomLeftTv.setText("");
                }

                if (!TextUtils.isEmpty(shopMessage.shopCard.bottomRight)) {
                    bottomRightTv.setText(shopMessage.shopCard.bottomRight);
                } else {
                    bottomRightTv.setText("");
                }
            }
        } else {
            shopCardView.setVisibility(View.GONE);
            shopCardBottomView.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
        }

        LinearLayout layoutItemContainer = itemView.findViewById(R.id.layout_item_container);
        TextView tvTitle = itemView.findViewById(R.id.tv_title);
        if (shopMessage != null) {
            tvTitle.setText(shopMessage.getTitle());
            // A missing or invalid title color falls back to #333333 and a missing size to 15;
            // both are applied on every bind so the previous message's style does not remain.
            int titleColor = getColor(shopMessage.titleColor);
            if (titleColor != 0) {
                tvTitle.setTextColor(titleColor);
            } else {
                tvTitle.setTextColor(Color.parseColor("#333333"));
            }
            int titleSize = getTextSize(shopMessage.titleSize);
            if (titleSize != 0) {
                // The int is passed to setTextSize, which TextView interprets in scaled pixels.
                tvTitle.setTextSize(titleSize);
            } else {
                tvTitle.setTextSize(15f);
            }
            // Old rows are removed before the kvs are added again; otherwise rows from earlier
            // binds of this holder would pile up.
            layoutItemContainer.removeAllViews();

            View root = itemView.findViewById(R.id.template_text_root);
            // This branch needs a non-empty schemaUrl and the current user's role to be the role
            // type tested here. It uses the global callback with code 14 and sends no click
            // tracking apart from the generic custom-message report.
            if (!TextUtils.isEmpty(shopMessage.schemaUrl) && EIMUserManager.INT().getCurrentRoleType() == EIMRoleModel.EIMRoleType.ELEME) {
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EIMMsgCallback callback = EIMServiceProvider.getInstance().getMsgCallback();
                        if (callback != null) {
                            callback.onMsgClick(BaseTemplateTextMessageViewHolder.this.context, 14, new HashMap<String, String>(){
                                {
                                    put("url", shopMessage.schemaUrl);
                                }
                            });
                        }
                        BaseMessageViewHolder.UTClickCustomMessage(v, message);
                    }
                });
            } else {
                // The fallback branch uses this holder's msgCallback with code 12 and puts the
                // target URL into the map from getExtra. The card tracking event is sent only when
                // that callback exists, while the custom-message report always runs.
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseTemplateTextMessageViewHolder.this.msgCallback != null) {
                            String url = shopMessage.getTargetUrl();
                            Map<String, String> map = shopMessage.getExtra();
                            if (!TextUtils.isEmpty(url)) {
                                map.put("url", url);
                            }
                            BaseTemplateTextMessageViewHolder.this.msgCallback.onMsgClick(v.getContext(), 12, map);

                            EIMUTManager.getInstance().trackClickEvent(BaseTemplateTextMessageViewHolder.this.itemView, "Page_elemeIM", "TouSuKaPian_Click",
                                    String.format("%s.%s.%s", "13908179", "c1594111738076", "d1594111738076"), new HashMap<String, String>() {
                                        {
                                            put("id", BizUtils.getImPaaSUserId());
                                            put("message_id", shopMessage.getId());
                                        }
                                    });
                        }
                        BaseMessageViewHolder.UTClickCustomMessage(v, message);
                    }
                });
            }

            if (shopMessage.kvs != null) {
                // A 12dp bottom margin separates consecutive rows.
                int marginBottom = me.ele.im.uikit.internal.Utils.dp2px(context, 12f);
                for (TemplateTextBean.TextKV kv : shopMessage.kvs) {
                    // Inflated with a null parent, so the item's root layout attributes are
                    // dropped; wrap-content params with the margin are set explicitly below.
                    View item = LayoutInflater.from(context).inflate(R.layout.im_layout_hint_template_text_item, null);
                    TextView tvKey = (TextView)item.findViewById(R.id.tv_key);
                    TextView tvValue = (TextView)item.findViewById(R.id.tv_value);
                    tvKey.setText(kv.key);

                    // Value lines are joined with newlines and no trailing one, so ["Mon", "Tue"]
                    // gives "Mon\nTue"; a null list shows an empty value.
                    StringBuilder valueSb = new StringBuilder();
                    if (kv.value != null) {
                        Iterator<String> iterator = kv.value.iterator();
                        while (iterator.hasNext()) {
                            valueSb.append(iterator.next());
                            if (iterator.hasNext()) {
                                valueSb.append("\n");
                            }
                        }
                    }
                    tvValue.setText(valueSb);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, marginBottom);
                    item.setLayoutParams(layoutParams);
                    layoutItemContainer.addView(item);
                }
            }
        }
    }
}
