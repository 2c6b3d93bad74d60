/*
 * Callback that is given the dialog when the back key is pressed.
 */
package com.valravel.ebai.niceuilib.dialog;

/**
 * @ClassName: OnBackPressListener
 * @Description:给父类调用使用的事件,无实现
 */
public interface OnBackPressListener {
 void onBackPressed(NiceDialog dialog);
}
