/*
 * Shows a time separator row in the message list by putting the TimeMessage label into a single
 * text view. It needs no member info refresh.
 */
package me.ele.im.uikit.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.ele.im.uikit.R;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.TimeMessage;

public class TimeLabelViewHolder extends BaseMessageViewHolder {

    private final TextView textView;

    public static TimeLabelViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_message_time, parent, false);
        return new TimeLabelViewHolder(view);
    }

    private TimeLabelViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.text);
    }

    @Override
    public void bindData(Message message) {
        // The holder must only be bound to TimeMessage instances; any other type makes this cast
        // throw ClassCastException.
        TimeMessage mMessage = (TimeMessage) message;
        textView.setText(mMessage.getTimeLabel());
    }

    @Override
    public void doSelfMemberInfoRefresh(Message message, boolean isMine) {

    }
}
