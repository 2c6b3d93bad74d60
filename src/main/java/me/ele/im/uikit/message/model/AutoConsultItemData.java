/*
 * Data for one auto-consult entry, in one of two shapes. A text entry fills only content. A card
 * entry fills the shop name and icon, sales count, good-evaluation rate and the real and original
 * prices. Whichever group the constructor does not set stays null until a setter fills it. All
 * values, counts and prices included, are plain strings, so any number formatting or parsing is
 * left to the code that displays them.
 */
package me.ele.im.uikit.message.model;

public class AutoConsultItemData {

    private String content;      // ITEM_TYPE_TEXT text类型

    private String shopIcon;
    private String shopName;
    private String saleCount;
    private String goodEvaluationRate;
    private String realPrice;
    private String originPrice;

    /**
     * Text-entry constructor; the six shop fields stay null.
     */
    public AutoConsultItemData(String content) {
        this.content = content;
    }

    /**
     * Card-entry constructor; content stays null. The arguments are positional strings of the same
     * type, so swapping two of them compiles without error.
     */
    public AutoConsultItemData(String shopIcon, String shopName, String saleCount, String goodEvaluationRate, String realPrice, String originPrice) {
        this.shopIcon = shopIcon;
        this.shopName = shopName;
        this.saleCount = saleCount;
        this.goodEvaluationRate = goodEvaluationRate;
        this.realPrice = realPrice;
        this.originPrice = originPrice;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public void setShopIcon(String shopIcon) {
        this.shopIcon = shopIcon;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(String saleCount) {
        this.saleCount = saleCount;
    }

    public String getGoodEvaluationRate() {
        return goodEvaluationRate;
    }

    public void setGoodEvaluationRate(String goodEvaluationRate) {
        this.goodEvaluationRate = goodEvaluationRate;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }
}
