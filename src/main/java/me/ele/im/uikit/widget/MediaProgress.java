/*
 * Circular progress indicator. A white arc starting at twelve o'clock sweeps mProgress/mMax of a
 * full turn around a 20dp-radius circle, and the percentage is drawn in the centre. setProgress
 * stores the value and requests a redraw. The view's size comes from onMeasure, and the arc
 * rectangle is computed from the size seen at the first draw.
 */
package me.ele.im.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MediaProgress extends View {

    /**
     * Measured size, saved in onMeasure and read by onDraw and initRect.
     */
    private int mWidth;
    private int mHeight;
    private Paint mBackPaint;
    private Paint mFrontPaint;
    private Paint mTextPaint;
    private float mStrokeWidth = Util.dp2px(getContext(), 2);
    /**
     * Half the stroke width, used to shift the percentage text horizontally.
     */
    private float mHalfStrokeWidth = mStrokeWidth / 2;
    private float mRadius = Util.dp2px(getContext(), 20);
    private RectF mRect;
    private int mProgress = 0;
    /**
     * With a maximum of 100, the stored progress is drawn directly as the percentage text.
     */
    private int mMax = 100;

    public MediaProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MediaProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediaProgress(Context context) {
        super(context);
        init();
    }

    private void init() {
        mBackPaint = new Paint();
        // The background circle is stroked in a transparent colour, so only the white front arc is
        // visible.
        mBackPaint.setColor(Color.TRANSPARENT);
        mBackPaint.setAntiAlias(true);// 画笔抗锯齿
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeWidth(mStrokeWidth);

        mFrontPaint = new Paint();
        mFrontPaint.setColor(Color.WHITE);
        mFrontPaint.setAntiAlias(true);// 画笔抗锯齿
        mFrontPaint.setStyle(Paint.Style.STROKE);
        mFrontPaint.setStrokeWidth(mStrokeWidth); // 画笔宽度

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(Util.sp2px(getContext(), 14));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measurement is replaced by getRealSize's result for each dimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getRealSize(widthMeasureSpec);
        mWidth = width;
        int height = getRealSize(heightMeasureSpec);
        mHeight = height;
        // 保存测量以后的宽高
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initRect();
        // Example: progress 25 of 100 gives 0.25*360 = 90 degrees, a clockwise quarter arc from
        // the top to three o'clock.
        float angle = mProgress / (float) mMax * 360;
        // 绘制背景圆
        canvas.drawCircle(mWidth / 2, mHeight / 2, mRadius, mBackPaint);
        canvas.drawArc(mRect, -90, angle, false, mFrontPaint);
        // 文字对齐
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // top is negative and bottom positive, so subtracting their average from the rect centre
        // centres the glyph box vertically. For example, top -20 and bottom 5 give centreY + 7.5.
        int mY = (int) (mRect.centerY() - top / 2 - bottom / 2);
        canvas.drawText(mProgress + "%", mWidth / 2 + mHalfStrokeWidth, mY, mTextPaint);
        invalidate();
    }

    /**
     * AT_MOST and UNSPECIFIED both get the diameter plus one stroke width, e.g. 40px radius and
     * 4px stroke give 84px. Only EXACTLY uses the parent's size.
     */
    public int getRealSize(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                result = (int) (mRadius * 2 + mStrokeWidth);
                break;
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Runs only while mRect is null, so the first measured size fixes the square. The square has a
     * side of twice the radius and is centred in the view.
     */
    private void initRect() {
        if (mRect == null) {
            mRect = new RectF();
            int left = (mWidth - (int) (mRadius * 2)) / 2;
            int top = (mHeight - (int) (mRadius * 2)) / 2;
            int right = left + (int) (mRadius * 2);
            int bottom = top + (int) (mRadius * 2);
            mRect.set(left, top, right, bottom);
        }
    }

    /**
     * The value is stored as given, without clamping to 0..mMax.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }
}
