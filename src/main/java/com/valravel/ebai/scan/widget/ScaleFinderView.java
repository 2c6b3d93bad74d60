package com.valravel.ebai.scan.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Transparent layer over the preview that turns gestures into zoom requests: a pinch sets the
 * zoom, a double tap zooms in step by step and a second double tap reverts it.
 */
public class ScaleFinderView extends View {

    public interface OnZoomOperatedListener {
        void onZoomReverted();

        void setZoom(float scale);

        void startContinuousZoom(float target);
    }

    /**
     * Sent to the listener on a double tap while not zoomed. Its unit is whatever the listener's
     * zoom uses.
     */
    private static final float DOUBLE_TAP_TARGET = 20f;

    private OnZoomOperatedListener onZoomOperatedListener;
    private boolean showScanRect = true;
    private boolean zoomed;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;

    public ScaleFinderView(Context context) {
        this(context, null);
    }

    public ScaleFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (onZoomOperatedListener != null) {
                    // A pinch also counts as zoomed, so the next double tap reverts it instead of
                    // zooming in.
                    zoomed = true;
                    // The factor is relative to the previous scale event because onScale returns
                    // true, so this sends a change in percent. Example: 1.05 gives 5, 0.95 gives
                    // -5.
                    onZoomOperatedListener.setZoom((detector.getScaleFactor() - 1f) * 100f);
                }
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Without a listener the tap is not consumed and zoomed stays as it was.
                if (onZoomOperatedListener == null) {
                    return false;
                }
                if (zoomed) {
                    onZoomOperatedListener.onZoomReverted();
                } else {
                    onZoomOperatedListener.startContinuousZoom(DOUBLE_TAP_TARGET);
                }
                zoomed = !zoomed;
                return true;
            }
        });
    }

    public void setOnZoomOperatedListener(OnZoomOperatedListener listener) {
        this.onZoomOperatedListener = listener;
    }

    public void setShowScanRect(boolean show) {
        this.showScanRect = show;
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. Returning true keeps the rest of the gesture coming to
        // this view.
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        return true;
    }
}
