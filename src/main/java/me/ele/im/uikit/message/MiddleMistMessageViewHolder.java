/*
 * A centred chat row that renders a mist template message. It puts the message through the
 * inherited refreshMist into the message_bubble frame. Its member-info refresh does nothing, so
 * the row shows only the rendered template or a tip.
 */
package me.ele.im.uikit.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.ele.im.uikit.R;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.MistMessage;

public class MiddleMistMessageViewHolder extends MistMessageViewHolder {

    private Context mContext;

    /**
     * Inflates the middle layout against the parent without attaching it; the RecyclerView
     * attaches the row.
     */
    public static MiddleMistMessageViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_message_mist_middle, parent, false);
        return new MiddleMistMessageViewHolder(view);
    }

    private MiddleMistMessageViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        // The base class renders into this frame, so it must be set before bindData runs.
        this.body = (FrameLayout) itemView.findViewById(R.id.message_bubble);
    }

    @Override
    MessageType getMessageType() {
        return MessageType.MIDDLE;
    }

    @Override
    void bindData(Message message) {
        if (message == null) {
            return;
        }
        if (!(message instanceof MistMessage)) {
            return;
        }

        refreshMist((MistMessage) message);
        doSelfMemberInfoRefresh(message, false);
    }

    @Override
    void doSelfMemberInfoRefresh(Message message, boolean isFromResend) {
    }

}
