package me.ele.im.uikit.camera;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view that pinch-zooms and pans; a single tap closes the activity when asked to. */
public class ZoomImageView extends AppCompatImageView {

    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private boolean singleClose;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Total scale is kept between 1x and 4x; the factor is recomputed so the matrix
                // only scales by what is left. Scale 3 with a gesture of 2 gives 4, a factor of
                // 4/3.
                float next = Math.max(1f, Math.min(4f, scale * factor));
                factor = next / scale;
                scale = next;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleClose && getContext() instanceof android.app.Activity) {
                    ((android.app.Activity) getContext()).finish();
                    return true;
                }
                // When not closing, the tap goes to the normal click listener.
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning only while zoomed in; at 1x drags are consumed and ignored.
                if (scale > 1f) {
                    matrix.postTranslate(-dx, -dy);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    private void applyMatrix() {
        // The image matrix only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always consumes so both detectors see the whole gesture.
        return true;
    }

    public void setSingleClose(boolean singleClose) {
        this.singleClose = singleClose;
    }

    /** Back to the picture's first size and place. */
    public void toInitialScale() {
        // FIT_CENTER ignores the matrix; resetting it keeps the next zoom from starting from the
        // old transform.
        scale = 1f;
        matrix.reset();
        setScaleType(ScaleType.FIT_CENTER);
    }
}
