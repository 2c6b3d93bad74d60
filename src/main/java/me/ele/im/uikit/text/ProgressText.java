/*
 * A TextView that animates a trailing "..." after a fixed base text to show work in progress.
 * Every 500 ms a Handler message carries a tick counter; the counter picks 0 to 3 dots, and the
 * view text becomes the base plus those dots. setIsProgress starts the animation in grey or stops
 * it and turns the text red. Detaching from the window removes any pending ticks. The overridden
 * setText keeps the base text unchanged while the animation writes base-plus-dots.
 */
package me.ele.im.uikit.text;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class ProgressText extends TextView {
    /**
     * The dot count cycles over 0 to ellipsis.length(), so there are four frames.
     */
    private final String ellipsis = "...";
    private String progressString;
    private int handlerTime = 500;
    private boolean isProgress = true;
    private String progressColor = "#666666";
    private String noProgressColor = "#ff5339";

    public ProgressText(Context context) {
        super(context);
    }

    public ProgressText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Text that still contains the base is taken as an animation frame and leaves the base
        // alone; any other text becomes the new base. The minimum width is measured with all three
        // dots added so the view does not change size between frames.
        if (TextUtils.isEmpty(progressString) || !text.toString().contains(progressString)) {
            progressString = text.toString();
            setMinWidth((int) (getPaint().measureText(progressString + ellipsis)));
        }
        super.setText(text, type);
    }

    public void setIsProgress(boolean isProgress) {
        this.isProgress = isProgress;
        if (isProgress) {
            if (handler == null) {
                handler = new UpdateHandler(getContext());
            }
            setTextColor(Color.parseColor(progressColor));
            // Pending ticks are removed before restarting, so two tick chains cannot run together;
            // the counter restarts at 0, which shows no dots.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(0);
        } else {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            setTextColor(Color.parseColor(noProgressColor));
        }
    }

    @Override
    protected void onAttachedToWindow() {
         // Starts ticking on attach only if no handler exists yet and progress mode is on.
         if(handler == null && isProgress){
             handler = new UpdateHandler(getContext());
             handler.sendEmptyMessage(0);
         }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    private UpdateHandler handler;

    class UpdateHandler extends Handler {
        WeakReference<Context> reference;

        public UpdateHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isProgress) {
                return;
            }
            // The tick counter travels in msg.what. For example, tick 5 gives 5 % 4 = 1, so one
            // dot is shown, and the next tick is queued as 6.
            int index = msg.what;
            index = (index >= 0) ? index : 0;
            //取模显示
            int mod = index % (ellipsis.length() + 1);
            String p = ellipsis.substring(0, mod);
            setText(progressString + p);
            index++;
            sendEmptyMessageDelayed(index, handlerTime);
        }
    }
}
