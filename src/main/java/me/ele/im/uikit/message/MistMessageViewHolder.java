/*
 * Base for chat rows that render a mist message from its JSON template and data through
 * mistLoader. refreshMist empties the body frame and then fills it with one view: the parsed
 * template, a sized placeholder while the template is still loading, or a tip text. Subclasses
 * give the row side through getMessageType, which picks the tip layout, and must set body before
 * refreshMist is called.
 */
package me.ele.im.uikit.message;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import me.ele.im.location.DimenUtil;
import me.ele.im.uikit.R;
import me.ele.im.uikit.message.model.MistMessage;

public abstract class MistMessageViewHolder extends BaseMessageViewHolder {
    protected MistMessage mistMessage;
    protected FrameLayout body;

    public MistMessageViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Checks run in order: no loader, then no data, then no template, then a failed parse; each
     * ends in a tip or placeholder instead of a template view.
     */
    protected void refreshMist(MistMessage mist) {
        this.mistMessage = mist;
        // Clearing first keeps exactly one child when a recycled row is bound again.
        body.removeAllViews();
        if (mistLoader == null) {
            addErrorView();
            return;
        }
        JSONObject template = mistMessage.getMistTemplate();
        JSONObject data = mistMessage.getMistData();
        if(data == null){
            addErrorView();
            return;
        }
        if(template == null){
            // A placeholder is shown only while the message says it is loading and has a
            // placeholder; otherwise the tip is shown.
            if (mistMessage.isLoading() && mistMessage.getPlaceHolder() != null) {
                addHolderView(mistMessage.getPlaceHolder());
            } else {
                addErrorView();
            }
            return;
        }
        View view = mistLoader.parse(body, template, data);
        if (view != null) {
            body.addView(view);
        } else {
            addErrorView();
        }
    }

    private void addErrorView() {
        TextView text = getTipTextView();
        // Caps the tip at the screen width minus 130 dp, so long text wraps inside the row.
        int max = DimenUtil.getScreenWidth() - DimenUtil.dip2px(130);
        text.setMaxWidth(max);
        // Uses the message's own error text, or a fixed fallback text when no message has been
        // bound.
        text.setText(mistMessage != null ? mistMessage.getErrorInfo() : "[当前消息不支持，请升级版本]");
        body.addView(text);
    }

    private TextView getTipTextView() {
        int layoutId = getTipLayoutId();
        // If the layout root is not a TextView, a plain TextView is used so the caller always gets
        // one.
        View viewGroup = LayoutInflater.from(context).inflate(layoutId, null, false);
        if (viewGroup != null && viewGroup instanceof TextView) {
            return (TextView) viewGroup;
        }
        return new TextView(context);
    }

    /**
     * LEFT and RTGHT have their own tip layouts; MIDDLE and anything else use the middle one.
     */
    private int getTipLayoutId() {
        MessageType type = getMessageType();
        if (type == MessageType.LEFT) {
            return R.layout.im_view_message_mist_left_tip;
        } else if(type == MessageType.RTGHT){
            return R.layout.im_view_message_mist_right_tip;
        }else{
            return R.layout.im_view_message_mist_middle_tip;
        }
    }

    private void addHolderView(MistMessage.PlaceHolder holder) {
        View viewGroup = LayoutInflater.from(context).inflate(R.layout.im_view_message_mist_holder_layout, null, false);
        if (viewGroup == null) {
            return;
        }
        // The view is inflated with no parent and has no layout params until the FrameLayout adds
        // it, so it is sized only after addView.
        body.addView(viewGroup);

        ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
        if (params != null) {
            Point retPoint = getHolderSize(holder);
            params.width = DimenUtil.dip2px(retPoint.x);
            params.height = DimenUtil.dip2px(retPoint.y);
            viewGroup.setLayoutParams(params);
            viewGroup.invalidate();
        }
    }

    /**
     * Sizes are in dp and default to 200 each. Width "150" with empty hight gives 150 x 200. If
     * width is "abc", the parse throws before hight is read, so the result is 200 x 200.
     */
    private Point getHolderSize(MistMessage.PlaceHolder holder) {
        Point retPoint = new Point();
        int holderWidth = 200;
        int holderHigh = 200;
        if (holder == null) {
            retPoint.x = holderWidth;
            retPoint.y = holderHigh;
            return retPoint;
        }

        try {
            holderWidth = !TextUtils.isEmpty(holder.width) ? Integer.parseInt(holder.width) : 200;
            holderHigh = !TextUtils.isEmpty(holder.hight) ? Integer.parseInt(holder.hight) : 200;
        } catch (Exception e) {
        }
        retPoint.x = holderWidth;
        retPoint.y = holderHigh;
        return retPoint;
    }

    abstract MessageType getMessageType();

    /**
     * The type number is set per constant, 0 for MIDDLE up to 2 for RTGHT.
     */
    public enum MessageType {
        MIDDLE(0),
        LEFT(1),
        RTGHT(2);

        public int type;

        MessageType(int type) {
            this.type = type;
        }
    }
}
