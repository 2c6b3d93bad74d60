package com.valravel.ebai.niceuilib.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View helpers of the dialog library.
 */
public class Utils {

    /** The given view, or else the layout resId inflated; null when neither is set. */
    public static View getView(Context context, int resId, View view) {
        if (view != null) {
            // A view that has a parent cannot be added to another one, so it is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
        // A resId of 0 or below means no layout.
        if (resId > 0) {
            // Inflating with a null root drops the layout_ attributes on the layout's root
            // element.
            return LayoutInflater.from(context).inflate(resId, null);
        }
        return null;
    }

    /** True when the list shows its first item at its top edge, or is empty. */
    public static boolean listIsAtTop(RecyclerView recyclerView) {
        if (recyclerView.getChildCount() == 0) {
            return true;
        }
        View first = recyclerView.getChildAt(0);
        // The list is at the top only when item 0 is the first child and its top is not scrolled
        // above the top padding.
        return recyclerView.getChildAdapterPosition(first) == 0 && first.getTop() >= recyclerView.getPaddingTop();
    }

    /** Animates the view's height to the target height. */
    public static void animateContent(final View view, final int to, Animation.AnimationListener listener) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        // The animation starts from the current params value. WRAP_CONTENT or MATCH_PARENT are
        // negative and would be used as they are.
        final int from = params.height;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // From 100 to 300, halfway through the animation gives a height of 200.
                params.height = (int) (from + (to - from) * interpolatedTime);
                view.setLayoutParams(params);
            }
        };
        animation.setDuration(200);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
