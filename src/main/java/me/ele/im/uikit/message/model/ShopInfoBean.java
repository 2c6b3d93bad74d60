/*
 * Carries the data of an outgoing shop-card message: shop id, icon, name, sale count, good-review
 * rate, real and original price, plus jump targets and an extra map. Its field names are the same
 * as the fields ShopInfoMessage fills from parsed JSON. The two constructors differ only in
 * whether urlDispatchModels is set; the rest is plain getters and setters, with targetUrls and
 * extra held in the base class.
 */
package me.ele.im.uikit.message.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import me.ele.im.base.entity.MsgTargetUrl2;

public class ShopInfoBean extends BaseSendCustomBean implements Serializable {

    private String shopId;
    private String shopIcon;
    private String shopName;
    private String saleCount;
    private String goodEvaluationRate;
    private String realPrice;
    private String originPrice;

    /**
     * Stays null when the shorter constructor is used, until setUrlDispatchModels is called.
     */
    private List<MsgTargetUrl2> urlDispatchModels;

    /**
     * Leaves urlDispatchModels null; use the other constructor or setUrlDispatchModels to supply
     * dispatch targets.
     */
    public ShopInfoBean(String shopId, String shopIcon, String shopName, String saleCount,
                        String goodEvaluationRate, String realPrice, String originPrice,
                        List<MsgTargetUrl> urls, Map<String, String> ext) {
        this.shopId = shopId;
        this.shopIcon = shopIcon;
        this.shopName = shopName;
        this.saleCount = saleCount;
        this.goodEvaluationRate = goodEvaluationRate;
        this.realPrice = realPrice;
        this.originPrice = originPrice;
        // Both fields live in BaseSendCustomBean; the list and map are stored by reference as
        // passed.
        this.extra = ext;
        this.targetUrls = urls;
    }

    public ShopInfoBean(String shopId, String shopIcon, String shopName, String saleCount,
                        String goodEvaluationRate, String realPrice, String originPrice,
                        List<MsgTargetUrl> urls, List<MsgTargetUrl2> urlsDispatch,
                        Map<String, String> ext) {
        this.shopId = shopId;
        this.shopIcon = shopIcon;
        this.shopName = shopName;
        this.saleCount = saleCount;
        this.goodEvaluationRate = goodEvaluationRate;
        this.realPrice = realPrice;
        this.originPrice = originPrice;
        this.extra = ext;
        this.targetUrls = urls;
        this.urlDispatchModels = urlsDispatch;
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

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setShopIcon(String shopIcon) {
        this.shopIcon = shopIcon;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setSaleCount(String saleCount) {
        this.saleCount = saleCount;
    }

    public void setGoodEvaluationRate(String goodEvaluationRate) {
        this.goodEvaluationRate = goodEvaluationRate;
    }

    public void setUrlDispatchModels(List<MsgTargetUrl2> urlDispatchModels) {
        this.urlDispatchModels = urlDispatchModels;
    }

    public List<MsgTargetUrl2> getUrlDispatchModels() {
        return urlDispatchModels;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    /**
     * Both overrides only return or store the inherited map unchanged.
     */
    @Override
    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    /**
     * Prints the shop fields and targetUrls, but not urlDispatchModels or extra.
     */
    @Override
    public String toString() {
        return "ShopInfoBean{"
                + "shopId=" + shopId
                + ",shopIcon=" + shopIcon
                + ",shopName=" + shopName
                + ",saleCount=" + saleCount
                + ",goodEvaluationRate=" + goodEvaluationRate
                + ",realPrice=" + realPrice
                + ",originPrice=" + originPrice
                + ",targetUrls=" + targetUrls
                + "}";
    }
}
