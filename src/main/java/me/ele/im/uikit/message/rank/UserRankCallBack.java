/*
 * Single notification hook, fired after fetched rank details are cached.
 */
package me.ele.im.uikit.message.rank;

public interface UserRankCallBack {
    void onSuccess();
}
