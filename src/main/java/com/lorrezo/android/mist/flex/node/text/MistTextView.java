/*
 * Draws text either through the normal TextView path or by mapping a prerendered bitmap into the
 * content area, with optional shrinking and vertical alignment, and draws borders through a
 * BorderManager around either path. With a bitmap set, onDraw also needs measureSize (width and
 * height in dp, plus a third value used by baseline alignment), and baseline alignment without the
 * adjusts limit also needs a Layout. Scale and alignment affect only the bitmap path, and the
 * mounted DisplayNode is held weakly.
 */
package com.lorrezo.android.mist.flex.node.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Trace;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorrezo.android.mist.flex.border.BorderManager;
import com.lorrezo.android.mist.flex.border.BorderStyle;
import com.lorrezo.android.mist.flex.border.IBorderProvider;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.IViewReusable;
import com.lorrezo.android.mist.util.KbdLog;

import java.lang.ref.WeakReference;

/**
 * MIST定制的TextView.
 *
 * 相对于原生{@code android.widget.TextView}的差异：
 * <p>
 * 1. 支持直接绘制预先渲染好的文字bitmap，bitmap不可用时回退到原生绘制。
 * <p>
 * 2. 支持文字缩放（scale）。
 * <p>
 * 3. 支持调整bitmap的绘制位置（居中、基线对齐）。
 */
public class MistTextView extends TextView implements IBorderProvider, IViewReusable {
    private static final boolean enableDebug = false;

    public static final int ADJUSTS_ALIGN_NONE = 0;
    public static final int ADJUSTS_ALIGN_BASELINE = 1;
    public static final int ADJUSTS_ALIGN_CENTER = 2;

    /**
     * Minimum shrink factor for the bitmap: below 1 the bitmap may shrink to fit the content width
     * but never past this factor; at 1 or above, or with enableAdjustsLimit set, the bitmap keeps
     * its own pixel size.
     */
    float scale = 1.f;
    boolean enableAdjustsLimit = false;
    int adjustsAligment = ADJUSTS_ALIGN_NONE;
    Bitmap drawTextBitmap;
    float[] measureSize;
    Layout layout;

    Rect src = new Rect();
    Rect dist = new Rect();

    private BorderManager borderManager = new BorderManager();
    private WeakReference<DisplayNode> mountedNode;

    private static final android.graphics.Paint sPaint = enableDebug? new Paint(Paint.ANTI_ALIAS_FLAG) : null;

    protected MistTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * On API 28 and later this turns off fallback line spacing so fallback fonts do not enlarge
     * line height; a failure is only logged, and the trace section is always closed. The protected
     * constructor skips this step.
     */
    public MistTextView(Context context) {
        this(context, null, 0);
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                Trace.beginSection("MistTextView#setFallbackLineSpacing");
                setFallbackLineSpacing(false);
            } catch (Throwable t) {
                KbdLog.e("error occur while invoke setFallbackLineSpacing.", t);
            } finally {
                Trace.endSection();
            }
        }
    }

    public void setScale(float scale, boolean enableAdjustsLimit) {
        this.scale = scale;
        this.enableAdjustsLimit = enableAdjustsLimit;
    }

    public void setDrawTextBitmap(Bitmap bitmap) {
        this.drawTextBitmap = bitmap;
    }

    public void setMeasureSize(float[] measureSize) {
        this.measureSize = measureSize;
    }

    @Override
    public void setBorder(int borderColor[], int borderWidth[], boolean dashEffective, BorderStyle borderStyle, boolean hasRoundedRadius) {
        borderManager.setBorder(borderColor, borderWidth, dashEffective, borderStyle, hasRoundedRadius);
    }

    @Override
    public void setRoundedRadius(float[] roundedRadius) {
        borderManager.setRoundedRadius(roundedRadius);
    }

    @Override
    public void clearBorder() {
        borderManager.clearBorder();
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    public void setAdjustsAligment(int adjustsAligment) {
        this.adjustsAligment = adjustsAligment;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // applyClip may save the canvas and return the count to restore, or null; the local save
        // is nested inside it, so both are undone in reverse order before the border is drawn free
        // of the text clip.
        Integer saveTag = borderManager.applyClip(canvas);
        int saveCount = canvas.save();
        if (drawTextBitmap == null || drawTextBitmap.isRecycled()) {
            super.onDraw(canvas);
        }else {
            float density = getResources().getDisplayMetrics().density;
            // measureSize is in dp, so it is converted to pixels; src is the top-left region of
            // the bitmap at that rounded size.
            float width = measureSize[0] * density;
            float height = measureSize[1] * density;
            src.set(0, 0, Math.round(width), Math.round(height));
            canvas.getClipBounds(dist);
            // The destination starts as the current clip minus compound padding, and drawing is
            // clipped to it so an oversized bitmap is cut at the content edge.
            dist.set(dist.left + getCompoundPaddingLeft(), dist.top + getCompoundPaddingTop(),
                    dist.right - getCompoundPaddingRight(), dist.bottom - getCompoundPaddingBottom());
            canvas.clipRect(dist);
            if (!(scale < 1.f) || enableAdjustsLimit) {
                width = drawTextBitmap.getWidth();
                height = drawTextBitmap.getHeight();
            }else {
                // Example: a measured width of 100dp at density 2 gives 200px; with 150px
                // available textScale is 0.75, and with scale 0.5 both sides shrink by 0.75; with
                // only 80px available, 0.4 is below scale so 0.5 is used and the overflow is
                // clipped.
                float textScale = dist.width() * 1.f / width;
                if (textScale < 1.f) {
                    height *= textScale < scale? scale : textScale;
                    width *= textScale < scale? scale : textScale;
                }
            }
            if (adjustsAligment == ADJUSTS_ALIGN_CENTER) {
                // Centering keeps the left edge and spreads the bitmap height evenly around the
                // content's vertical center.
                float distHeight = height / 2;
                dist.set(dist.left, Math.round(dist.centerY() - distHeight),
                        Math.round(dist.left + width), Math.round(dist.centerY() + distHeight));
            }else if(adjustsAligment == ADJUSTS_ALIGN_BASELINE) {
                if (enableAdjustsLimit) {
                    // The ratio measureSize[2] / measureSize[1] picks a point that fraction down
                    // the content height; the bitmap's bottom sits there plus the gap between
                    // those two dp values in pixels, and its top one bitmap height above.
                    float textScale = measureSize[2] * 1.f / measureSize[1];
                    float bitmapHighlightOffset = measureSize[1] - measureSize[2];
                    float visualHighlightOffset = dist.height() * textScale;
                    dist.set(dist.left, Math.round(dist.top + visualHighlightOffset + bitmapHighlightOffset * density - height),
                            Math.round(dist.left + width),  Math.round(dist.top + visualHighlightOffset + bitmapHighlightOffset * density));
                }else {
                    // The first line's baseline-to-bottom ratio locates the baseline inside the
                    // bitmap, and the bitmap is shifted so that point lands measureSize[2] dp
                    // below the content top.
                    float baselineOfLayoutHeight = layout.getLineBaseline(0) * 1.f / layout.getLineBottom(0);
                    float baseline = measureSize[2] * density;
                    float bitmapBaseline = height * baselineOfLayoutHeight;
                    dist.set(dist.left, Math.round(dist.top + baseline - bitmapBaseline),
                            Math.round(dist.left + width), Math.round(dist.top + baseline - bitmapBaseline + height));
                }
            }else {
                dist.set(dist.left, dist.top,
                        Math.round(dist.left + width), Math.round(dist.top + height));
            }
            getPaint().setAntiAlias(true);
            canvas.setDrawFilter(BorderManager.sAntiAliasFlags);
            canvas.drawBitmap(drawTextBitmap, src, dist, getPaint());
        }
        canvas.restoreToCount(saveCount);
        if (saveTag != null) {
            canvas.restoreToCount(saveTag);
        }
        borderManager.applyDraw(canvas);
    }

    @Override
    public void setMountedNode(DisplayNode displayNode) {
        if (displayNode == null) {
            this.mountedNode = null;
        } else {
            this.mountedNode = new WeakReference<>(displayNode);
        }
    }

    @Override
    public DisplayNode getMountedNode() {
        // Returns null both when no node was set and when the node has been garbage collected.
        return mountedNode != null ? mountedNode.get() : null;
    }

}
