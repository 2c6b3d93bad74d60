/*
 * Callback for the init outcome: success, or failure with an EIMInitError.
 */
package me.ele.im.base.init;

public interface EIMInitCallBack {
    void onSuccess();
    void onFailed(EIMInitError error);
}
