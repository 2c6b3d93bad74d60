package me.ele.im.uikit.shortcut;

import android.content.Context;

import me.ele.im.uikit.bean.ShortCutBeanType4;

/**
 * Callback for shortcut clicks, with one method taking a url and one taking a ShortCutBeanType4.
 */
public interface EIMShortCutClickListener {
    void onClickType2(Context context, String url);

    void onClickType4(Context context, ShortCutBeanType4 shortCutBeanType4);
}
