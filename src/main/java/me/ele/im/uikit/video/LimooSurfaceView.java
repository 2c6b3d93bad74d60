/*
 * A SurfaceView that, once video dimensions are given, replaces its measured size with one
 * computed from the video's aspect ratio after the normal measure pass.
 */
package me.ele.im.uikit.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class LimooSurfaceView extends SurfaceView {

    public LimooSurfaceView(Context context) {
        super(context);
    }

    public LimooSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimooSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int videoHeight;
    private int videoWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until both sizes are set the view keeps its regular measurement, and the check also
        // keeps adjust from dividing by zero.
        if (videoHeight != 0 && videoWidth != 0) {
            adjust(videoWidth, videoHeight);
        }

    }

    /**
     * Takes height before width; the new sizes are used on the next measure pass.
     */
    public void setVideoHeightWidth(int height, int width) {
        videoHeight = height;
        videoWidth = width;
        invalidate();
    }

    private void adjust(int videoW, int videoH) {
        int measureWidth = getMeasuredWidth();
        int measureHeight = getMeasuredHeight();
        double vLWRation = (double) videoW / videoH;
        // With a 1000x500 measurement and a 200x100 video, the ratio is 2.0 and computedH is 2000;
        // since 500 is not above 2000, the height becomes 2000 and the result is 1000x2000.
        int computedH = (int) (measureWidth * vLWRation);
        if (measureHeight > computedH) {
            // When the measured height is the larger value, the width is recomputed from it
            // instead.
            measureWidth = (int) (measureHeight / vLWRation);
        } else {
            measureHeight = computedH;
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }
}
