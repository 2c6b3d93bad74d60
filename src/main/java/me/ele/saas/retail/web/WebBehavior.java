package me.ele.saas.retail.web;

import me.ele.saas.retail.web.model.NarBarConfig;

/**
 * What a web page's bridge plugins may ask of the activity that shows the page.
 */
public interface WebBehavior {
    void setCustomTitle(String title);

    void showTitleBar();

    void hideTitleBar();

    void clearNaviBarRightItem(boolean clear);

    void closePage();

    void resetTitleBarColor(boolean reset, String color);

    void setNarBarConfig(NarBarConfig config);

    void setNavbarLeftItemConfig(String leftButton1ImageBase64, String leftButton2ImageBase64);
}
