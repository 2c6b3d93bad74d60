package me.ele.im.uikit.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.ele.im.uikit.R;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.ViewMessage;

public class LocalViewHolder extends BaseMessageViewHolder {
    private View boundView;

    public LocalViewHolder(View itemView) {
        super(itemView);
    }

    public static BaseMessageViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_message_local_view, parent, false);
        return new LocalViewHolder(view);
    }


    @Override
    protected void bindData(Message message) {
        // The message carries a ready-made view. A view can have only one parent, so it is detached
        // from any other parent first, and the view bound before is removed from this item.
        View view = ((ViewMessage) message).getView();
        // Layout params are reset on every bind so the view wraps its content inside the
        // FrameLayout item.
        view.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout container = (FrameLayout) itemView;
        if (boundView != null && boundView != view) {
            container.removeView(boundView);
        }
        if (view.getParent() != container) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
        }
        boundView = view;
    }

    /**
     * A local view has no member info to refresh.
     */
    @Override
    protected void doSelfMemberInfoRefresh(Message data, boolean force) {

    }

}
