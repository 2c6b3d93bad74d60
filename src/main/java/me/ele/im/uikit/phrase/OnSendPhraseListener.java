/*
 * Callback that receives the text and row position of a tapped phrase.
 */
package me.ele.im.uikit.phrase;

public interface OnSendPhraseListener {

    void onSendPhrase(String text, int index);
}
