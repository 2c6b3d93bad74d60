/*
 * Fills the four corners of its bounds with a solid color so the content beneath looks rounded
 * against a background of that color. The constructor reads the radius (default 8dp) and color
 * (default white) from XML attributes into one fill Paint. onDraw then fills four paths, each
 * bounded by two edges of a corner square of side r and a quarter of a circle of radius r.
 */
package me.ele.im.uikit.picture;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import me.ele.im.base.utils.Utils;
import me.ele.im.uikit.R;

public class RoundCornerView extends View {

    private final int mCornerRadius;

    private final Paint paint;

    public RoundCornerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The theme-resolved attributes are read into the two values below, and the TypedArray
        // must be recycled once done.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RoundCornerView, 0, 0);
        int defaultValue = Utils.dp2px(getContext(), 8);
        // 圆角大小
        mCornerRadius = a.getDimensionPixelSize(R.styleable.RoundCornerView_cornerRadius, defaultValue);
        // 绘制圆角要填充的颜色
        int cornerFillColor = a.getColor(R.styleable.RoundCornerView_cornerColor, Color.WHITE);
        a.recycle();

        paint = new Paint();
        paint.setColor(cornerFillColor);
        paint.setAntiAlias(true);
        // Stroke width stays at its default, so in practice only the fill shows.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLeftTop(canvas);
        drawLeftBottom(canvas);
        drawRightBottom(canvas);
        drawRightTop(canvas);
    }

    /**
     * Goes from (0,r) to (0,0) to (r,0), then along the circle in the square (0,0)-(2r,2r) from
     * -90° (its top point, (r,0)) by -90° to its left point (0,r). With r=16 this fills the 16×16
     * corner minus the quarter disk.
     */
    private void drawLeftTop(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, mCornerRadius);
        path.lineTo(0, 0);
        path.lineTo(mCornerRadius, 0);
        RectF ovalRect = new RectF(0, 0, 2 * mCornerRadius, 2 * mCornerRadius);
        path.arcTo(ovalRect, -90, -90);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Ends at (r,h), the circle's bottom point at 90°, and sweeps +90° to its left point (0,h-r).
     */
    private void drawLeftBottom(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - mCornerRadius);
        path.lineTo(0, getHeight());
        path.lineTo(mCornerRadius, getHeight());
        RectF ovalRect = new RectF(0, getHeight() - 2 * mCornerRadius, 2 * mCornerRadius, getHeight());
        path.arcTo(ovalRect, 90, 90);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Ends at (w,h-r), the circle's right point at 0°, and sweeps +90° to its bottom point
     * (w-r,h).
     */
    private void drawRightBottom(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - mCornerRadius, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - mCornerRadius);
        RectF ovalRect = new RectF(getWidth() - 2 * mCornerRadius, getHeight() - 2 * mCornerRadius, getWidth(), getHeight());
        path.arcTo(ovalRect, 0, 90);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Ends at (w-r,0), the circle's top point at -90°, and sweeps +90° to its right point (w,r).
     */
    private void drawRightTop(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), mCornerRadius);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - mCornerRadius, 0);
        RectF ovalRect = new RectF(getWidth() - 2 * mCornerRadius, 0, getWidth(), 0 + 2 * mCornerRadius);
        path.arcTo(ovalRect, -90, 90);
        path.close();
        canvas.drawPath(path, paint);
    }
}
