/*
 * Stores and reads click and touch state on a View as keyed tags, each store method paired with a
 * restore method under the same id resource key, so the state travels with the view itself.
 * Restore methods return false or null when the tag was never set or holds another type.
 */
package com.lorrezo.android.mist.util;

import android.view.View;

import com.lorrezo.android.mist.core.api.R;

public final class ViewTagUtils {

    private ViewTagUtils() {
    }

    public static void storeHasClickHandler(View view, boolean value) {
        view.setTag(R.id.view_has_click_handler, value);
    }

    public static boolean restoreHasClickHandler(View view) {
        Object value = view.getTag(R.id.view_has_click_handler);
        // A missing tag or a non-Boolean value reads as false, so an untagged view counts as
        // having no click handler.
        return value instanceof Boolean && (boolean)value;
    }

    public static void storeClickable(View view, boolean value) {
        view.setTag(R.id.view_clickable, value);
    }

    public static boolean restoreClickable(View view) {
        Object value = view.getTag(R.id.view_clickable);
        return value instanceof Boolean && (boolean)value;
    }

    public static void storeOnClickListener(View view, View.OnClickListener listener) {
        // Passing null clears the stored listener, after which restoreOnClickListener returns
        // null.
        view.setTag(R.id.view_on_click_listener, listener);
    }

    public static View.OnClickListener restoreOnClickListener(View view) {
        Object value = view.getTag(R.id.view_on_click_listener);
        // The instanceof check turns a tag of any other type into null instead of a
        // ClassCastException.
        return value instanceof View.OnClickListener ? (View.OnClickListener)value : null;
    }

    public static void storeOnLongClickListener(View view, View.OnLongClickListener listener) {
        view.setTag(R.id.view_on_long_click_listener, listener);
    }

    public static View.OnLongClickListener restoreOnLongClickListener(View view) {
        Object value = view.getTag(R.id.view_on_long_click_listener);
        return value instanceof View.OnLongClickListener ? (View.OnLongClickListener)value : null;
    }

    public static void storeLongClickable(View view, boolean value) {
        view.setTag(R.id.view_long_clickable, value);
    }

    public static boolean restoreLongClickable(View view) {
        Object value = view.getTag(R.id.view_long_clickable);
        return value instanceof Boolean && (boolean)value;
    }

    public static void storeOnTouchListener(View view, View.OnTouchListener listener) {
        view.setTag(R.id.view_on_touch_listener, listener);
    }

    public static View.OnTouchListener restoreOnTouchListener(View view) {
        Object value = view.getTag(R.id.view_on_touch_listener);
        return value instanceof View.OnTouchListener ? (View.OnTouchListener)value : null;
    }

}
