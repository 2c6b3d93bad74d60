/*
 * Wraps two View and MotionEvent operations behind SDK version checks so callers need no branching
 * of their own.
 */
package com.valravel.ebai.niceuilib.photo.image_to_see;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

public class Compat {

    private static final int animationDelay = 16;

    public static void postOnAnimation(View view, Runnable r) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postOnAnimationApi16(view, r);
        } else {
            // Below API 16, a 16 ms delay stands in for the next animation frame, roughly one
            // frame at 60 fps.
            view.postDelayed(r, animationDelay);
        }
    }

    @TargetApi(16)
    private static void postOnAnimationApi16(View view, Runnable r) {
        view.postOnAnimation(r);
    }

    public static int getPointerIndex(int action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return getPointerIndexHoneycomb(action);
        } else {
            return getPointerIndexLegacy(action);
        }
    }

    private static int getPointerIndexLegacy(int action) {
        // Takes the pointer index from the masked bits: a pointer-up action of 0x0106 gives
        // (0x0106 & 0xff00) >> 8 = 1. Both branches use the same formula.
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

    @TargetApi(11)
    private static int getPointerIndexHoneycomb(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
