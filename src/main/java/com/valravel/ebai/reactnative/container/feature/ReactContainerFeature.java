package com.valravel.ebai.reactnative.container.feature;

/**
 * Lets a React container toggle its loading indicator.
 */
public interface ReactContainerFeature {
    /**
     * 显示/隐藏加载动画
     *
     * @param show 是否显示Loading
     */
    void showLoading(boolean show);

    /**
     * 隐藏
     */
    void hideLoading();
}
