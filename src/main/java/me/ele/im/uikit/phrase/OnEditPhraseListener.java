/*
 * Callback raised when the user asks to edit the phrase list.
 */
package me.ele.im.uikit.phrase;

public interface OnEditPhraseListener {

    void onEditPhrase();
}
