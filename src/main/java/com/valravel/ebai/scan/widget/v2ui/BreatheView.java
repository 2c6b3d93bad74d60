/*
 * Draws a round tap marker for one scan result and centres it on a point in its parent. The owner
 * passes in the result and the click listener, sets the centre with attachPos, then calls
 * showAtPos; the view stays invisible until then. onMeasure sizes mBlueRectF, which onDraw needs
 * in order to paint three stacked discs.
 */
package com.valravel.ebai.scan.widget.v2ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.alipay.mobile.mascanengine.MaScanResult;

public class BreatheView extends View {
    private Paint mBgPaint;


    private RectF mBlueRectF;



    private float mOutWhiteLineSize = 6;
    private int showPosX;
    private int showPosY;

    private MaScanResult maScanResult;

    public BreatheView(Context context, MaScanResult maScanResult,View.OnClickListener listener) {
        super(context);
        this.maScanResult = maScanResult;
        setOnClickListener(listener);
        init();

    }


    private void init() {

        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setAntiAlias(true);
        setVisibility(INVISIBLE);


    }

    public MaScanResult getMaScanResult() {
        return maScanResult;
    }

    public void attachPos(int posX, int posY) {
        this.showPosX = posX;
        this.showPosY = posY;
    }

    public void showAtPos() {
        // Posted so the size is read after layout, when it is no longer zero.
        post(new Runnable() {
            @Override
            public void run() {
                int widthSize = BreatheView.this.getWidth();
                // Centres the view on showPosX, clamped at 0: showPosX 100 with width 64 gives 68,
                // while showPosX 20 gives 0. Y follows the same rule.
                int breatheViewX = (showPosX - widthSize / 2)<=0?0:(showPosX - widthSize / 2);
                setX(breatheViewX);
                int heightSize = BreatheView.this.getHeight();
                int breatheViewY = (showPosY - heightSize / 2)>0?(showPosY - heightSize / 2):0;
                setY(breatheViewY);

                setVisibility(VISIBLE);
            }
        });
    }

    public void hideAtPos() {
        post(new Runnable() {
            @Override
            public void run() {
                    setVisibility(GONE);
            }
        });
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mBlueRectF == null) {
            mBlueRectF = new RectF();
        }
        mBlueRectF.left = 0;
        mBlueRectF.top = 0;
        mBlueRectF.bottom = getMeasuredHeight() ;
        mBlueRectF.right = getMeasuredWidth() ;

    }


    @Override
    protected void onDraw(Canvas canvas) {
        drawBg(canvas);
    }



    private void drawBg(Canvas canvas) {
        canvas.save();


        mBgPaint.setColor(Color.WHITE);
        canvas.drawCircle(mBlueRectF.centerX(),
                mBlueRectF.centerY(), mBlueRectF.height() / 2f, mBgPaint);

        // The ring width is a sixteenth of the height. At height 64 the white disc has radius 32
        // and the coloured disc 28, leaving a 4-pixel white rim.
        mOutWhiteLineSize = mBlueRectF.height() / 16f;
        mBgPaint.setColor(Color.parseColor("#E61677FF"));
        canvas.drawCircle(mBlueRectF.centerX(),
                mBlueRectF.centerY(), mBlueRectF.height() / 2f - mOutWhiteLineSize, mBgPaint);

        mBgPaint.setColor(Color.WHITE);

        // A white centre dot of radius height/8 is drawn last, so it sits on top of the coloured
        // disc.
        canvas.drawCircle(mBlueRectF.centerX(),
                mBlueRectF.centerY(), mBlueRectF.height() / 8f , mBgPaint);


        canvas.restore();
    }

}
