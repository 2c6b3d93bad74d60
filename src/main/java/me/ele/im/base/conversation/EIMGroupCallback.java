/*
 * Callback with separate hooks for a local result, a refreshed result and a failure message.
 */
package me.ele.im.base.conversation;

public interface EIMGroupCallback<T> {
    void onLocal(T t);

    void onRefresh(T t);

    void onFailure(String message);
}
