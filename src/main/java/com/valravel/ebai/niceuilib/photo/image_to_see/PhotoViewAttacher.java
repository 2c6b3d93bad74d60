package com.valravel.ebai.niceuilib.photo.image_to_see;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: the picture is fitted into the view, a pinch or a double tap
 * (DefaultOnDoubleTapListener) scales it between the minimum, medium and maximum scale, and a drag
 * moves a zoomed picture. Taps and long presses go to the listeners set here.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private static final float DEFAULT_MIN_SCALE = 1.0f;
    private static final float DEFAULT_MID_SCALE = 1.75f;
    private static final float DEFAULT_MAX_SCALE = 3.0f;

    private final ImageView imageView;
    /**
     * baseMatrix fits the drawable into the view, and suppMatrix holds the user's zoom and pan.
     * drawMatrix is a reused buffer holding base followed by supp.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final GestureDetector dragDetector;
    private final ScaleGestureDetector scaleDetector;
    private final android.view.GestureDetector tapDetector;
    private OnPhotoTapListener onPhotoTapListener;
    private OnViewTapListener onViewTapListener;
    private View.OnLongClickListener longClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // This replaces any touch listener the view already had.
        imageView.setOnTouchListener(this);
        // setImageMatrix only takes effect with the MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        dragDetector = new EclairGestureDetector(imageView.getContext());
        dragDetector.setOnGestureListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                PhotoViewAttacher.this.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        tapDetector = new android.view.GestureDetector(imageView.getContext(), new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
                }
            }
        });
        tapDetector.setOnDoubleTapListener(new DefaultOnDoubleTapListener(this));
        // Before layout the view size is 0, so the base matrix stays identity until update is
        // called again.
        update();
    }

    public ImageView getImageView() {
        return imageView;
    }

    public OnPhotoTapListener getOnPhotoTapListener() {
        return onPhotoTapListener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.onPhotoTapListener = listener;
    }

    public OnViewTapListener getOnViewTapListener() {
        return onViewTapListener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.onViewTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    public float getMinimumScale() {
        return DEFAULT_MIN_SCALE;
    }

    public float getMediumScale() {
        return DEFAULT_MID_SCALE;
    }

    public float getMaximumScale() {
        return DEFAULT_MAX_SCALE;
    }

    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // The scale comes from suppMatrix alone, so 1.0 means fitted to the view. After
        // postScale(2) it reads 2.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /**
     * Scales to the given value around (focalX, focalY); within the minimum and maximum scale.
     */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        // A requested scale outside min..max is ignored rather than clamped.
        if (scale < getMinimumScale() || scale > getMaximumScale()) {
            return;
        }
        // The factor is relative to the current zoom. Going from 1.75 to 3.0 gives 3.0/1.75 ≈
        // 1.714.
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, focalX, focalY);
        applyMatrix();
    }

    /**
     * Fits the current drawable into the view again, e.g. after a picture has loaded.
     */
    public void update() {
        Drawable d = imageView.getDrawable();
        baseMatrix.reset();
        // A drawable without an intrinsic size reports -1, and then the picture is drawn unscaled.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            // A view with no room after padding keeps the identity base matrix.
            if (vw > 0 && vh > 0) {
                baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                        new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
            }
        }
        // Any user zoom and pan is dropped, so the picture shows fitted again.
        suppMatrix.reset();
        applyMatrix();
    }

    /**
     * The same RectF is returned on every call and overwritten by the next call. Copy it to keep
     * it. Returns null without a drawable.
     */
    public RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    private Matrix getDrawMatrix() {
        // The base matrix is applied first, so the translations in suppMatrix are in view pixels.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private void applyMatrix() {
        imageView.setImageMatrix(getDrawMatrix());
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // The scale detector sees every event. The drag detector is skipped during a pinch, so a
        // pinch does not also pan the picture.
        scaleDetector.onTouchEvent(ev);
        if (!scaleDetector.isInProgress()) {
            dragDetector.onTouchEvent(ev);
        }
        tapDetector.onTouchEvent(ev);
        // Consuming every event keeps the view's own click handling from running. Long presses
        // come through tapDetector instead.
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Dragging only moves a picture zoomed past the minimum scale; at the fitted scale the
        // picture stays put.
        if (getScale() > getMinimumScale()) {
            suppMatrix.postTranslate(dx, dy);
            applyMatrix();
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float target = getScale() * scaleFactor;
        // A pinch step that would leave the range is dropped whole. At 2.9, a factor of 1.1 would
        // give 3.19, so the scale stays at 2.9.
        if (target >= getMinimumScale() && target <= getMaximumScale()) {
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            applyMatrix();
        }
    }
}
