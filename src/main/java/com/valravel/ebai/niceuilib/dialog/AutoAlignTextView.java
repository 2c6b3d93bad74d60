/*
 * Draws text justified with its own wrapping. onLayout wraps each newline-separated paragraph into
 * lines, records each paragraph's last line, and grows the bottom padding to hold any lines beyond
 * those a plain helper TextView produces. onDraw spreads the spare width of each wrapped line
 * evenly between its characters so the line fills the inner width. A paragraph's last line keeps
 * natural spacing and is placed by gravity. paddingSetByLayout tells padding changes made by
 * layout apart from a caller's, so the caller's bottom padding stays the fixed base.
 */
package com.valravel.ebai.niceuilib.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AutoAlignTextView extends TextView {

    /**
     * 指定宽度下的文本分行列表
     */
    private List<String> lines = new ArrayList<String>();
    /**
     * 段尾行
     */
    private List<Integer> paragraphEndLines = new ArrayList<Integer>();
    /**
     * 在指定宽度下的，文本高度
     */
    private int textHeight = 0;
    /**
     * 原始分行数
     */
    private int lineCount = 0;
    /**
     * 底部padding
     */
    private int bottomPadding = 0;

    /**
     * 行间距
     */
    private float lineGap;
    /**
     * 用于区分用户手动设置padding还是布局引起的setPadding
     */
    private boolean paddingSetByLayout = false;
    /**
     * 内容宽度
     */
    private int contentWidth;


    public AutoAlignTextView(Context context) {
        super(context);
        setTextIsSelectable(false);
        initBottomPadding(context);
    }

    public AutoAlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextIsSelectable(false);
        initBottomPadding(context);
    }


    /**
     * 初始化底部padding值
     */
    private void initBottomPadding(Context context) {
        // Captures the bottom padding set during construction as the base that onLayout adds extra
        // height to.
        bottomPadding = getPaddingBottom();
    }

    /**
     * 该方法用于处理文本分行
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Width inside the left and right paddings, used by wrapParagraph. onDraw computes its
        // own value.
        contentWidth = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();

        //获取文本内容
        String content = getText().toString();
        TextPaint mPaint = getPaint();

        //分行处理，lines初始化
        lines.clear();
        paragraphEndLines.clear();
        // Trailing newlines produce no paragraphs, since split drops trailing empty strings. An
        // empty text gives one empty paragraph, which becomes a "\n" line.
        String[] paragraphs = content.split("\\n");
        for (String pg : paragraphs) {
            wrapParagraph(mPaint, pg);
        }

        //测量在绑定宽度下的文本内容高度
        measureTextHeight(content, mPaint.getTextSize(), getMeasuredWidth()
                - this.getPaddingLeft() - this.getPaddingRight());

        //计算行距
        lineGap = textHeight * 1.0f / lineCount;
        //计算分行处理后多出的高度
        int allHeight = (int) (lineGap * (lines.size() - lineCount));

        //重新设置内容底部距离
        paddingSetByLayout = true;
        // For example, a helper height of 240 over 4 lines gives a lineGap of 60. If 6 lines were
        // wrapped, the padding grows by 120 above bottomPadding. The flag keeps setPadding from
        // saving that sum as the base.
        setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(),
                allHeight + bottomPadding);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        //画笔，并设置颜色
        TextPaint mPaint = getPaint();
        mPaint.setColor(getCurrentTextColor());
        mPaint.drawableState = getDrawableState();

        contentWidth = this.getMeasuredWidth();


        //获取字体尺寸参数
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // 计算每行的文字绘制基线
        float baseLine = getTextSize() - ((fm.bottom - fm.descent) + (fm.ascent - fm.top));
        // With bit 0x1000 of the gravity clear, the baseline is centered within lineGap: a
        // baseline of 40 and a gap of 60 give 50.
        if ((getGravity() & 0x1000) == 0) {
            baseLine += (lineGap - baseLine) / 2;
        }

        //为遍历过程中，获取首尾相对getView()左、上顶点的偏移量
        int top = this.getPaddingTop();
        int left = this.getPaddingLeft();
        int right = this.getPaddingRight();
        contentWidth = contentWidth - left - right;

        //遍历段落，逐个绘制
        for (int i = 0; i < lines.size(); i++) {
            float y = i * lineGap + baseLine;
            String text = lines.get(i);

            // length_step spreads the spare width over the gaps between UTF-16 units. For example,
            // a contentWidth of 300 and an 11-unit line measuring 280 give a step of 2, so unit j
            // moves 2 * j px right.
            float x1 = left, length = contentWidth - mPaint.measureText(text), length_step = length / (text.length() - 1);

            //段尾行不拉伸字距，按gravity对齐
            if (paragraphEndLines.contains(i)) {
                length_step = 0;
                // Only an exact match counts: CENTER centers the line and TOP|RIGHT puts it flush
                // right. Any other gravity value leaves the last line at the left padding.
                switch (this.getGravity()) {
                    case Gravity.CENTER:
                        x1 += (length / 2);
                        break;
                    case Gravity.TOP | Gravity.RIGHT:
                        x1 += length;
                        break;
                }
            }
            for (int j = 0; j < text.length(); j = text.offsetByCodePoints(j, 1)) {
                // x is the measured prefix width plus j steps, so each character measures its
                // whole prefix again. Stepping by code point keeps a surrogate pair together.
                float x = mPaint.measureText(text.substring(0, j)) + j * length_step;
                canvas.drawText(text.substring(j, text.offsetByCodePoints(j, 1)), x + x1, top + y, mPaint);
            }
        }

    }

    /**
     * 包裹处理段落
     */
    private void wrapParagraph(Paint mPaint, String paragraph) {
        // Returns before paragraphEndLines is updated, so a blank line is not treated as a
        // paragraph end in onDraw.
        if (paragraph.length() == 0) {
            lines.add("\n");
            return;
        }
        //布满一行的字数
        float charWidth = mPaint.measureText("国");
        // Estimates a line's character count from the width of one full-width CJK character. For
        // example, a width of 300 over 20 gives 15.
        int charCount = (int) (contentWidth / charWidth);

        int lineStart = 0;
        int i = 0;
        // i becomes charCount inside the call. Those first characters enter sb unmeasured, and
        // the loop resumes from there.
        StringBuilder sb = new StringBuilder(paragraph.substring(0, Math.min(i = charCount,
                paragraph.length())));
        for (; i < paragraph.length(); i++) {
            // A break happens as soon as the characters from lineStart through i are wider than
            // contentWidth, with no tolerance; never inside a surrogate pair (e.g. an emoji).
            if (!Character.isLowSurrogate(paragraph.charAt(i))
                    && mPaint.measureText(paragraph.substring(lineStart, paragraph.offsetByCodePoints(i, 1))) > contentWidth) {
                lines.add(sb.toString());
                sb = new StringBuilder();
                // With fewer than charCount characters left from i, the rest becomes the last line
                // unmeasured. For example, 40 characters with charCount 15 breaking at i = 30
                // leave 10 for the last line.
                if (paragraph.length() - i < charCount) {
                    lines.add(paragraph.substring(i));
                    break;
                }
                sb.append(paragraph.substring(i, i + charCount));
                lineStart = i;
                // Seeds the next line with charCount characters and jumps ahead so the next
                // measurement covers them plus one more from lineStart.
                i += charCount - 1;
            } else {
                sb.append(paragraph.charAt(i));
            }
        }
        if (sb.length() > 0) {
            lines.add(sb.toString());
        }
        // onDraw reads this index to keep the paragraph's last line unstretched.
        paragraphEndLines.add(lines.size() - 1);
    }


    @Override
    public void setText(CharSequence text, BufferType type) {
        // Forces a layout so the new text is wrapped again in onLayout before drawing.
        requestLayout();
        super.setText(text, type);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // 非布局引起的setPadding时，记录底部padding作为固定项
        if (!paddingSetByLayout) {
            this.bottomPadding = bottom;
        }
        // Clears the flag after one call, so the next setPadding is taken as the caller's.
        paddingSetByLayout = false;

        super.setPadding(left, top, right, bottom);
    }

    /**
     * 测量在指定宽度下的文本真实高度
     */
    private void measureTextHeight(String content, float textSize, int width) {
        // Only text and pixel size are copied. An exact width with unbounded height gives the
        // platform's own line count and full text height.
        TextView helper = new TextView(getContext());
        helper.setText(content);
        helper.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        helper.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        lineCount = helper.getLineCount();
        textHeight = helper.getMeasuredHeight();
    }

}
