/*
 * Receives the drag deltas, the fling start and velocity, and the scale factor around a focus
 * point that a GestureDetector recognises.
 */
package com.valravel.ebai.niceuilib.photo.image_to_see;

public interface OnGestureListener {

    void onDrag(float dx, float dy);
    void onFling(float startX, float startY, float velocityX, float velocityY);
    void onScale(float scaleFactor, float focusX, float focusY);
}
