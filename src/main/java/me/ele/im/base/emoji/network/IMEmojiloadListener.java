/*
 * Receives the result each time an emoji load ends.
 */
package me.ele.im.base.emoji.network;

public interface IMEmojiloadListener {
    void loadEnd(boolean success);
}
