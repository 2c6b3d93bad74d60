package com.lorrezo.android.mist.flex.node.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Backing view of a progress node: a bar filled to its percent (0-100).
 */
public class MistProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float percent;
    /**
     * Fill color until setActiveColor is called.
     */
    private int activeColor = Color.parseColor("#09BB07");

    public MistProgressView(Context context) {
        super(context);
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        // Clamped, so -5 becomes 0 and 150 becomes 100.
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(activeColor);
        // Fills from the left edge: width 200 px at 25 percent fills 50 px.
        canvas.drawRect(0, 0, getWidth() * percent / 100f, getHeight(), paint);
    }
}
