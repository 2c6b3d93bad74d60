package me.ele.im.uikit;

import android.view.ViewGroup;

import me.ele.im.uikit.message.BaseMessageViewHolder;
import me.ele.im.uikit.message.model.Message;

/** Host-supplied view holders for message types the kit does not render itself. */
public interface EIMMessageListViewAdapter {
    int getItemViewType(Message message);

    BaseMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    boolean onBindViewHolder(BaseMessageViewHolder holder, Message message, int position);
}
