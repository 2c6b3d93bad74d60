/*
 * Builds draggable floating views from a layout resource: one placed by FrameLayout margins, one
 * moved through a caller's WindowManager. Both share the static touch state, so one gesture must
 * end before another starts. A press records the raw start point, and a move of more than 20 px on
 * either axis turns the gesture into a drag. While dragging, the touch listener consumes events,
 * so the click listener does not fire. Only the WindowManager variant stores its last position in
 * posX/posY, and later views of that kind start there.
 */
package com.alibaba.aes.autolog.util;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class FloatViewUtil {

    /**
     * Raw screen coordinates of the latest ACTION_DOWN, and whether that gesture became a drag;
     * these are static, so every view built here shares them.
     */
    static float beginX;
    static float beginY;
    static boolean isReadyToMove;

    /**
     * Last dragged position of a WindowManager float view; -1 means none has been saved yet, so
     * the default placement is used instead.
     */
    private static int posX = -1;
    private static int posY = -1;

    public static int getPosX() {
        return posX;
    }

    public static int getPosY() {
        return posY;
    }

    /**
     * Returns a view for a FrameLayout parent, which the caller must add itself. It starts at the
     * right edge, with its top at half the screen height: on a 1080 px wide screen with a 200 px
     * wide view, leftMargin is 880.
     */
    public static View createFloatView(Application application, final int layoutId, final OnClickListener buttonOnClickListener) {
        final WeakReference<OnClickListener> clickListener = new WeakReference<>(buttonOnClickListener);
        final WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        final View mFloatLayout = LayoutInflater.from(application).inflate(layoutId, (ViewGroup) null);
        mFloatLayout.setLayoutParams(params);
        // Measuring with UNSPECIFIED specs gives the view's natural size before it is attached,
        // and the margin math below needs that size.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        params.leftMargin = wm.getDefaultDisplay().getWidth() - mFloatLayout.getMeasuredWidth();
        params.topMargin = wm.getDefaultDisplay().getHeight() / 2;
        mFloatLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        beginX = event.getRawX();
                        beginY = event.getRawY();
                        isReadyToMove = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(event.getRawY() - beginY) > 20 || Math.abs(event.getRawX() - beginX) > 20) {
                            isReadyToMove = true;
                        }
                        break;
                }
                // The flag stays true until the next ACTION_DOWN, so the ACTION_UP that ends a
                // drag is also consumed and no click fires.
                if (isReadyToMove) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFloatLayout.getLayoutParams();
                    // Centres the view horizontally under the finger, clamped to the screen. With
                    // the numbers above, rawX 1050 gives 950, which is clamped to 880; rawX 50
                    // gives -50, which is clamped to 0. The top margin is not clamped.
                    if ((int) event.getRawX() - mFloatLayout.getMeasuredWidth() / 2 > wm.getDefaultDisplay().getWidth() - mFloatLayout.getMeasuredWidth()) {
                        layoutParams.leftMargin = wm.getDefaultDisplay().getWidth() - mFloatLayout.getMeasuredWidth();
                    } else if ((int) event.getRawX() - mFloatLayout.getMeasuredWidth() / 2 < 0) {
                        layoutParams.leftMargin = 0;
                    } else {
                        layoutParams.leftMargin = (int) event.getRawX() - mFloatLayout.getMeasuredWidth() / 2;
                    }
                    layoutParams.topMargin = (int) event.getRawY() - mFloatLayout.getMeasuredHeight() / 2 - 25;
                    mFloatLayout.setLayoutParams(layoutParams);
                    return true;
                }
                return false;
            }
        });
        mFloatLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    OnClickListener l = clickListener.get();
                    if (l != null) {
                        l.onClick(v);
                    } else {
                        buttonOnClickListener.onClick(v);
                    }
                }
            }
        });
        return mFloatLayout;
    }

    /**
     * The caller must add the returned view to mWindowManager with layoutParams, because
     * updateViewLayout only works on an attached view. The layoutParams object is changed in
     * place. The application's WindowManager is used only to read the display size.
     */
    public static View createWindowManagerFloatView(Application application, final WindowManager mWindowManager, final WindowManager.LayoutParams layoutParams, final int layoutId, final OnClickListener buttonOnClickListener) {
        final WeakReference<OnClickListener> clickListener = new WeakReference<>(buttonOnClickListener);
        final WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        final View mFloatLayout = LayoutInflater.from(application).inflate(layoutId, (ViewGroup) null);
        mFloatLayout.setOnTouchListener(new View.OnTouchListener() {
            // Window position captured at ACTION_DOWN, so each move is applied as an offset from
            // where the drag began.
            int paramX, paramY;
            WindowManager.LayoutParams params;
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        beginX = event.getRawX();
                        beginY = event.getRawY();
                        isReadyToMove = false;
                        paramX = layoutParams.x;
                        paramY = layoutParams.y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(event.getRawY() - beginY) > 20 || Math.abs(event.getRawX() - beginX) > 20) {
                            isReadyToMove = true;
                        }
                        break;
                }
                if (isReadyToMove) {
                    // Example: pressed at rawX 500 with x at 880, then the finger moves to 400, so
                    // x becomes 780. Nothing clamps the position to the screen here.
                    layoutParams.x = paramX + (int) (event.getRawX() - beginX);
                    layoutParams.y = paramY + (int) (event.getRawY() - beginY);
                    // Saved so that views created later by this method open where this one was
                    // left.
                    posX = layoutParams.x;
                    posY = layoutParams.y;
                    mWindowManager.updateViewLayout(mFloatLayout, layoutParams);
                    return true;
                } else {
                    return false;
                }
            }
        });
        mFloatLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    OnClickListener l = clickListener.get();
                    if (l != null) {
                        l.onClick(v);
                    } else {
                        buttonOnClickListener.onClick(v);
                    }
                }
            }
        });
        // Acts only once, on the first layout after attachment, when the measured size is known.
        // Later layout passes are ignored so they do not reset a dragged position.
        mFloatLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            boolean  isCreated = false;
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (!isCreated) {
                    isCreated = true;
                    // Without a saved position, the view goes to the right edge, with its top one
                    // view-height above the screen's vertical middle.
                    layoutParams.x = posX != -1 ? posX : wm.getDefaultDisplay().getWidth() - mFloatLayout.getMeasuredWidth();
                    layoutParams.y = posY != -1 ? posY : wm.getDefaultDisplay().getHeight() / 2 - mFloatLayout.getMeasuredHeight();
                    mWindowManager.updateViewLayout(mFloatLayout, layoutParams);
                }
            }
        });
        return mFloatLayout;
    }

}
