/*
 * Extends CupcakeGestureDetector with multi-touch pointer tracking, so that a drag follows one
 * chosen finger. onTouchEvent updates the active pointer id for each event, resolves it to an
 * index, and then hands the event to the parent class. The parent reads positions through
 * getActiveX and getActiveY.
 */
package com.valravel.ebai.niceuilib.photo.image_to_see;

import android.content.Context;
import android.view.MotionEvent;

public class EclairGestureDetector extends CupcakeGestureDetector {

    private static final int INVALID_POINTER_ID = -1;
    private int activePointerId = INVALID_POINTER_ID;
    private int activePointerIndex = 0;

    public EclairGestureDetector(Context context) {
        super(context);
    }

    /**
     * 在移动时，通过这个方法确定给定的 X 左边不受此事件的影响
     */
    @Override
    float getActiveX(MotionEvent ev) {
        try {
            // If the stored index is invalid for this event, for example -1 from findPointerIndex,
            // this falls back to the first pointer's X.
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    /**
     * 在移动时，通过这个方法确定给定的 Y 左边不受此事件的影响
     */
    @Override
    float getActiveY(MotionEvent ev) {
        try {
            // Same fallback as getActiveX, using the first pointer's Y.
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            //手指第一次点击
            case MotionEvent.ACTION_DOWN:
                //获取 id。以便后续跟踪
                activePointerId = ev.getPointerId(0);
                break;
            //取消事件
            case MotionEvent.ACTION_CANCEL:
                //结束事件
            case MotionEvent.ACTION_UP:
                activePointerId = INVALID_POINTER_ID;
                break;
            //在同一手势中，已经有一只手指点击另一只手指抬起
            //在多点滑动图片时，首先获取最后获取的手指的 index,
            //获取他的 ID，然后比较那一个首先获取到得手指的 ID
            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex = Compat.getPointerIndex(ev.getAction());
                int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    //如果最后一根手指触屏在第一根手指抬起并且在滚动时松手，
                    //就需要确定那一只手指是第一只
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    mLastTouchX = ev.getX(newPointerIndex);
                    mLastTouchY = ev.getY(newPointerIndex);
                }
                break;
        }
        // With no active pointer, this looks up pointer id 0; the index is recomputed on every
        // event because indices shift as fingers go down and up.
        activePointerIndex = ev.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
        return super.onTouchEvent(ev);
    }
}
