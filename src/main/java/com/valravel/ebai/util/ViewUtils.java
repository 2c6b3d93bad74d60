/*
 * Static helpers for Android views and styled text: a recursive scroll check over a view tree,
 * span builders that colour or resize part of a string, colour lookup, thumbnail link building,
 * background setting, keyword highlighting in a TextView, a screen-coordinate hit test, visibility
 * toggles and a simulated Back key press. The methods keep no state between calls, and only a few
 * call each other: getTextColorSpan goes through getSpannableStr, and hideView(View, boolean) goes
 * through showView or hideView.
 */
package com.valravel.ebai.util;

import android.app.Instrumentation;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import java.net.URLEncoder;

public class ViewUtils {

    /**
     * Walks children from last to first, so the child drawn on top is tried first. Each matching
     * child gets the point shifted into its own coordinates, adding the parent's scroll and
     * subtracting the child's left and top. For example, x 50 with scrollX 10 and child left 40
     * gives 20. Children are always called with the flag true, so the argument only affects the
     * top-level view's own check. That check asks whether the view can scroll vertically against
     * direction: direction 1 tests upward scrolling.
     */
    public static boolean canScroll(View v, boolean canScollHorizontally, int direction, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();

            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if ((x + scrollX) >= child.getLeft() && (x + scrollX) < child.getRight() &&
                        (y + scrollY) >= child.getTop() && (y + scrollY) < child.getBottom() &&
                        canScroll(child, true, direction, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }

        return canScollHorizontally && ViewCompat.canScrollVertically(v, -direction);
    }

    /**
     * Passing -1 as the size tells getSpannableStr to add no size span, so only the colour is
     * applied.
     */
    public static CharSequence getTextColorSpan(String text, int color, int start, int end) {
        return getSpannableStr(text, color, -1, start, end);
    }


    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 通过spannablestring来获取特定文字样式的字符串
     */
    public static CharSequence getSpannableStr(String str, int color, int textSize, int start, int end) {
        // Null or empty input returns an empty string rather than a span.
        if (isEmpty(str))
            return "";

        // Only start below zero and end past the length are clamped; any other pair goes to
        // setSpan as given.
        if (start < 0) {
            start = 0;
        }

        if (end > str.length()) {
            end = str.length();
        }

        SpannableString span = new SpannableString(str);

        // -1 for either colour or size means that span is skipped, so one call can add a colour, a
        // size, or both.
        if (-1 != color) {
            span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (-1 != textSize) {
            // The true flag makes textSize a dp value rather than pixels.
            span.setSpan(new AbsoluteSizeSpan(textSize, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    //获取xml的值
    public static int getColor(Context cx, int inputColor){
        // -1 is returned when the context has no resources or the lookup throws.
        int c = -1;
        if (null == cx.getResources()) {
                return c;
            }

    try {
            c = cx.getResources().getColor(inputColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return c;
    }


    public static final String THUMBNAILS_URL = "http://webmap1.map.bdimg.com/maps/services/thumbnails?";

    public static String getThumbnailUrl(int width, int height, int quality, String align, String src) {
        String url = null;
        try {
            // With the placeholder form, only width and height are put into src; quality and align
            // are not used. For example, "a<wm[width]wm>x<wm[height]wm>" with 100 and 80 gives
            // "a100x80".
            if (src.contains("<wm[width]wm>")) {
                url = src.replace("<wm[width]wm>", "" + width).replace("<wm[height]wm>", "" + height);
            } else {
                // src is URL-encoded, so its own query parameters stay part of it; align is
                // inserted exactly as given.
                url = THUMBNAILS_URL + "width=" + width + "&" + "height=" + height + "&" + "quality=" + quality + "&" + "align=" + align + "&src=" + URLEncoder.encode(src, "UTF-8");
            }
        } catch (Exception e) {

        }
        // Stays null if anything above throws, for example when src is null.
        return url;
    }



    public static void setBackground(View view, Drawable drawable) {
        // setBackground exists from API 16, hence the SDK_INT > 15 test.
        if (Build.VERSION.SDK_INT > 15) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }


    /**
     * Takes colour resource ids and resolves them through the context's resources. Only the first
     * occurrence of keyStr is coloured, since the end is indexOf plus the key length. When tips is
     * empty and keyStr is not, the view is left unchanged.
     */
    public static void setHightLightText(Context context, TextView tv, String tips, String keyStr, int originColorId, int highlightColorId) {
        if(!TextUtils.isEmpty(tips) && !TextUtils.isEmpty(keyStr)){
            if(tips.contains(keyStr)){
                int i =tips.indexOf(keyStr);
                int j=keyStr.length();
                SpannableStringBuilder style=new SpannableStringBuilder(tips);
                int end = j + i;
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(highlightColorId)),i,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if(tv!=null){
                    tv.setTextColor(context.getResources().getColor(originColorId));
                    tv.setText(style);}
            }
            else{
                tv.setTextColor(context.getResources().getColor(originColorId));
                tv.setText(tips);
            }
        }else{
            if(TextUtils.isEmpty(keyStr)){
                tv.setTextColor(context.getResources().getColor(originColorId));
                tv.setText(tips);
            }
        }
    }

    /**
     * Same as the overload above, but with colour values instead of resource ids, in a different
     * parameter order.
     */
    public static void setHightLightText(Context context, TextView tv,int originColorId, int highlightColorId, String tips, String keyStr) {
        if(!TextUtils.isEmpty(tips) && !TextUtils.isEmpty(keyStr)){
            if(tips.contains(keyStr)){
                int i = tips.indexOf(keyStr);
                int j = keyStr.length();
                SpannableStringBuilder style = new SpannableStringBuilder(tips);
                int end = j + i;
                style.setSpan(new ForegroundColorSpan(highlightColorId),i, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if(tv!=null){
                    tv.setTextColor(originColorId);
                    tv.setText(style);
                }
            }else{
                tv.setTextColor(originColorId);
                tv.setText(tips);
            }
        }else{
            // In this branch the text colour is highlightColorId, not originColorId.
            if(TextUtils.isEmpty(keyStr)){
                tv.setTextColor(highlightColorId);
                tv.setText(tips);
            }
        }
    }


    /**
     * 判断点击区域是否在某个view的矩形区域内
     *
     * @param view
     * @param event
     * @return
     */
    public static boolean isViewTouched(View view, MotionEvent event) {
        if (view != null && event != null) {
            int[] location = new int[2];
            // getLocationOnScreen fills the view's left and top on screen, and the width and
            // height give the right and bottom edges.
            view.getLocationOnScreen(location);

            int left = location[0];
            int top = location[1];
            int right = left + view.getWidth();
            int bottom = top + view.getHeight();
            // The raw screen coordinates are compared with the screen location, and the edges
            // themselves count as outside.
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示View
     *
     * @param v
     */
    public static void showView(View v) {
        if (v == null) {
            return;
        }
        // Visibility is set only when it differs, and a null view is ignored.
        if (v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏View
     *
     * @param v
     */
    public static void hideView(View v) {
        if (v == null) {
            return;
        }
        if (v.getVisibility() != View.GONE) {
            // GONE also removes the view's space from layout, unlike INVISIBLE.
            v.setVisibility(View.GONE);
        }
    }

    /**
     * 根据条件隐藏和显示View
     *
     * @param v
     * @param hide
     */
    public static void hideView(View v, boolean hide) {
        if (hide) {
            hideView(v);
        } else {
            showView(v);
        }
    }

    public static void imitateSystemBack(){
        // sendKeyDownUpSync waits until the key events are delivered, so it runs on a new thread
        // rather than the caller's. Errors are only printed.
        new Thread() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }


}
