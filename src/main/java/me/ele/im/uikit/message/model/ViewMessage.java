/*
 * Carries a ready-made Android view as a system-owned chat row, tagged with a caller-chosen id and
 * shown through a LocalViewHolder.
 */
package me.ele.im.uikit.message.model;

import android.view.View;

import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.message.BaseMessageViewHolder;
import me.ele.im.uikit.message.LocalViewHolder;

public class ViewMessage extends Message {
    private View view;
    private long uniqueId;


    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public long getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(long uniqueId) {
        this.uniqueId = uniqueId;
    }

    public ViewMessage(long uniqueId, View view) {
        super(MemberInfo.SYSTEM_INFO, null, MSG_TYPE_LOCAL_VIEW);
        this.view = view;
        this.uniqueId = uniqueId;
    }

    /**
     * Ignores parent and wraps the stored view, so the holder shows whatever view was set most
     * recently.
     */
    public BaseMessageViewHolder createViewHolder(View parent) {
        return new LocalViewHolder(view);
    }

}
