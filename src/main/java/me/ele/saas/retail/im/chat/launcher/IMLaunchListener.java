package me.ele.saas.retail.im.chat.launcher;

/*
 *  拉起监听
 */
public interface IMLaunchListener {
    /*
     * 开始
     */
    void onStart(OpenParams openParams);

    /*
     * 结束
     */
    void onCompleted(OpenParams openParams);
    /*
     * 中断
     */
    void onInterrupted(OpenParams openParams, String errorMsg);
}
