package me.ele.im.uikit.message.model;

import android.view.ViewGroup;

import me.ele.im.uikit.message.BaseMessageViewHolder;

/** A message that creates its own view holder. */
public interface MessageViewHolder {
    /**
     * parent is the view group the new view holder's view will be laid out in.
     */
    BaseMessageViewHolder createViewHolder(ViewGroup parent);
}
