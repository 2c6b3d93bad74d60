/*
 * Gives a PhotoViewAttacher its default tap behaviour. A single tap on the photo reports its
 * position as a fraction of the displayed image. A tap elsewhere is reported in view coordinates.
 * A double tap steps the zoom from medium to maximum and then back to minimum. Every handler
 * returns false while no attacher is set.
 */
package com.valravel.ebai.niceuilib.photo.image_to_see;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

public class DefaultOnDoubleTapListener implements android.view.GestureDetector.OnDoubleTapListener {
    private PhotoViewAttacher photoViewAttacher;

    /**
     * 默认的双击监听
     *  传递一个帮助操作库 PhotoViewAttacher
     * */
    public DefaultOnDoubleTapListener(PhotoViewAttacher photoViewAttacher) {
        this.setPhotoViewAttacher(photoViewAttacher);
    }

    public void setPhotoViewAttacher(PhotoViewAttacher newPhotoViewAttacher) {
        this.photoViewAttacher = newPhotoViewAttacher;
    }

    /**
     * 单击确认
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Without an attacher there is nothing to report, so the event is left unhandled.
        if (photoViewAttacher == null)
            return false;

        ImageView imageView = photoViewAttacher.getImageView();

        if (null != photoViewAttacher.getOnPhotoTapListener()) {
            final RectF displayRect = photoViewAttacher.getDisplayRect();

            if (null != displayRect) {
                final float x = e.getX(), y = e.getY();

                // Check to see if the user tapped on the photo
                if (displayRect.contains(x, y)) {
                    // Converts the tap to a fraction of the shown image: with left 100, width 400
                    // and x 300, the result is (300-100)/400 = 0.5.
                    float xResult = (x - displayRect.left) / displayRect.width();
                    float yResult = (y - displayRect.top) / displayRect
                            .height();
                    photoViewAttacher.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
                    return true;
                }
            }
        }

        // Reached when the tap missed the photo or no photo listener exists; the event is still
        // returned as unhandled.
        if (null != photoViewAttacher.getOnViewTapListener()) {
            photoViewAttacher.getOnViewTapListener().onViewTap(imageView, e.getX(), e.getY());
        }

        return false;
    }

    /**
     * 双击
     */
    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        if (photoViewAttacher == null)
            return false;

        try {
            float scale = photoViewAttacher.getScale();
            float x = ev.getX();
            float y = ev.getY();

            // Cycles the zoom around the tap point: with minimum 1, medium 2 and maximum 3, scale
            // 1 goes to 2, scale 2 goes to 3, and scale 3 goes back to 1.
            if (scale < photoViewAttacher.getMediumScale()) {
                photoViewAttacher.setScale(photoViewAttacher.getMediumScale(), x, y, true);
            } else if (scale >= photoViewAttacher.getMediumScale() && scale < photoViewAttacher.getMaximumScale()) {
                photoViewAttacher.setScale(photoViewAttacher.getMaximumScale(), x, y, true);
            } else {
                photoViewAttacher.setScale(photoViewAttacher.getMinimumScale(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // Ignored
        }

        // The double tap is consumed even when setScale threw and the exception was swallowed.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Wait for the confirmed onDoubleTap() instead
        return false;
    }
}
