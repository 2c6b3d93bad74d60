/*
 * Runs an endless top-to-bottom sweep of a ray image across the view's height. startScaleAnimation
 * builds a linear, 2-second Animation whose applyTransformation moves and fades the image
 * directly. isAnimated stops a second call from starting another sweep while one runs.
 * stopScaleAnimation cancels the sweep, hides the image and resets the flag so it can start again.
 * Nothing starts until the view has a positive height.
 */
package com.valravel.ebai.scan.widget.v2ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valravel.ebai.scan.R;

/**
 * 扫描线动画
 */
public class V2ScanRayView extends FrameLayout {


    public static final String TAG = "V2ScanRayView";


    private ImageView mAnimationView;
    private Animation scanAnimator;
    private boolean isAnimated = false;

    public V2ScanRayView(Context context) {
        this(context, null);
    }

    public V2ScanRayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mAnimationView = new ImageView(context);
        // The ray spans the full width and keeps its own height.
        LayoutParams rl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mAnimationView.setScaleType(ImageView.ScaleType.FIT_XY);
        mAnimationView.setBackgroundResource(R.drawable.scan_ray_v2);
        mAnimationView.setVisibility(INVISIBLE);
        addView(mAnimationView, rl);

    }


    public void startScaleAnimation() {
        if(getHeight() <= 0){
            return;
        }
        if(isAnimated){
            return;
        }
        isAnimated = true;

        // Half of this corner width is kept clear at the top and bottom of the sweep.
        final int cornerSize = getResources().getDimensionPixelSize(R.dimen.scan_window_corner_width);
        setVisibility(VISIBLE);
        mAnimationView.setVisibility(VISIBLE);

        scanAnimator = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // 首尾各20%时间做淡入淡出，其余时间自上而下平移
                        double timeFactor = interpolatedTime;

                        // Alpha rises from 0 to 1 over the first 20% of each cycle (0.5 at time
                        // 0.1) and falls back to 0 over the last 20%. Between them it keeps the
                        // value last set.
                        if (timeFactor <= 0.2) {
                            mAnimationView.setAlpha((float) (timeFactor / 0.2));
                        }

                        // The top edge runs from cornerSize/2 at time 0 to height - cornerSize -
                        // rayHeight + cornerSize/2 at time 1. With height 800, corner 40 and ray
                        // 20 that is 20 to 760, so the ray's bottom ends at 780.
                        float translateFactor = ( getHeight() - cornerSize - mAnimationView.getHeight() ) * interpolatedTime + cornerSize / 2;
                        mAnimationView.setTranslationY(translateFactor);

                        if (timeFactor >= 0.8) {
                            mAnimationView.setAlpha((float) ((1.0f - interpolatedTime) / 0.2));
                        }
                    }
                };
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.setRepeatCount(Animation.INFINITE);
        //设置动画时间
        scanAnimator.setDuration(2000);
        //启动动画
        mAnimationView.startAnimation(scanAnimator);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scanAnimator != null) {
            mAnimationView.clearAnimation();
        }
    }

    public void stopScaleAnimation() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        mAnimationView.clearAnimation();
        mAnimationView.setVisibility(INVISIBLE);
        // Resetting the flag lets a later startScaleAnimation build and start a fresh animation.
        isAnimated = false;

    }


}
