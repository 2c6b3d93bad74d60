/*
 * Callback run once a countdown has finished.
 */
package com.valravel.ebai.login.behavior;

public interface OnCountDownFinishListener {

    void onCountDownFinish();

}
