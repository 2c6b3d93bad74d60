/*
 * Reports the outcome of a phrase request: a raw result object on success, or an error code and
 * message on failure.
 */
package me.ele.im.base.phrase;

public interface EIMPhraseResultCallBack {
    void onSuccess(Object obj);
    void onFail(int code, String obj);
}
