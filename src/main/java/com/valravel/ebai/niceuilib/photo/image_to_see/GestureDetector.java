/*
 * Describes a touch-event consumer that reports whether a scale gesture is in progress and
 * forwards gestures to a listener.
 */
package com.valravel.ebai.niceuilib.photo.image_to_see;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
