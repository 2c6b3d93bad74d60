/*
 * Renders an incoming auto-consult message as a vertical stack of views inside the body container:
 * an optional title line, then one row for each usable list entry, either a text row or a shop
 * card. bindData clears the body, refreshes nickname and avatar, wires the avatar tap, then walks
 * the entry list. Each entry's item type picks addTextView or addShopInfoCard, and its action
 * decides what a tap does. A send-message text row sends its content through the hosting
 * LIMActivity's message controller. A jump-URL shop card passes the URL chosen by getTargetUrl2 to
 * the message callback.
 */
package me.ele.im.uikit.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.im.base.AppName.AppNameTypeManager;
import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMRoleModel;
import me.ele.im.base.entity.MsgTargetUrl2;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.base.utils.AppContext;
import me.ele.im.base.utils.CollectionUtils;
import me.ele.im.limoo.activity.LIMActivity;
import me.ele.im.location.LocationUtils;
import me.ele.im.location.StringUtil;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.DebouncingOnClickListener;
import me.ele.im.uikit.message.model.AutoConsultBean;
import me.ele.im.uikit.message.model.AutoConsultItemData;
import me.ele.im.uikit.message.model.AutoConsultMessage;
import me.ele.im.uikit.message.model.AutoConsultMsg;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.widget.AvatarView;

/**
 * Row views are built in code at bind time rather than taken from the layout, because the number
 * and kind of rows depend on the message's entry list.
 */
public class LeftAutoConsultMessageViewHolder extends BaseMessageViewHolder {

    private AvatarView avatar;
    private TextView nickname;
    private ViewGroup body;
    /**
     * Taken from the item view; used to build rows and to reach the hosting activity when a text
     * row is tapped.
     */
    private Context context;
    /**
     * Holds the last bound message so the click listeners on text rows and shop cards can report
     * it to click tracking.
     */
    private Message message;

    public static LeftAutoConsultMessageViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false: the parent only supplies layout params, and attaching the view is
        // left to the caller.
        View itemView = inflater.inflate(R.layout.im_view_message_auto_consult_left, parent, false);
        return new LeftAutoConsultMessageViewHolder(itemView);
    }

    private LeftAutoConsultMessageViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        nickname = (TextView) itemView.findViewById(R.id.nickname);
        avatar = (AvatarView) itemView.findViewById(R.id.avatar);
        body = (ViewGroup) itemView.findViewById(R.id.body);
    }

    @Override
    void bindData(Message message) {
        // Returns before clearing the body, so a non-auto-consult message leaves the previous rows
        // in place; instanceof already fails for null.
        if (message == null || !(message instanceof AutoConsultMessage)) {
            return;
        }
        this.message = message;
        // The body container is reused across binds, so it is emptied first; otherwise rows from
        // earlier messages would pile up under the new ones.
        body.removeAllViews();
        final AutoConsultMessage autoConsultMessage = (AutoConsultMessage) message;
        // With force false, the avatar is only loaded when the message's member info is not empty;
        // the nickname is updated either way.
        doSelfMemberInfoRefresh(message, false);
        refreshMemberInfo(message);
        // The listener captures this bind's message, so each rebind of a recycled holder replaces
        // the earlier target.
        avatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onAvatarAction(v.getContext(), autoConsultMessage);
            }
        });

        String title = autoConsultMessage.getTitle();
        if (StringUtil.isNotBlank(title)) {
            // The title uses ACTION_UNDEF, so it stays a plain gray row with no click handling and
            // no tag.
            addTextView(title, AutoConsultBean.AutoConsulAction.ACTION_UNDEF, null, null);
        }
        List<AutoConsultMsg> msgList = autoConsultMessage.getMsgList();
        // A null or empty list leaves only the title, or an empty body if the title is blank too.
        if (msgList != null && msgList.size() != 0) {
            for (AutoConsultMsg consultMsg : msgList) {
                if (consultMsg == null) {
                    continue;
                }
                String itemType = consultMsg.getItemType();
                String action = consultMsg.getAction();
                AutoConsultItemData itemData = consultMsg.getItemData();
                // An entry without item data adds nothing, whatever its type or action.
                if (itemData == null) {
                    continue;
                }

                // Item type and action arrive as strings and are mapped to enums here. Only
                // ITEM_TEXT and ITEM_CARD produce a view; any other type is passed over by the
                // switch.
                AutoConsultBean.AutoConsulItemType autoConsulItemType = AutoConsultBean.AutoConsulItemType.forNumber(itemType);
                AutoConsultBean.AutoConsulAction autoConsulAction = AutoConsultBean.AutoConsulAction.forNumber(action);
                switch (autoConsulItemType) {
                    case ITEM_TEXT:
                        String content = itemData.getContent();
                        if (StringUtil.isNotBlank(content)) {
                            addTextView(content, autoConsulAction, consultMsg.getUrlDispatchModels(), consultMsg.getMsgTag());
                        }
                        break;
                    case ITEM_CARD:
                        addShopInfoCard(itemData, autoConsulAction, consultMsg.getUrlDispatchModels());
                        break;
                }

            }
        }
    }

    /**
     * Builds a full-width, wrap-height 14sp text row in dark gray. Only ACTION_SEND_MSG changes
     * it, turning it blue and making it tappable; the other actions leave a static row.
     */
    public void addTextView(final String content, AutoConsultBean.AutoConsulAction action, List<MsgTargetUrl2> targetUrl,
        final String msgTag) {
        TextView textView = new TextView(context);
        textView.setText(content);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(14);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        // Padding is 12dp on the left, right and bottom with none on top, so consecutive rows are
        // separated by the bottom padding alone.
        int padding = me.ele.im.uikit.internal.Utils.dp2px(AppContext.singleton().getContext(), 12);
        textView.setPadding(padding, 0, padding, padding);
        switch (action) {
            case ACTION_JUMP_URL:
                break;
            case ACTION_SEND_MSG:
                textView.setTextColor(Color.parseColor("#1989FA"));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The send only happens when the holder's context is a LIMActivity. The
                        // row text is sent as a new text message, paired with the "msgTag" key and
                        // this row's tag value.
                        if (context instanceof LIMActivity) {
                            ((LIMActivity) context)
                                .getMessageController().sendTextMessage(content, "msgTag", msgTag);
                        }
                        // Click tracking runs even when no message could be sent.
                        UTClickCustomMessage(view, message);
                    }
                });
                break;
            case ACTION_UNDEF:
                break;
        }
        body.addView(textView);
    }

    /**
     * Inflates a shop card with the body's layout params and fills the icon, name, a subtitle
     * built from sale count and rating, and the real and original prices. It only becomes tappable
     * for ACTION_JUMP_URL.
     */
    public void addShopInfoCard(AutoConsultItemData autoConsultItemData,
        AutoConsultBean.AutoConsulAction action, final List<MsgTargetUrl2> targetUrl2) {
        String url = autoConsultItemData.getShopIcon();
        String shopName = autoConsultItemData.getShopName();
        String sendCount = autoConsultItemData.getSaleCount();
        String rate = autoConsultItemData.getGoodEvaluationRate();
        String priceReal = autoConsultItemData.getRealPrice();
        String priceOrigin = autoConsultItemData.getOriginPrice();

        View shopInfoCard = LayoutInflater.from(context).inflate(R.layout.im_item_shop_info_card, body, false);
        ImageView ivContent = (ImageView) shopInfoCard.findViewById(R.id.iv_content);
        TextView tvTitle = (TextView) shopInfoCard.findViewById(R.id.tv_title);
        TextView tvSubtitle = (TextView) shopInfoCard.findViewById(R.id.tv_subtitle);
        TextView tvPriceReal = (TextView) shopInfoCard.findViewById(R.id.tv_price_real);
        TextView tvPriceOrigin = (TextView) shopInfoCard.findViewById(R.id.tv_price_origin);
        // The icon is requested at a 55dp by 55dp quality, converted to pixels for this screen's
        // density.
        int width = me.ele.im.uikit.internal.Utils.dp2px(context, 55);
        int height = me.ele.im.uikit.internal.Utils.dp2px(context, 55);
        imageLoader.loadImage(url, ivContent, new EIMImageLoaderAdapter.Quality(width, height), 10002);
        tvTitle.setText(shopName);
        tvSubtitle.setVisibility(View.VISIBLE);
        // Subtitle cases: with both values present it shows them joined by two spaces, e.g. "Sold
        // 200" and "98%" give "Sold 200  98%". With one, it shows that one. With neither, it
        // becomes INVISIBLE, which keeps its space in the card unlike GONE.
        if (!LocationUtils.isBlank(sendCount) && !LocationUtils.isBlank(rate)) {
            tvSubtitle.setText(sendCount + "  " + rate);
        } else {
            if (!LocationUtils.isBlank(sendCount)) {
                tvSubtitle.setText(sendCount);
            } else if (!LocationUtils.isBlank(rate)) {
                tvSubtitle.setText(rate);
            } else {
                tvSubtitle.setVisibility(View.INVISIBLE);
            }
        }
        tvPriceReal.setText(priceReal);
        if (!LocationUtils.isBlank(priceOrigin)) {
            tvPriceOrigin.setVisibility(View.VISIBLE);
            tvPriceOrigin.setText(getShowOriginPrice(priceOrigin));
            // setFlags replaces every paint flag, so anti-aliasing is set again together with the
            // strike-through line.
            tvPriceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            tvPriceOrigin.setVisibility(View.INVISIBLE);
        }
        switch (action) {
            case ACTION_JUMP_URL:
                // Needs a non-null URL list. If no entry matches, the params map stays empty, and
                // a tap still calls the callback with code 17, only without a "url" key.
                if (targetUrl2 != null) {
                    String target = getTargetUrl2(targetUrl2);
                    final Map params = new HashMap<>();
                    if (!TextUtils.isEmpty(target)) {
                        params.put("url", target);
                    }
                    shopInfoCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (msgCallback != null) {
                                msgCallback.onMsgClick(view.getContext(), 17, params);
                            }
                            UTClickCustomMessage(view, message);
                        }
                    });
                }
                break;
            case ACTION_SEND_MSG:
                break;
            case ACTION_UNDEF:
                break;
        }
        body.addView(shopInfoCard);

    }

    /*
     * 当原价不为空时，可直接展示给商家收到的原价字符串，如有人民币符号直接可以展示，如果没有人民币符号，需要加上人民币符号
     */
    public String getShowOriginPrice(String originAlPrice) {
        // Worked cases: "12.5" becomes "¥12.5", "¥12.5" is returned unchanged, and null or ""
        // gives "".
        if (TextUtils.isEmpty(originAlPrice)) {
            return "";
        }
        if (originAlPrice.startsWith("\u00a5")) {
            return originAlPrice;
        } else {
            return "\u00a5" + originAlPrice;
        }
    }

    /**
     * Returns the URL of the first entry whose role equals the current role's appType. An entry
     * that names an app must also match the current app type name. The result is null when there
     * is no client config, no current role, an empty list, or no match.
     */
    public String getTargetUrl2(List<MsgTargetUrl2> urlList) {
        String target = null;
        if (EIMClient.getEimConfig() != null) {
            EIMRoleModel.EIMRoleType currentRole = EIMUserManager.INT().getCurrentRoleType();
            String currentEleAppId = AppNameTypeManager.getInstance().getCurrentType().name;
            if (currentRole != null && CollectionUtils.isNotEmpty(urlList)) {
                for (MsgTargetUrl2 msgTargetUrl2 : urlList) {
                    String name = msgTargetUrl2.getAppName();
                    // An entry without an app name matches on role alone, so it serves every app
                    // with that role.
                    if (TextUtils.isEmpty(name)) {
                        if (msgTargetUrl2.getRole() == currentRole.appType) {
                            target = msgTargetUrl2.getUrl();
                            break;
                        }
                    } else {
                        if (msgTargetUrl2.getRole() == currentRole.appType
                            && currentEleAppId.equals(name.toUpperCase())) {
                            target = msgTargetUrl2.getUrl();
                            break;
                        }
                    }
                }
            }
        }
        return target;
    }

    @Override
    void doSelfMemberInfoRefresh(Message message, boolean force) {
        if (TextUtils.isEmpty(message.getShowRoleName()) && TextUtils.isEmpty(message.getOtherShowName())) {
            nickname.setVisibility(View.GONE);
        } else {
            nickname.setVisibility(View.VISIBLE);
        }
        if (!isDealWithNickName(message, nickname)) {
            nickname.setText(
                Utils.subString(message.getShowRoleName() + (TextUtils.isEmpty(message.getShowRoleName()) ? "" : "-") + message.getOtherShowName(),
                    MAX_NAME_LEN, true));
        }
        // The early return skips only the avatar load; the nickname has already been updated by
        // this point.
        if (!force && isEmptyMember(message)) {
            return;
        }
        avatar.setData(imageLoader, message.getMemberInfo(), avatarQuality);
    }
}
