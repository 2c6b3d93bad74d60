/*
 * Holds the keys and icon URLs for custom extension panel items; PanelInterceptor adds the
 * recommend key and icon to the chat panel for Store sessions.
 */
package me.ele.saas.retail.im.chat.extension;

/**
 * 面板扩展
 */
public class PanelExtensions {

    /**
     * 推荐商品
     */
    public static String RECOMMEND = "ExtensionPanelViewPager_recommend";

    public static String RECOMMEND_ICON = "https://gw.alicdn.com/imgextra/i4/O1CN012oJrh21pXyFkquJHv_!!6000000005371-2-tps-232-232.png";

    /**
     * 短视频
     */
    public static String VIDEO = "ExtensionPanelViewPager_VIDEO";

    public static String VIDEO_ICON = "https://img.alicdn.com/imgextra/i4/O1CN01LL7EKZ1O7rwE8fwWO_!!6000000001659-2-tps-240-240.png";
}
