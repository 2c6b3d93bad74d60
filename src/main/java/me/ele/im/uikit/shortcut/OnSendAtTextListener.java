package me.ele.im.uikit.shortcut;

import java.util.List;

import me.ele.im.uikit.text.TextAtModel;

/**
 * Receives the @-mention targets chosen from the shortcut list, or a request to pick someone else.
 */
public interface OnSendAtTextListener {

    void onSendAtText(List<TextAtModel> textAtString);

    void onShowAtOther();
}
