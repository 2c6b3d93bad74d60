package com.lorrezo.android.mist.flex.node.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.lorrezo.android.mist.flex.border.BorderManager;
import com.lorrezo.android.mist.flex.border.BorderStyle;
import com.lorrezo.android.mist.flex.border.IBorderProvider;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.IViewReusable;
import com.lorrezo.android.mist.util.FlexParseUtil;

import java.lang.ref.WeakReference;

/**
 * 多行输入框
 */
public class MistTextAreaView extends EditText implements IBorderProvider, IViewReusable {
    /**
     * Integer.MIN_VALUE marks the cursor and selection fields below as never set;
     * restoreCursorPosition skips the cursor while it holds this value.
     */
    private final static String TAG = MistTextAreaView.class.getSimpleName();

    /** 统计已经输入的字数和最大可输入的字数字符串的颜色 */
    private static final int COUNTER_COLOR = 0xffb2b2b2;
    /** 统计已经输入的字数和最大可输入的字数字符串的文字大小 */
    private static final int COUNTER_TEXT_SIZE = (int) (14 * FlexParseUtil.getDensity());
    /** 计数文本在视图内的四周边距 */
    private static final int COUNTER_PADDING = (int) (5 * FlexParseUtil.getDensity());
    /** 计数文本绘制线条的宽度 */
    private static final int COUNTER_STROKE_WIDTH = (int) Math.ceil(FlexParseUtil.getDensity());

    /** 最大的文字长度 */
    private int maxLength;

    /** 最后一次文本选中区域的起始位置 */
    private int lastSelectionStart = Integer.MIN_VALUE;
    /** 最后一次文本选中区域的结束位置 */
    private int lastSelectionEnd = Integer.MIN_VALUE;
    /** 上一次的光标位置 */
    private int cursorPosition = Integer.MIN_VALUE;
    /** 最后一次修改的文本 */
    private String storedText;

    /** 最后一次修改的 value 属性值 */
    private String attrValue;

    /** 最后一次修改的 cursor 属性值 */
    private int attrCursor = Integer.MIN_VALUE;
    /** 最后一次修改的 selection-start 属性值 */
    private int attrSelectionStart = Integer.MIN_VALUE;
    /** 最后一次修改的 selection-end 属性值 */
    private int attrSelectionEnd = Integer.MIN_VALUE;

    /** 是否显示计数 */
    private boolean showCount = false;

    /** Count 绘制画笔 */
    protected Paint counterPaint;
    /** 绘制过程中所需要的变量 */
    private Rect clipBounds = new Rect();
    /** 绘制过程中所使用的字符串 */
    private StringBuilder counterBuilder = new StringBuilder();

    /** TextWatcher */
    private TextWatcher textWatcher;

    // 标志文件是否正在通过 setText 方法更新 Text
    boolean isSetTextInCall = false;

    public MistTextAreaView(Context context) {
        super(context);
        // The default EditText background is dropped so borders come only from the border manager.
        setBackground(null);
    }

    // ----------- Border -------------------------------------
    private BorderManager borderManager = new BorderManager();

    /**
     * set the current border style
     * @param borderWidths  3, 1, 0, 0 --------  top, right, bottom, left
     * @param borderColors  '#ffffff', '#F8F8F8', '#F8F8F8'
     * @param colorExist
     * @param borderStyle
     * @param isAppX
     */
    @Override
    public void setBorder(int[] borderWidths, int[] borderColors, boolean colorExist,
                          BorderStyle borderStyle, boolean isAppX) {
        borderManager.setBorder(borderWidths, borderColors, colorExist, borderStyle, isAppX);
    }

    /**
     * Sets the corners of the round-cornered rect
     * @param roundedRadius the corner  array  : cornerRadius = new float[]{0, 1, 2, 3, 4, 5, 6, 7}
     */
    @Override
    public void setRoundedRadius(float[] roundedRadius) {
        borderManager.setRoundedRadius(roundedRadius);
    }

    /**
     * Remove the current border
     */
    @Override
    public void clearBorder() {
        borderManager.clearBorder();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // first ,draw view content, then draw the border
        Integer saved = borderManager.applyClip(canvas);
        super.onDraw(canvas);
        if (saved != null) {
            canvas.restoreToCount(saved);
        }
        borderManager.applyDraw(canvas);

        // 绘制文字统计文字
        if (showCount && counterPaint != null && maxLength > 0) {
            canvas.getClipBounds(clipBounds);
            // 计算当前的文本长度
            int count = getText() == null ? 0 : getText().length();
            // 组装统计文字字符串
            counterBuilder.setLength(0);
            counterBuilder.append(count).append("/").append(maxLength);
            // 进行文字绘制
            canvas.drawText(
                    counterBuilder.toString(),
                    clipBounds.right - COUNTER_PADDING,
                    clipBounds.bottom - COUNTER_PADDING,
                    counterPaint
            );
        }
    }

    /**
     * 是否显示计数文本
     *
     * @param showCount
     */
    public void setShowCount(boolean showCount) {
        if (showCount) {
            this.showCount = true;
            // 如果之前显示，则无需重复创建
            if (counterPaint == null) {
                counterPaint = new Paint();
                counterPaint.setAntiAlias(true);
                counterPaint.setTextSize(COUNTER_TEXT_SIZE);
                counterPaint.setColor(COUNTER_COLOR);
                counterPaint.setStrokeWidth(COUNTER_STROKE_WIDTH);
                counterPaint.setTextAlign(Paint.Align.RIGHT);
            }
        }
        // Turning the counter off keeps the paint, so turning it on again reuses it.
        this.showCount = showCount;
    }

    /**
     * 设置最大的输入文字长度
     * @param maxLength
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;

        log("---setMaxLength--------------------------------------------------------------------");
        log("---maxLength: " + maxLength);
    }

    // ----------- 处理 value 更新的相关逻辑 -----------

    /**
     * 设置 TextWatcher
     * @param watcher
     */
    public void setTextWatcher(TextWatcher watcher) {
        // Only one watcher is held; the previous one is removed before the new one is added.
        clearTextWatcher();
        textWatcher = watcher;
        super.addTextChangedListener(watcher);
    }

    /**
     * 清除现有的 TextWatcher
     */
    public void clearTextWatcher() {
        if (textWatcher != null) {
            removeTextChangedListener(textWatcher);
            textWatcher = null;
        }
    }

    /**
     * 处理 Text Changed
     * @param text
     */
    public void updateText(String text) {
        updateText(text, false);
    }

    /**
     * 处理 Text Changed
     *
     * @param text
     * @param updateCursor true : 在更新 Text 的同时，将光标移动到 text 的末尾
     */
    public void updateText(String text, boolean updateCursor) {
        log("---value---updateText--------------------------------------------------------------");
        log("---value---text---" + text);

        // setText moves the selection and so fires onSelectionChanged, which overwrites
        // cursorPosition; the value is saved first so it can be put back.
        int tempCursor = cursorPosition;

        // 当前要更新的文本内容和存储的文本内容是否不一样
        if (text.equals(storedText)) {
            // Same content as stored, so the length check is skipped and the stored text is kept
            // even if it is longer than maxLength.
            text = storedText;
        }
        // 检测文本的字符长度
        else if (text.length() > maxLength) {
            // 保留前 max 个字符
            text = text.substring(0, maxLength);
        }

        // Comparing against storedText, not the current view text, so text typed but not yet
        // stored is replaced by the new value.
        if (!text.equals(storedText)) {
            // Raised around setText so listeners can tell a programmatic update from user typing;
            // it is cleared right after, so a watcher sees true only during this call.
            isSetTextInCall = true;
            // 本轮更新的内容是否和现有的文字内容不一样，不一样的情况需要更新输入框的内容
            setText(text);
            isSetTextInCall = false;
        }

        // 重置光标位置
        if (updateCursor) {
            cursorPosition = text.length();
        } else {
            cursorPosition = tempCursor;
        }

        // Runs even when setText was skipped, so a caller's cursor wins over the one the user
        // left.
        restoreCursorPosition();
    }

    /**
     * 恢复光标位置
     */
    public void restoreCursorPosition() {
        // 恢复光标
        if (cursorPosition != Integer.MIN_VALUE && getText() != null && getText().length() >= cursorPosition) {
            setSelection(cursorPosition);
        }
    }

    // ----------- 处理 Selection 更新的相关逻辑 -----------

    /**
     * 处理 Selection Changed
     *
     * @param selectionStart : -1 表示当前取不到
     * @param selectionEnd   : -1 表示当前取不到
     */
    public void updateSelection(int selectionStart, int selectionEnd) {
        log("---value---updateSelection---------------------------------------------------------");
        log("---value---selStart---" + selectionStart);
        log("---value---selEnd---" + selectionEnd);

        // start 或 end 当有一个发生变化时候才进入
        boolean isStartChanged = (selectionStart != lastSelectionStart);
        boolean isEndChanged = (selectionEnd != lastSelectionEnd);
        if (!isStartChanged && !isEndChanged) {
            return;
        }

        // 当前文字内容为空，不触发
        if (storedText == null) {
            return;
        }

        // selectionStart 和 selectionEnd 不能超过 value 的长度
        int valueLength = storedText.length();
        // Negative values such as -1 mean the position is unavailable and are skipped as well.
        if ((selectionStart < 0 || selectionEnd < 0 || selectionStart > valueLength || selectionEnd > valueLength)) {
            return;
        }

        // 更新
        setSelection(selectionStart, selectionEnd);
    }

    // ----------- 处理 Cursor 更新的相关逻辑 -----------

    /**
     * 更新光标的位置
     *
     * @param cursor
     */
    public void updateCursor(int cursor) {
        log("---value---updateCursor--------------------------------------------------------------");
        log("---value---cursor---" + cursor);
        // 光标是否发生变化
        if (cursor == lastSelectionStart && lastSelectionStart == lastSelectionEnd) {
            return;
        }

        // 当前文字内容为空，不触发
        if (storedText == null) {
            return;
        }

        // 当前的 cursor 不能超过 value 的长度
        if (cursor > storedText.length()) {
            return;
        }

        // 更新
        setSelection(cursor);
    }

    /**
     * 存储更新后的 Text
     *
     * @param text
     */
    public void storeText(String text) {
        this.storedText = text;
    }

    /**
     * 返回最后一次修改的 Text 文本内容
     * @return
     */
    public String restoreText() {
        return storedText;
    }

    /**
     * 保存最后一次合法修改的 value 属性值
     *
     * @param value
     */
    public void storeAttrValue(String value) {
        this.attrValue = value;
    }

    /**
     * 返回最后一次修改的 value 属性值
     *
     * @return
     */
    public String restoreAttrValue() {
        return attrValue;
    }

    /**
     * 保存最后一次修改的 cursor 属性值
     *
     * @param cursor
     */
    public void storeAttrCursor(int cursor) {
        this.attrCursor = cursor;
    }

    /**
     * 返回最后一次修改的 cursor 属性值
     *
     * @return
     */
    public int restoreAttrCursor() {
        return attrCursor;
    }

    /**
     * 保存最后一次修改的 selection-start 属性值
     *
     * @param selectionStart
     */
    public void storeAttrSelectionStart(int selectionStart) {
        this.attrSelectionStart = selectionStart;
    }

    /**
     * 返回最后一次修改的 selection-start 属性值
     *
     * @return
     */
    public int restoreAttrSelectionStart() {
        return attrSelectionStart;
    }

    /**
     * 保存最后一次修改的 selection-end 属性值
     *
     * @param selectionEnd
     */
    public void storeAttrSelectionEnd(int selectionEnd) {
        this.attrSelectionEnd = selectionEnd;
    }

    /**
     * 返回最后一次修改的 selection-end 属性值
     *
     * @return
     */
    public int restoreAttrSelectionEnd() {
        return attrSelectionEnd;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // 保存一下文本选中区域是否发生变化
        lastSelectionStart = selStart;
        lastSelectionEnd = selEnd;
        // 记得修改 cursorPosition
        cursorPosition = selStart;

        log("---value---onSelectionChanged------------------------------------------------------");
        log("---value---selStart: " + selStart);
        log("---value---selEnd: " + selEnd);
    }

    /**
     * 修正光标的位置，并且记录当前的是 TotalPosition
     *
     * @param countLength 当前输入框内容需要的长度
     */
    public void resetSelectionAndSaveCursorPosition(int countLength) {
        // The saved cursor is read before setSelection(0), which resets cursorPosition through
        // onSelectionChanged. Example: cursor 3 and countLength 2 store 5, applied at the next
        // restore.
        int tempLocation = cursorPosition;
        // 重置光标位置
        setSelection(0);
        // 重新设置刚才的光标位置
        cursorPosition = tempLocation + countLength;

        log("---resetSelectionAndSaveCursorPosition---------------------------------------------");
        log("---count: " + countLength);
    }

    // ----------- View 复用管理所需要的方法一 -----------

    private WeakReference<DisplayNode> mountedNode;

    @Override
    public void setMountedNode(DisplayNode node) {
        if (node == null) {
            mountedNode = null;
        } else {
            mountedNode = new WeakReference<>(node);
        }
    }

    @Override
    public DisplayNode getMountedNode() {
        return mountedNode != null ? mountedNode.get() : null;
    }

    // ----------- 辅助方法 -----------

    /**
     * 日志打印方法。
     * @param msg
     */
    private static void log(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    /**
     * 全局性的 DEBUG 开关。
     */
    private static final boolean DEBUG = false;

}
