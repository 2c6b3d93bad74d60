/*
 * Static helpers for android.graphics.Rect: overlap, a null-tolerant emptiness test and an area
 * that is 0 for null or empty input.
 */
package com.lorrezo.android.mist.util;

import android.graphics.Rect;

public final class RectUtils {
    private RectUtils() {
    }

    /**
     *
     * 计算两个矩形的相交部分
     */
    public static Rect intersects(Rect r1, Rect r2){
        // Disjoint inputs, e.g. (0,0,10,10) and (20,0,30,10), give the inverted (20,0,10,10),
        // which isEmpty counts as empty and area as 0.
        int left = r1.left > r2.left ? r1.left : r2.left;
        int top = r1.top > r2.top ? r1.top : r2.top;
        int right = r1.right < r2.right ? r1.right : r2.right;
        int bottom = r1.bottom < r2.bottom? r1.bottom : r2.bottom;
        return new Rect(left, top, right, bottom);
    }

    /**
     * 判断矩形是否为空
     */
    public static boolean isEmpty(Rect r){
        return (r == null || r.isEmpty());
    }

    /**
     * 计算矩形面积
     *
     */
    public static int area(Rect r){
        return isEmpty(r) ? 0 : (r.width() * r.height());
    }

}
