/*
 * A ValueAnimator that remembers a view target and calls back when one is set, so start values can
 * be computed from that view.
 */
package com.lorrezo.android.mist.flex.animation;

import android.animation.ValueAnimator;
import android.view.View;

public class MistValueAnimator extends ValueAnimator {

    private View target;
    private OnTargetSetListener targetSetListener;

    public void setOnTargetSetListener(OnTargetSetListener targetSetListener) {
        this.targetSetListener = targetSetListener;
    }

    /**
     * Register the listener first, because setTarget fires it once, immediately. The cast fails
     * for non-View targets.
     */
    @Override
    public void setTarget(Object target) {
        super.setTarget(target);
        this.target = (View) target;
        if (targetSetListener != null) {
            targetSetListener.onTargetSet(this.target);
        }
    }

    public View getTarget() {
        return target;
    }

    public interface OnTargetSetListener {
        void onTargetSet(View target);
    }
}
