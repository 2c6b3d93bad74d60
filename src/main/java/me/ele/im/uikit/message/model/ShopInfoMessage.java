/*
 * Models a shop-card chat message read from the JSON data of a custom-content raw message. The
 * constructor sets a 40dp square icon size, parses the data into a temporary ShopInfoMessage, and
 * copies the shop fields, jump targets and extra map onto itself. getShowOriginPrice formats the
 * original price for display with a currency sign.
 */
package me.ele.im.uikit.message.model;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.content.EIMCustomContentImpl;
import me.ele.im.base.utils.AppContext;
import me.ele.im.base.utils.GsonUtils;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.internal.Utils;

public class ShopInfoMessage extends CustomMessage {

    private String shopId;
    private String shopIcon;
    private String shopName;
    private String saleCount;
    private String goodEvaluationRate;
    private String realPrice;
    private String originPrice;

    public ShopInfoMessage(MemberInfo member, EIMMessage rawMessage) {
        super(member, rawMessage, MSG_TYPE_SHOP_INFO);
        int iconWidth = Utils.dp2px(AppContext.singleton().getContext(), 40.0F);
        iconQuality = new EIMImageLoaderAdapter.Quality(iconWidth, iconWidth);

        if (rawMessage != null) {
            // Empty data or invalid JSON leaves every shop field null, so the getters then return
            // null.
            String data = ((EIMCustomContentImpl) rawMessage.getContent()).getData();
            if (!TextUtils.isEmpty(data)) {
                ShopInfoMessage shopInfo = null;
                try {
                    shopInfo = GsonUtils.singleton().fromJson(data, ShopInfoMessage.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                if (shopInfo != null) {
                    this.shopId = shopInfo.getShopId();
                    this.shopIcon = shopInfo.getShopIcon();
                    this.shopName = shopInfo.getShopName();
                    this.saleCount = shopInfo.getSaleCount();
                    this.goodEvaluationRate = shopInfo.getGoodEvaluationRate();
                    this.realPrice = shopInfo.getRealPrice();
                    this.originPrice = shopInfo.getOriginPrice();
                    this.targetUrls = shopInfo.getTargetUrls();
                    // Read directly as an inherited field rather than through a getter.
                    this.urlDispatchModels = shopInfo.urlDispatchModels;
                    this.extra = shopInfo.getExtra();
                }
            }
        }
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public String getShopName() {
        return shopName;
    }

    public String getSaleCount() {
        return saleCount;
    }

    public String getGoodEvaluationRate() {
        return goodEvaluationRate;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    /**
     * Adds a ¥ prefix only when it is missing: "12.5" gives "¥12.5", "¥12.5" comes back as is, and
     * null or empty gives "".
     */
    public String getShowOriginPrice() {
        if (TextUtils.isEmpty(originPrice)) {
            return "";
        } else if (originPrice.startsWith("¥")) {
            return originPrice;
        } else {
            return "¥" + originPrice;
        }
    }

}
