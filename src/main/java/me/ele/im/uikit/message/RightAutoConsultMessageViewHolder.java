/*
 * Builds the bubble for an auto-consult reply on the current user's side by adding child views to
 * a container at bind time. bindData clears the container, then adds an optional title line and
 * one view per list entry. Text entries become TextViews, and card entries inflate a shop card. A
 * text entry whose action is send-message re-sends its own text through the hosting LIMActivity. A
 * card whose action is jump-URL reports a URL chosen for the current role through msgCallback. The
 * last bound message is kept in a field so those click handlers can log the click against it.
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
import me.ele.im.uikit.message.model.AutoConsultBean.AutoConsulAction;
import me.ele.im.uikit.message.model.AutoConsultBean.AutoConsulItemType;
import me.ele.im.uikit.message.model.AutoConsultItemData;
import me.ele.im.uikit.message.model.AutoConsultMessage;
import me.ele.im.uikit.message.model.AutoConsultMsg;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.widget.AvatarView;

public class RightAutoConsultMessageViewHolder extends BaseMessageViewHolder {

    /**
     * Taken from the item view's context. The send-message click acts only when this context is a
     * LIMActivity.
     */
    private Context context;
    private TextView nickname;
    private AvatarView avatar;
    private ViewGroup body;
    /**
     * Holds the last message bound. Click handlers read it when they fire, so they log against
     * whatever message the holder shows at tap time.
     */
    private Message message;

    public static RightAutoConsultMessageViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_message_auto_consult_right, parent, false);
        return new RightAutoConsultMessageViewHolder(root);
    }

    private RightAutoConsultMessageViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        nickname = itemView.findViewById(R.id.nickname);
        avatar = itemView.findViewById(R.id.avatar);
        body = itemView.findViewById(R.id.body);
    }


    @Override
    void bindData(Message message) {
        if (message == null) {
            return;
        }
        if (!(message instanceof AutoConsultMessage)) {
            return;
        }

        this.message = message;

        // Views are built on each binding, so the container is emptied first. Without this, a
        // recycled holder would stack new entries under the old ones.
        body.removeAllViews();
        final AutoConsultMessage msg = (AutoConsultMessage) message;
        doSelfMemberInfoRefresh(message, false);
        refreshMemberInfo(message);
        avatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onAvatarAction(v.getContext(), msg);
            }
        });

        String title = msg.getTitle();
        if (StringUtil.isNotBlank(title)) {
            // The title is plain, unclickable text, passed with ACTION_UNDEF and no URL list or
            // tag.
            addTextView(title, AutoConsulAction.ACTION_UNDEF, null, null);
        }

        List<AutoConsultMsg> list = msg.getMsgList();

        // An empty or missing list leaves only the title, if there is one.
        if (list == null || list.size() == 0) {
            return;
        }

        for (AutoConsultMsg autoConsultMsg : list) {
            if (autoConsultMsg == null) {
                continue;
            }
            String itemType = autoConsultMsg.getItemType();
            String action = autoConsultMsg.getAction();
            AutoConsultItemData itemData = autoConsultMsg.getItemData();
            // Entries with no item data are skipped entirely, whatever their type or action.
            if (itemData == null) {
                continue;
            }
            // Item type and action arrive as strings and are mapped to enums. Only ITEM_TEXT and
            // ITEM_CARD add a view; any other type adds nothing.
            AutoConsulItemType itemTypeEnum = AutoConsulItemType.forNumber(itemType);
            AutoConsulAction actionEnum = AutoConsulAction.forNumber(action);

            switch (itemTypeEnum) {
                case ITEM_TEXT:
                    String txContent = itemData.getContent();
                    if (StringUtil.isNotBlank(txContent)) {
                        // Blank text is skipped. The entry's URL list and tag are passed along,
                        // and of these only the tag is used, by the send-message action.
                        addTextView(txContent, actionEnum, autoConsultMsg.getUrlDispatchModels(), autoConsultMsg.getMsgTag());
                    }
                    break;
                case ITEM_CARD:
                    addShopInfoCard(itemData, actionEnum, autoConsultMsg.getUrlDispatchModels());
                    break;
            }
        }
    }

    /**
     * Creates the text view in code: dark grey 14sp text spanning the container width, with 12dp
     * padding on the sides and bottom but none on top, so stacked entries are spaced by the bottom
     * padding. Actions other than ACTION_SEND_MSG leave the view inert.
     */
    public void addTextView(final String content, AutoConsulAction actionEnum, List<MsgTargetUrl2> list, final String msgTag) {
        final TextView tv = new TextView(context);
        tv.setText(content);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(14);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int padding = me.ele.im.uikit.internal.Utils.dp2px(AppContext.singleton().getContext(), 12);
        tv.setPadding(padding, 0, padding, padding);
        switch (actionEnum) {
            case ACTION_UNDEF:
                break;
            case ACTION_SEND_MSG:
                tv.setTextColor(Color.parseColor("#1989FA"));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sending goes through the Activity's message controller, passing the item
                        // text as the message and the entry's tag under the key "msgTag". Outside
                        // a LIMActivity, the click is only logged.
                        if (context instanceof LIMActivity) {
                            ((LIMActivity) context).getMessageController().sendTextMessage(content, "msgTag", msgTag);
                        }

                        //自动回复收集点击
                        UTClickCustomMessage(view, message);
                    }
                });
                break;
        }
        body.addView(tv);
    }


    /**
     * Inflates the shop card with the container as parent so it gets layout params, but attaches
     * it only at the end, after its text, image and click handling are set.
     */
    public void addShopInfoCard(AutoConsultItemData data, AutoConsulAction actionEnum, List<MsgTargetUrl2> list) {
        String shopIcon = data.getShopIcon();
        String shopName = data.getShopName();
        String saleCount = data.getSaleCount();
        String goodEvaluationRate = data.getGoodEvaluationRate();
        String realPrice = data.getRealPrice();
        String originPrice = data.getOriginPrice();

        View view = LayoutInflater.from(context).inflate(R.layout.im_item_shop_info_card, body, false);
        ImageView ivContent = view.findViewById(R.id.iv_content);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvSubTitle = view.findViewById(R.id.tv_subtitle);
        TextView tvPriceReal = view.findViewById(R.id.tv_price_real);
        TextView tvPriceOrigin = view.findViewById(R.id.tv_price_origin);

        int dp55 = me.ele.im.uikit.internal.Utils.dp2px(context, 55f);
        int dp55Height = me.ele.im.uikit.internal.Utils.dp2px(context, 55f);
        // The shop icon is loaded at 55dp by 55dp, converted to pixels, with the fixed last
        // argument 10002.
        imageLoader.loadImage(shopIcon, ivContent, new EIMImageLoaderAdapter.Quality(dp55, dp55Height), 10002);
        tvTitle.setText(shopName);

        tvSubTitle.setVisibility(View.VISIBLE);
        // When both are present, the subtitle joins sales count and rating with two spaces: 'Sold
        // 300' and '98%' give 'Sold 300  98%'. With neither, it turns INVISIBLE so the card keeps
        // its layout space.
        if (!LocationUtils.isBlank(saleCount) && !LocationUtils.isBlank(goodEvaluationRate)) {
            tvSubTitle.setText(saleCount + "  " + goodEvaluationRate);
        } else if (!LocationUtils.isBlank(saleCount)) {
            tvSubTitle.setText(saleCount);
        } else if (!LocationUtils.isBlank(goodEvaluationRate)) {
            tvSubTitle.setText(goodEvaluationRate);
        } else {
            tvSubTitle.setVisibility(View.INVISIBLE);
        }

        tvPriceReal.setText(realPrice);

        if (!LocationUtils.isBlank(originPrice)) {
            tvPriceOrigin.setVisibility(View.VISIBLE);
            tvPriceOrigin.setText(getShowOriginPrice(originPrice));
            // setFlags replaces the paint's flags, leaving only strike-through and anti-aliasing
            // on for the original price.
            tvPriceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            tvPriceOrigin.setVisibility(View.INVISIBLE);
        }

        switch (actionEnum) {
            case ACTION_UNDEF:
                break;
            case ACTION_JUMP_URL:
                // The click handler is attached only when the entry has a URL list. If no URL
                // matches the current role, the params map is sent empty with action code 17.
                if (list != null) {
                    final String url = getTargetUrl2(list);
                    final Map<String, String> params = new HashMap<>();
                    if (!TextUtils.isEmpty(url)) {
                        params.put("url", url);
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (msgCallback != null) {
                                msgCallback.onMsgClick(view.getContext(), 17, params);
                            }
                            //自动回复收集点击
                            UTClickCustomMessage(view, message);
                        }
                    });
                }

                break;
        }
        body.addView(view);
    }

    /**
     * Adds the yuan sign when it is missing: '12.5' gives '¥12.5', '¥12.5' is returned unchanged,
     * and null or empty gives an empty string.
     */
    public String getShowOriginPrice(String priceString) {
        if (TextUtils.isEmpty(priceString)) {
            return "";
        }
        if (priceString.startsWith("¥")) {
            return priceString;
        }
        return "¥" + priceString;
    }

    /**
     * Returns the URL of the first entry whose role equals the current user's appType and whose
     * appName is either empty or, once uppercased, equals the current app type's name. For
     * example, appName 'shop' matches a current type named 'SHOP'. Returns null when the client
     * config is missing, the role is unknown, the list is empty or nothing matches.
     */
    public String getTargetUrl2(List<MsgTargetUrl2> targetUrl2s) {
        if (EIMClient.getEimConfig() != null) {
            EIMRoleModel.EIMRoleType roleType = EIMUserManager.INT().getCurrentRoleType();
            String packageRole = AppNameTypeManager.getInstance().getCurrentType().name;

            if (roleType != null && CollectionUtils.isNotEmpty(targetUrl2s)) {
                for (MsgTargetUrl2 targetUrl : targetUrl2s) {
                    String role = targetUrl.getAppName();//先找当前角色
                    if (TextUtils.isEmpty(role)) {
                        if (targetUrl.getRole() == roleType.appType) {
                            return targetUrl.getUrl();
                        }
                    } else {
                        if (targetUrl.getRole() == roleType.appType && packageRole.equals(role.toUpperCase())) {//先找当前角色
                            return targetUrl.getUrl();
                        }
                    }
                }
            }
        }
        return null;
    }


    @Override
    void doSelfMemberInfoRefresh(Message message, boolean force) {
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
