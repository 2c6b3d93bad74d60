/*
 * An Animation that moves a view's layout height from a start value to a target. It writes the
 * height into the view's layout params and requests a layout on every frame.
 */
package com.valravel.ebai.niceuilib.dialog;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
    private final View view;
    private float heightDelta;
    private final int startHeight;

    public HeightAnimation(View view, int currentHeight, int targetHeight) {
        this.view = view;
        this.startHeight = currentHeight;
        this.heightDelta = targetHeight - currentHeight;
    }

    @Override
    protected void applyTransformation(float delta, Transformation transformation) {
        // delta is the interpolated time from 0 to 1. For example, from 200 to 500 at 0.5 gives
        // 350, with the fraction cut off by the int cast.
        int nextHeight = (int) (startHeight + delta * heightDelta);

        view.getLayoutParams().height = nextHeight;
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
