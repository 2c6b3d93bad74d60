/*
 * RectF helpers for overlap and area that treat null as empty.
 */
package com.lorrezo.android.mist.util;

import android.graphics.RectF;

public final class RectFUtils {

    private RectFUtils() {
    }

    /**
     * Takes the larger left and top and the smaller right and bottom. Example: (0,0,10,10) and
     * (5,5,20,20) give (5,5,10,10). Rects that don't overlap give an inverted rect, which isEmpty
     * reports as empty and area scores as 0.
     */
    public static RectF intersects(RectF r1, RectF r2) {

        if (isEmpty(r1) || isEmpty(r2)) {
            return null;
        }
        return new RectF(
                r1.left > r2.left ? r1.left : r2.left,
                r1.top > r2.top ? r1.top : r2.top,
                r1.right < r2.right ? r1.right : r2.right,
                r1.bottom < r2.bottom ? r1.bottom : r2.bottom
        );
    }

    public static boolean isEmpty(RectF rF) {
        return rF == null || rF.isEmpty();
    }

    public static float area(RectF rF) {
        if (isEmpty(rF)) {
            return 0.0f;
        }
        return rF.width() * rF.height();
    }
}
