/*
 * Contract for showing and hiding a loading indicator.
 */
package com.valravel.ebai.baselib.interfaces;

/**
 *     desc   : 加载Loading的接口
 */
public interface ILoading {
    void showLoading(boolean cancelable);

    void hideLoading();
}
