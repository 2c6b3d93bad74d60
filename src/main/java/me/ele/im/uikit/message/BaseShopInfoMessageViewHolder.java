/*
 * Binds the shared parts of a shop-info message card for subclasses: avatar click, shop image,
 * title, a subtitle built from sales count and rating, the real price and a struck-through
 * original price, and the card click. Subclasses call baseBindData on each bind. Holders are
 * reused, so every branch writes each view it may have changed. A card click sends a tracking
 * event, forwards the target URL through msgCallback when one is set, and then reports the
 * custom-message click.
 */
package me.ele.im.uikit.message;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import me.ele.im.base.ut.EIMUTManager;
import me.ele.im.base.utils.BizUtils;
import me.ele.im.location.LocationUtils;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.DebouncingOnClickListener;
import me.ele.im.uikit.message.model.ShopInfoMessage;
import me.ele.im.uikit.widget.AvatarView;

/**
 * 商品消息viewHolder
 */
public abstract class BaseShopInfoMessageViewHolder extends BaseMessageViewHolder {

    protected Context context;
    protected ImageView ivContent;
    protected TextView tvTitle;
    protected TextView tvSubtitle;
    protected TextView tvPriceReal;
    protected TextView tvPriceOrigin;

    protected int imageFixedWidth;
    protected int imageFixedHeight;
    protected AvatarView avatar;
    protected TextView nickname;
    protected View vContent;

    public BaseShopInfoMessageViewHolder(View itemView) {
        super(itemView);

        this.context = itemView.getContext();

        this.res = this.context.getResources();

        avatar = (AvatarView) itemView.findViewById(R.id.avatar);
        nickname = (TextView) itemView.findViewById(R.id.nickname);

        ivContent = (ImageView) itemView.findViewById(R.id.iv_content);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvSubtitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
        tvPriceReal = (TextView) itemView.findViewById(R.id.tv_price_real);
        tvPriceOrigin = (TextView) itemView.findViewById(R.id.tv_price_origin);

        // A fixed 60dp square, used as the requested image size for the shop icon.
        imageFixedWidth = me.ele.im.uikit.internal.Utils.dp2px(context, 60);
        imageFixedHeight = me.ele.im.uikit.internal.Utils.dp2px(context, 60);
        vContent = itemView.findViewById(R.id.layout_content);
    }

    protected void baseBindData(final ShopInfoMessage shopMessage) {
        // Avatar taps go to onAvatarAction with the message bound at that time; each bind replaces
        // the listener.
        this.avatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                BaseShopInfoMessageViewHolder.this.onAvatarAction(v.getContext(), shopMessage);
            }
        });

        imageLoader.loadImage(shopMessage.getShopIcon(), ivContent,
                new EIMImageLoaderAdapter.Quality(imageFixedWidth, imageFixedHeight), 10002);

        tvTitle.setText(shopMessage.getShopName());

        // Visibility is reset to VISIBLE first because a reused holder may have hidden the
        // subtitle. When both values exist they are joined by two spaces, so "100 sold" and "98%
        // good" give "100 sold  98% good"; otherwise whichever value is present is shown, and
        // INVISIBLE keeps the row's height.
        tvSubtitle.setVisibility(View.VISIBLE);
        if ((!LocationUtils.isBlank(shopMessage.getSaleCount())) &&
                (!LocationUtils.isBlank(shopMessage.getGoodEvaluationRate()))) {
            tvSubtitle.setText(shopMessage.getSaleCount() + "  " + shopMessage.getGoodEvaluationRate());
        } else if (!LocationUtils.isBlank(shopMessage.getSaleCount())) {
            tvSubtitle.setText(shopMessage.getSaleCount());
        } else if (!LocationUtils.isBlank(shopMessage.getGoodEvaluationRate())) {
            tvSubtitle.setText(shopMessage.getGoodEvaluationRate());
        } else {
            // 都为空时，不显示
            tvSubtitle.setVisibility(View.INVISIBLE);
        }

        tvPriceReal.setText(shopMessage.getRealPrice());

        // The original-price view is cleared when no original price exists, so a recycled
        // holder does not show the previous card's original price.
        if (!LocationUtils.isBlank(shopMessage.getOriginPrice()))
            tvPriceOrigin.setText(shopMessage.getShowOriginPrice());
        else
            tvPriceOrigin.setText("");

        // setFlags replaces all paint flags with strike-through plus anti-aliasing, and it runs
        // again on every bind.
        tvPriceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // On click the tracking event is sent first, then the callback is called, then the generic
        // custom-message report is sent, which runs even without a callback.
        vContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EIMUTManager.getInstance().trackClickEvent(v, "Page_elemeIM", "ShangPingKaPian-click",
                        String.format("%s.%s.%s", "13908179", "c1594123204769", "d1594123204769"), new HashMap<String, String>() {
                            {
                                put("id", BizUtils.getImPaaSUserId());
                            }
                        });

                if (BaseShopInfoMessageViewHolder.this.msgCallback != null) {
                    String extra = shopMessage.getTargetUrl();
                    // The target URL is written under "url" into the map returned by getExtra, and
                    // the callback receives that map with the fixed code 12.
                    Map<String, String> map = shopMessage.getExtra();
                    if (!TextUtils.isEmpty(extra)) {
                        map.put("url", extra);
                    }
                    BaseShopInfoMessageViewHolder.this.msgCallback.onMsgClick(v.getContext(), 12, map);
                }
                BaseMessageViewHolder.UTClickCustomMessage(v, shopMessage);
            }
        });



    }
}
