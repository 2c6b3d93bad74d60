/*
 * A system-owned row that shows a time label in the chat list, built from a text with no raw
 * message behind it.
 */
package me.ele.im.uikit.message.model;

import android.view.ViewGroup;

import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.message.BaseMessageViewHolder;
import me.ele.im.uikit.message.TimeLabelViewHolder;

public class TimeMessage extends Message {
    private final String timeLabel;

    public TimeMessage(String text) {
        super(MemberInfo.SYSTEM_INFO, null, MSG_TYPE_TIME);
        this.timeLabel = text;
    }

    @Override
    public BaseMessageViewHolder createViewHolder(ViewGroup parent) {
        return TimeLabelViewHolder.create(parent);
    }

    public String getTimeLabel() {
        return timeLabel;
    }

    @Override
    public boolean equals(Object obj) {
        // Time rows compare by label text only, so two rows with the same label are equal; any
        // other object falls back to the parent check.
        if (obj instanceof TimeMessage) {
            return ((TimeMessage) obj).getTimeLabel().equals(timeLabel);
        }
        return super.equals(obj);
    }
}
