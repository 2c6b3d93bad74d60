package me.ele.im.limoo.activity.member;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

/** A dialog that reports touches outside its window. */
public class MyDialog extends Dialog {

    public interface onOutSideClickListener {
        void onClick();
    }

    private onOutSideClickListener outSideClickListener;

    public MyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnOutSideClickListener(onOutSideClickListener listener) {
        this.outSideClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_OUTSIDE arrives only with FLAG_WATCH_OUTSIDE_TOUCH. The UP check catches taps
        // beyond the decor view, whose coordinates are window-relative.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE || (event.getAction() == MotionEvent.ACTION_UP
                && getWindow() != null && isOutside(event))) {
            // With a listener set, the event is consumed, so Dialog's own cancel-on-outside-touch
            // does not run.
            if (outSideClickListener != null) {
                outSideClickListener.onClick();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutside(MotionEvent event) {
        android.view.View decor = getWindow().getDecorView();
        int x = (int) event.getX();
        int y = (int) event.getY();
        return x < 0 || y < 0 || x > decor.getWidth() || y > decor.getHeight();
    }
}
