/*
 * Wraps a platform view's Android view in a mutator container that sits over the Flutter view.
 * Callers first record the target position, sizes and mutators stack with updatedDisplayedInfo,
 * then call updateViewDisplay to apply them. The recorded stack is cleared after each apply, so it
 * forces only one update. Drawing is skipped while getMutatorsStack returns null, and touch events
 * are never intercepted.
 */
package io.flutter.plugin.platform;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.mutatorsstack.FlutterMutatorView;
import io.flutter.embedding.engine.mutatorsstack.FlutterMutatorsStack;

public class EmbeddedViewContainer extends FlutterMutatorView {
    private final PlatformView platformView;
    private final FlutterView flutterView;
    private int x;
    private int y;
    private int width;
    private int height;
    private int viewWidth;
    private int viewHeight;
    private FlutterMutatorsStack mutatorsStack;

    public EmbeddedViewContainer(Context context, float density, FlutterView flutterView, PlatformView platformView) {
        super(context, density, null);
        this.platformView = platformView;
        this.flutterView = flutterView;
        // The platform view's view becomes this container's child, so the mutations applied to the
        // container also apply to it.
        this.addView(platformView.getView());
    }

    public PlatformView getPlatformView() {
        return platformView;
    }

    public View getEmbeddedView() {
        return platformView.getView();
    }

    public View getFlutterView() {
        return flutterView;
    }

    /**
     * Only stores the values; nothing on screen changes until updateViewDisplay is called.
     */
    public void updatedDisplayedInfo(int x, int y, int width, int height, int viewWidth, int viewHeight, FlutterMutatorsStack mutatorsStack) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.mutatorsStack = mutatorsStack;
    }

    public boolean updateViewDisplay() {
        View embeddedView = getEmbeddedView();
        // With no pending stack and matching geometry, for example recorded 10,20 and 100x50 with
        // the view already at 10,20 and 100x50, the call returns false and does nothing.
        if (mutatorsStack == null
                && getX() == this.x &&
                getY() == this.y &&
                getWidth() == this.width &&
                getHeight() == this.height &&
                embeddedView.getWidth() == this.viewWidth &&
                embeddedView.getHeight() == this.viewHeight) {
            return false;
        }
        this.readyToDisplay(this.mutatorsStack, this.x, this.y, this.width, this.height);
        this.setVisibility(View.VISIBLE);
        this.bringToFront();
        // The embedded view is sized separately from the container, to viewWidth by viewHeight.
        embeddedView.setLayoutParams(new FrameLayout.LayoutParams(this.viewWidth, this.viewHeight));
        embeddedView.bringToFront();
        // Clearing the stack means a repeat call with unchanged geometry returns false.
        mutatorsStack = null;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false lets touch events pass through to the embedded view.
        return false;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (getMutatorsStack() == null) return;
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        if (getMutatorsStack() == null) return;
        super.draw(canvas);
    }
}
