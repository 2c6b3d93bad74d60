/*
 * Draws a TextView's text with its own line wrapping, placing each character by hand. onLayout
 * splits the text at newlines and wraps each paragraph into lines at the inner width. It then
 * measures a plain helper TextView holding the same text and size, to get a line count, a height
 * and from them the per-line gap. Lines added by the custom wrapping are paid for by growing the
 * bottom padding, and the paddingSetByLayout flag lets setPadding tell that call apart from a
 * caller's. onDraw draws the lines one code point at a time, centering a single line and starting
 * every line of a multi-line text at the left padding.
 */
package com.valravel.ebai.niceuilib.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AutoAlignCenterToLeftTextView extends TextView {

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


    public AutoAlignCenterToLeftTextView(Context context) {
        super(context);
        setTextIsSelectable(false);
        // Runs after the super constructor, so the bottom padding from XML attributes becomes the
        // fixed base that onLayout adds extra height to.
        initBottomPadding(context);
    }

    public AutoAlignCenterToLeftTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextIsSelectable(false);
        initBottomPadding(context);
    }


    /**
     * 初始化底部padding值
     */
    private void initBottomPadding(Context context) {
        bottomPadding = getPaddingBottom();
    }

    /**
     * 该方法用于处理文本分行
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This holds the inner width, both paddings excluded. wrapParagraph reads this value,
        // while onDraw recomputes it from the measured width.
        contentWidth = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();

        //获取文本内容
        String content = getText().toString();
        TextPaint mPaint = getPaint();

        //分行处理，lines初始化
        lines.clear();
        paragraphEndLines.clear();
        // String.split drops trailing empty strings, so trailing newlines add no lines. An empty
        // paragraph between two newlines, or empty text, reaches wrapParagraph as "" and becomes a
        // "\n" line.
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
        // lineGap is the helper's height over its line count: 300 px over 5 lines gives 60. If the
        // custom wrapping yields 7 lines, allHeight is 120 and the bottom padding becomes 120 plus
        // bottomPadding. Setting the flag first keeps setPadding from storing the grown value as
        // the fixed base.
        setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(),
                allHeight + bottomPadding);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Asks for a new layout so onLayout wraps the new text again before it is drawn with the
        // old lines.
        requestLayout();
        super.setText(text, type);
    }

    /**
     * 重写该方法，将字符串一个字一个字地画到View上去
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //画笔，并设置颜色
        TextPaint mPaint = getPaint();
        // The glyphs are drawn straight onto the canvas rather than by TextView, so the paint
        // takes the current state's color on each draw.
        mPaint.setColor(getCurrentTextColor());
        mPaint.drawableState = getDrawableState();

        contentWidth = this.getMeasuredWidth();

        //获取字体尺寸参数
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // 计算每行的文字绘制基线
        float baseLine = getTextSize() - ((fm.bottom - fm.descent) + (fm.ascent - fm.top));
        // When bit 0x1000 of the gravity is clear, the baseline moves halfway toward lineGap. For
        // example, a baseline of 40 with a lineGap of 60 becomes 50.
        if ((getGravity() & 0x1000) == 0) {
            baseLine += (lineGap - baseLine) / 2;
        }

        //为遍历过程中，获取首尾相对getView()左、上顶点的偏移量
        int top = this.getPaddingTop();
        int left = this.getPaddingLeft();
        int right = this.getPaddingRight();
        // From here on contentWidth is the inner width. onLayout sets it to the inner width
        // before wrapping again.
        contentWidth = contentWidth - left - right;

        //遍历段落，逐个绘制
        for (int i = 0; i < lines.size(); i++) {
            // Line i sits i line gaps below the first baseline, offset by the top padding.
            float y = i * lineGap + baseLine;
            String text = lines.get(i);

            float x1 = left, length = contentWidth - mPaint.measureText(text);

            //只有一行时居中显示，多行时左对齐
            if (lines.size() <= 1) {
                // length is the width left over on the line: with a contentWidth of 300 and text
                // measuring 200, a lone line starts 50 px right of the left padding.
                x1 += (length / 2);
            }

            // Steps by code point so a surrogate pair is drawn as one glyph. Each x is the
            // measured width of the prefix, so every character measures its whole prefix again,
            // and j * 0.0f adds no spacing.
            for (int j = 0; j < text.length(); j = text.offsetByCodePoints(j, 1)) {
                float x = mPaint.measureText(text.substring(0, j)) + j * 0.0f;
                canvas.drawText(text.substring(j, text.offsetByCodePoints(j, 1)), x + x1, top + y, mPaint);
            }
        }

    }

    /**
     * 包裹处理段落
     */
    private void wrapParagraph(Paint mPaint, String paragraph) {
        // Returns before paragraphEndLines is updated, so a blank line is never recorded as a
        // paragraph end.
        if (paragraph.length() == 0) {
            lines.add("\n");
            return;
        }
        //布满一行的字数
        float charWidth = mPaint.measureText("，");
        // Estimates how many characters fill a line from the width of a full-width comma. For
        // example, a contentWidth of 300 with a comma 20 wide gives 15.
        int charCount = (int) (contentWidth / charWidth);

        int lineStart = 0;
        StringBuilder sb = new StringBuilder(paragraph.substring(0, Math.min(charCount,
                paragraph.length())));
        // If the first charCount characters measure too wide, the estimate drops by one character;
        // this check runs a single time.
        if (mPaint.measureText(sb.toString()) > contentWidth) {
            charCount--;
            sb.setLength(Math.min(charCount, sb.length()));
        }
        for (int i = charCount; i < paragraph.length(); i++) {
            //换行条件，在尾部离右侧一个字符的距离的状态下。
            float pad = 8.0f;
            // A break happens once the characters from lineStart through i exceed contentWidth by
            // at least 8 px; never inside a surrogate pair (e.g. an emoji).
            if (!Character.isLowSurrogate(paragraph.charAt(i))
                    && mPaint.measureText(paragraph.substring(lineStart, paragraph.offsetByCodePoints(i, 1))) - pad - contentWidth >= 0) {
                lines.add(sb.toString());
                sb = new StringBuilder();
                // When no more than charCount characters remain from i, they become the
                // paragraph's last line unmeasured. For example, a 40-char paragraph with
                // charCount 15 breaking at i = 32 ends with characters 32 to 39.
                if (paragraph.length() - i <= charCount) {
                    lines.add(paragraph.substring(i));
                    break;
                }
                sb.append(paragraph.substring(i, i + charCount));
                lineStart = i;
                // The next line is seeded with charCount characters from i. The jump makes the
                // following check start at i + charCount, measured from the new lineStart.
                i += charCount - 1;
            } else {
                sb.append(paragraph.charAt(i));
            }
        }
        if (sb.length() > 0) {
            lines.add(sb.toString());
        }
        // Records the index in lines of this paragraph's last line.
        paragraphEndLines.add(lines.size() - 1);
    }


    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // 非布局引起的setPadding时，记录底部padding作为固定项
        if (!paddingSetByLayout) {
            this.bottomPadding = bottom;
        }
        // The flag covers exactly one call and is cleared here, so any later setPadding call
        // counts as the caller's again.
        paddingSetByLayout = false;

        super.setPadding(left, top, right, bottom);
    }

    /**
     * 测量在指定宽度下的文本真实高度
     */
    private void measureTextHeight(String text, float textSize, int width) {
        // Only the text and pixel size are copied onto the helper. Measuring at an exact width
        // with unbounded height yields the platform's own line count and full height for that
        // width.
        TextView helper = new TextView(getContext());
        helper.setText(text);
        helper.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        helper.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        lineCount = helper.getLineCount();
        textHeight = helper.getMeasuredHeight();
    }

}
