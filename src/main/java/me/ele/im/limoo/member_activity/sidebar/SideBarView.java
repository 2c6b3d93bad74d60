/*
 * Draws a vertical strip of 28 index labels (an up arrow, A to Z, and "#") in rows of equal
 * height, with the selected label in its own color and size. A touch maps the finger's y position
 * to a row. A new row updates selectIndex, redraws and reports the label through
 * OnSideBarChangedListener, while lifting or cancelling reports the end of the gesture.
 * onUpdateSideBar lets outside code move the selection without any callback.
 */
package me.ele.im.limoo.member_activity.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ta.utdid2.android.utils.StringUtils;

public class SideBarView extends View {

    public static final String UP_ARROW = "↑";
    private final String[] letterArray = {UP_ARROW, "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint();
    /**
     * Starts at 0, the up arrow, and is always a valid index into letterArray, because only
     * in-range values are ever stored.
     */
    private int selectIndex = 0;
    private float textSizeNormal = 0.0f; //未选中
    private int textColorNormal = -1; //未选中
    private float textSizeChoose = 0.0f;//选中
    private int textColorChoose = -1;//选中
    private OnSideBarChangedListener onSideBarChangedListener;
    /**
     * Holds the canvas from the latest onDraw for paintText to draw on.
     */
    private Canvas canvas;

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            this.canvas = canvas;
            paintText();
        }

    }

    public void paintText() {
        // -1 and 0 are the unset markers, so nothing is drawn until all four setters have run.
        if (textSizeNormal == 0.0f || textColorNormal == -1 || textSizeChoose == 0.0f || textColorChoose == -1) {
            return;
        }

        int height = getHeight();
        int txtCount = letterArray.length;
        // Uses integer division: a 560 px view gives 20 px rows, and leftover pixels below the
        // last row stay empty.
        int eachHeight = height / txtCount;

        for (int i = 0; i < txtCount; i++) {
            String letter = letterArray[i];
            if (i == selectIndex) {
                paint.setColor(textColorChoose);
                paint.setTextSize(textSizeChoose);
            } else {
                paint.setColor(textColorNormal);
                paint.setTextSize(textSizeNormal);
            }
            paint.setAntiAlias(true);

            paint.setTypeface(Typeface.DEFAULT_BOLD);
            float xPos = getWidth() / 2.0f - paint.measureText(letter) / 2;
            // Puts the baseline at the bottom of row i: with 20 px rows the arrow sits at 20 and
            // "B" (i = 2) sits at 60.
            float yPos = eachHeight * i + eachHeight;
            canvas.drawText(letter, xPos, yPos, paint);
            // reset clears color, size, anti-aliasing and typeface, which is why each pass sets
            // them all again.
            paint.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = selectIndex;
        int textNumCount = letterArray.length;
        // Maps y in proportion to the whole height: y = 45 on a 560 px view gives 45 / 560 * 28 =
        // 2.25, which is row 2, "B". A y slightly above the top, such as -5, truncates toward zero
        // to row 0.
        final int index = (int) (y / getHeight() * textNumCount);
        boolean need = false;
        if (index >= 0 && index < textNumCount) {
            need = true;
        }
        // has is true when the touch falls outside the rows, or when a move stays on the current
        // row, so the listener fires only on an in-range DOWN or on a change of row.
        boolean has = !need || (event.getAction() == MotionEvent.ACTION_MOVE && index == oldChoose);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                if (has) {
                    return true;
                } else {
                    final String text = letterArray[index];
                    if (onSideBarChangedListener != null) {
                        onSideBarChangedListener.onSideBarSelected(text);
                    }
                    selectIndex = index;
                    invalidate();
                    return true;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onSideBarChangedListener != null) {
                    onSideBarChangedListener.onSideBarSelectFinish();
                }
                return true;
        }
        // Every event is consumed so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * 外部更新sidebar
     *
     * @param leftChar
     */
    public void onUpdateSideBar(String leftChar) {
        // Returns early when the label is already selected; a label not in letterArray matches no
        // row and leaves the selection as it is, and no listener is called here.
        String tempText = letterArray[selectIndex];
        if (StringUtils.equals(tempText, leftChar)) {
            return;
        }

        int textNumCount = letterArray.length;
        for (int i = 0; i < textNumCount; i++) {
            String text = letterArray[i];
            if (StringUtils.equals(text, leftChar)) {
                if (selectIndex != i) {
                    selectIndex = i;
                    invalidate();
                }
                break;
            }
        }
    }

    public void setOnSideBarChangedListener(OnSideBarChangedListener onSideBarChangedListener) {
        this.onSideBarChangedListener = onSideBarChangedListener;
    }

    /**
     * 设置未选中时的文字大小(px)
     *
     * @param textSizeNormal
     */
    public void setTextSizeNormal(float textSizeNormal) {
        this.textSizeNormal = textSizeNormal;
    }

    /**
     * 设置文字未选中时的颜色
     *
     * @param textColorNormal
     */
    public void setTextColorNormal(int textColorNormal) {
        this.textColorNormal = textColorNormal;
    }

    /**
     * 设置选中文字的大小(px)
     *
     * @param textSizeChoose
     */
    public void setTextSizeChoose(float textSizeChoose) {
        this.textSizeChoose = textSizeChoose;
    }

    /**
     * 设置选中文字的颜色
     *
     * @param textColorChoose
     */
    public void setTextColorChoose(int textColorChoose) {
        this.textColorChoose = textColorChoose;
    }

    public interface OnSideBarChangedListener {

        void onSideBarSelected(String leftChar);

        void onSideBarSelectFinish();
    }
}
