/*
 * Draws a vertical column of letters with one highlighted row and turns touches into letter
 * selections. setLetters sizes the view and stores the letters, and onDraw paints them in equal
 * rows. onTouchEvent maps the finger's y to a row, updates selectIndex and notifies the listener.
 * It reports the end of the gesture on up or cancel. onUpdateSideBar moves the same selectIndex
 * from outside without notifying anyone.
 */
package me.ele.im.limoo.activity.member.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ta.utdid2.android.utils.StringUtils;

import java.util.List;

public class SideBarView extends View {
    public static final String UP_ARROW = "↑";

    private final Paint paint = new Paint();
    private OnSideBarChangedListener onSideBarChangedListener;
    private String[] letterArray;
    /**
     * Starting at 0 highlights the first letter before any touch. setLetters leaves this index
     * unchanged, so if it lies past a shorter new array, no letter is highlighted until a touch or
     * onUpdateSideBar moves it.
     */
    private int selectIndex = 0;
    /**
     * onDraw stores the canvas here just before calling paintText, which draws onto it.
     */
    private Canvas canvas;
    private float textSizeNormal = 0;
    private int textColorNormal = 0xffffffff;
    private float textSizeChoose = 0;
    private int textColorChoose = 0xffffffff;

    private String[] defaultArray = new String[]{UP_ARROW, "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};


    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public interface OnSideBarChangedListener {
        void onSideBarSelected(String key);

        void onSideBarSelectFinish();
    }

    public void setLetters(List<String> letters, float height) {
        if (letters == null || letters.size() == 0) {
            return;
        }
        // 设置句柄高度
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // This needs existing layout params, from the layout XML or a parent. paintText later
        // divides this height into equal rows.
        layoutParams.height = (int) height;
        setLayoutParams(layoutParams);
        // 重置字母表
        letterArray = letters.toArray(new String[letters.size()]);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        this.canvas = canvas;
        paintText();
    }

    private boolean isEmptyLetter() {
        return letterArray == null || letterArray.length == 0;
    }

    public void paintText() {
        // Zero sizes and 0xFFFFFFFF colors are the unset defaults, so nothing is drawn until all
        // four setters have run. A pure white color counts as unset as well.
        if (textSizeNormal == 0 || textColorNormal == 0xFFFFFFFF || textSizeChoose == 0 || textColorChoose == 0xFFFFFFFF) {
            return;
        }
        if (isEmptyLetter()) {
            return;
        }
        // 获取字母数量
        int length = letterArray.length;
        // 获取每个字母所占的高度
        int itemHeight = getHeight() / length;
        for (int i = 0; i < length; i++) {
            // 获取当前循环的字母
            String key = letterArray[i];
            // 判断当前字母是否选中
            if (i == selectIndex) {
                paint.setColor(textColorChoose);
                paint.setTextSize(textSizeChoose);
            } else {
                paint.setColor(textColorNormal);
                paint.setTextSize(textSizeNormal);
            }
            // 设置抗锯齿
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            // 设置坐标系，居中
            float xPos = getWidth() / 2.0f - paint.measureText(key) / 2.0f;
            // 设置坐标
            canvas.drawText(key, xPos, (itemHeight * i) + itemHeight, paint);
            // 归还笔
            paint.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // listener
                if (onSideBarChangedListener != null) {
                    onSideBarChangedListener.onSideBarSelectFinish();
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The y position maps proportionally to a row: y = 300 in a 1176 px view with 28
                // letters gives (int)(300/1176*28) = 7. Indexes outside 0..length-1 are ignored.
                // The cast truncates toward zero, so a small negative y still yields 0.
                if (isEmptyLetter()) {
                    break;
                }
                // 当前事件有列表对象
                int length = letterArray.length;
                // 根据事件所处的高度确定选中的index
                int index = (int) (event.getY() / getHeight() * length);
                // 防止数组越界
                if (index >= 0 && index < length) {
                    // 防止频繁刷新
                    if (event.getAction() == MotionEvent.ACTION_MOVE && index == selectIndex) {
                        // DOWN always reports its letter, but a MOVE within the same row is
                        // skipped to avoid repeated callbacks and redraws.
                        break;
                    }
                    String key = letterArray[index];
                    // listener
                    if (onSideBarChangedListener != null) {
                        onSideBarChangedListener.onSideBarSelected(key);
                    }
                    // 赋值
                    selectIndex = index;
                    // 重置页面
                    invalidate();
                }
                break;
            default:
        }
        // Consuming every event keeps the rest of the gesture, including MOVE and UP, coming to
        // this view.
        return true;
    }

    /**
     * Returns early when key is already highlighted or not found. With duplicate letters, the
     * first match wins, and the listener is never called.
     */
    public void onUpdateSideBar(String key) {
        if (isEmptyLetter()) {
            return;
        }
        if (selectIndex < letterArray.length && StringUtils.equals(letterArray[selectIndex], key)) {
            return;
        }
        int length = letterArray.length;
        for (int i = 0; i < length; i++) {
            if (StringUtils.equals(letterArray[i], key)) {
                if (selectIndex != i) {
                    selectIndex = i;
                    invalidate();
                    return;
                }
            }
        }
    }

    public void setOnSideBarChangedListener(OnSideBarChangedListener onSideBarChangedListener) {
        this.onSideBarChangedListener = onSideBarChangedListener;
    }

    public void setTextSizeNormal(float textSizeNormal) {
        this.textSizeNormal = textSizeNormal;
    }

    public void setTextColorNormal(int textColorNormal) {
        this.textColorNormal = textColorNormal;
    }

    public void setTextSizeChoose(float textSizeChoose) {
        this.textSizeChoose = textSizeChoose;
    }

    public void setTextColorChoose(int textColorChoose) {
        this.textColorChoose = textColorChoose;
    }
}
