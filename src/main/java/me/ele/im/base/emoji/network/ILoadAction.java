/*
 * Performs a request for a URL and body and reports through the callback.
 */
package me.ele.im.base.emoji.network;

public interface ILoadAction {
    void doAction(String url, RequestEmojiBody body, EIMEmojiResultCallBack resultBack);
}
