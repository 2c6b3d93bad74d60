/*
 * Draws CSS-like borders and rounded-corner clips onto an Android Canvas. setBorder and
 * setRoundedRadius store per-side widths and colors (left, top, right, bottom) and the corner
 * radii, and they also pre-compute the paint's dash effect and the stroke-adjusted radii;
 * clearBorder drops all of these. During drawing, applyClip pushes a rounded clip onto the canvas.
 * applyDraw strokes one path when all sides share a width and color, and otherwise fills one shape
 * per side, with a separate route for rounded corners. The bounds, path and paint objects are
 * shared and reused on every call, so each call overwrites what the previous one left in them.
 */
package com.lorrezo.android.mist.flex.border;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

import com.lorrezo.android.mist.util.FlexParseUtil;
import com.lorrezo.android.mist.util.KbdLog;

/**
 * Helper class for dealing with border drawing.
 */
public class BorderManager implements IBorderProvider {
    /**
     * for border attribute
     */
    // width order:left,top,right,bottom
    protected int[] width;

    // color order:left,top,right,bottom
    protected int[]   color;
    /**
     * One paint is shared by the stroked path, the filled rectangles and the quads, so its style,
     * color and anti-alias setting change from call to call.
     */
    protected Paint   paint;
    protected Path    path;

    /**
     * Corner radii as x/y pairs for top-left, top-right, bottom-right and bottom-left, the layout
     * Path.addRoundRect expects; null means square corners and no clipping.
     */
    protected float[]      radii;
    // radii to draw, will be radii minus half of the border width
    protected float[]      drawRadii;
    // used to calc draw rect
    protected RectF        bounds;

    /**
     * Identity values for the bitwise AND and OR folds in isUniformWidth and blendBorderColor.
     */
    private static final int noBits      = 0;
    private static final int allBits     = -1;
    /**
     * Applies when style-all support is on and every width is zero or negative: three density
     * units rounded up, e.g. density 2.625 gives ceil(7.875) = 8 px.
     */
    private static final int defaultWidth = (int) Math.ceil(FlexParseUtil.getDensity() * 3);

    // for getting clipPath rect
    private RectF outerRect;
    // for getting clipPath rect
    private RectF      innerRect;
    /**
     * These are the points where each corner's diagonal meets the inset rounded corner;
     * computeRoundedClip fills them and drawRoundedBorders uses them as the inner vertices of each
     * side's quad.
     */
    private PointF     topLeftJoint;
    private PointF     bottomLeftJoint;
    private PointF     topRightJoint;
    private PointF     bottomRightJoint;
    /**
     * Built by computeRoundedClip: innerPath follows the full bounds with the given radii,
     * outerPath the rectangle inset by the side widths, so the area between them is the border
     * ring.
     */
    private Path       innerPath;
    private Path       outerPath;
    private Path       quadPath;

    /**
     * Only paint, path and bounds are created here; the other helpers are made on first use.
     */
    public BorderManager() {
        paint = new Paint();
        path = new Path();
        bounds = new RectF();
    }

    @Override
    public void setBorder(int[] width, int[] color, boolean specified, BorderStyle borderStyle, boolean supportBorderStyleAll) {
        // The arrays are stored by reference, so later changes by the caller show up here.
        this.width = width;
        this.color = color;
        paint.setAntiAlias(true);
        paint.setFlags(paint.getFlags() | Paint.ANTI_ALIAS_FLAG);
        // With style-all support, missing widths and colors get defaults before the style is
        // applied.
        if (supportBorderStyleAll) {
            // All-equal widths that are zero or negative become the default width on every side.
            if (isUniformWidth(width) && width[0] <= 0) {
                this.width = new int[] { defaultWidth, defaultWidth, defaultWidth, defaultWidth };
            }

            // Unspecified colors fall back to black on all four sides.
            if (!specified) {
                this.color = new int[] { Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK };
            }

            // With no style, the widths become zero so that applyDraw returns early and nothing is
            // drawn.
            if (borderStyle == null) {
                this.width = new int[] { 0, 0, 0, 0 };
                paint.setPathEffect(null);
                return;
            }

            // The dash effect is sized from a single width, so it is set only when all widths are
            // equal and positive.
            if (isUniformWidth(this.width) && this.width[0] > 0) {
                paint.setPathEffect(borderStyle.getPathEffect(this.width[0]));
            } else {
                paint.setPathEffect(null);
            }
        } else if (borderStyle != null && isUniformWidth(width) && width[0] > 0) {
            paint.setPathEffect(borderStyle.getPathEffect(width[0]));
        } else {
            paint.setPathEffect(null);
        }
    }

    /**
     * True only when all entries are equal. AND keeps the bits set in every value and OR the bits
     * set in any, so the two match only if no bit differs: {2,2,2,2} gives 2 and 2, while
     * {2,3,2,2} gives 2 and 3. An empty array gives -1 and 0, so false.
     */
    private boolean isUniformWidth(int[] width) {
        int and = allBits;
        int or = noBits;
        for (int w : width) {
            and &= w;
            or |= w;
        }

        return and == or;
    }

    @Override
    public void setRoundedRadius(float[] radii) {
        this.radii = radii;
        // 同时计算 drawRadii, 值为 radii 减去边框宽度的一半
        // 这里有一个根据画布的问题，画布的中点在线中点，因此，这里的长度是从过中心点的
        if (width != null && isUniformWidth(width) && width[0] > 0 && radii != null) {
            // Half the width, rounded up, because the stroke straddles the path; e.g. width 3
            // gives 2, so radius 10 is drawn at 8.
            float halfBorderWidth = (float) Math.ceil(width[0] / 2f);
            // Eight entries, two per corner, matching the radii layout.
            drawRadii = new float[8];
            for (int i = 0, L = radii.length; i < L; i += 1) {
                drawRadii[i] = radii[i] - halfBorderWidth;
            }
        } else {
            // Without a uniform positive width the radii are used unchanged and share the same
            // array.
            drawRadii = radii;
        }
        // FIXME : Wo could set this once.
        paint.setFlags(paint.getFlags() | Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void clearBorder() {
        this.color = null;
        this.width = null;
        this.radii = null;
        this.drawRadii = null;
    }

    /**
     * 应用圆角或环
     *
     * 说明：作用范围为一次绘制周期内
     */
    public Integer applyClip(Canvas canvas) {
        // A null rectangle makes the canvas clip bounds the clip area.
        return applyClipF(canvas, null);
    }

    public Integer applyClip(Canvas canvas, Rect rect) {
        // The integer Rect is copied into the shared float bounds.
        bounds.set(rect);
        return applyClipF(canvas, bounds);
    }

    public Integer applyClipF(Canvas canvas, RectF rect) {
        // With no radii nothing is saved, so there is no save count for the caller to restore.
        if (radii == null) {
            return null; // No clipping to be performed
        }
        RectF bounds = getBounds(canvas, rect);
        path.reset();
        path.addRoundRect(bounds, radii, Path.Direction.CW);
        // Installs the anti-alias draw filter (API 21 and up) before saving and clipping.
        prepareCanvas(canvas);
        // The clip is pushed after this save, so restoring to the returned count removes it.
        Integer level = canvas.save();
        canvas.clipPath(path);
        return level;
    }

    public void applyDraw(Canvas canvas) {
        applyDraw(canvas, null);
    }

    /**
     * for border edge draw
     */
    public void applyDraw(Canvas canvas, RectF rect) {
        if (width == null || width.length < 4 || color == null || color.length < 4) {
            // border undeterminate, border draw skip.
            return;
        }
        if (isUniformWidth(width) && width[0] <= 0) {
            // border all <= 0 means don't draw border.
            return;
        }
        path.reset();
        prepareCanvas(canvas);
        // Gives one color if every side with positive width shares it, and transparent otherwise.
        int blendColor = blendBorderColor(width[0], width[1], width[2], width[3], color[0], color[1], color[2], color[3]);
        // Per-side drawing is used when the widths differ or when the colors differ or share the
        // zero color. Those bounds are not inset, because the sides are filled, not stroked.
        if (!isUniformWidth(width) || width[0] <= 0 || blendColor == Color.TRANSPARENT) {
            RectF bounds = getDrawBounds(canvas, rect, false);
            if (radii != null) {
                drawRoundedBorders(canvas, bounds);
            } else {
                drawSolidBorders(canvas, bounds);
            }
        } else {
            // optimization : paint it once, 提升性能
            paint.setColor(blendColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(width[0]);
            // Inset by half the width so the centered stroke stays inside the bounds.
            RectF bounds = getDrawBounds(canvas, rect, true);
            try {
                if (radii != null) {
                    // drawRadii already has half the width subtracted, which matches the inset
                    // rectangle.
                    path.addRoundRect(bounds, drawRadii, Path.Direction.CW);
                } else {
                    path.addRect(bounds, Path.Direction.CW);
                }
            } catch (Throwable exception) {
                KbdLog.e("error occur while update Path.", exception);
            }
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Fills the shared bounds field from rect, or from the canvas clip bounds when rect is null,
     * and returns that same object, so a later call overwrites it.
     */
    protected RectF getBounds(Canvas canvas, RectF rect) {
        if (rect != null) {
            bounds.set(rect);
        } else {
            bounds.set(canvas.getClipBounds());
        }
        return bounds;
    }

    /**
     * The inset applies only with withArc. Math.round(w/2 - 0.5) is half the first width rounded
     * down for positive widths, e.g. 3 gives round(1.0) = 1 and 4 gives round(1.5) = 2.
     */
    protected RectF getDrawBounds(Canvas canvas, RectF rect, boolean withArc) {
        float inset = 0;
        if (width != null && withArc) {
            inset = Math.round((width[0]) / 2d - 0.5);
        }

        if (rect != null) {
            bounds.set(rect.left + inset, rect.top + inset, rect.right - inset, rect.bottom - inset);
            return bounds;
        }

        Rect origin = canvas.getClipBounds();
        bounds.set(origin.left + inset, origin.top + inset, origin.right - inset, origin.bottom - inset);

        return bounds;
    }

    /**
     * Same as getBounds, but for an integer Rect.
     */
    private RectF resolveBounds(Canvas canvas, Rect rect) {
        if (rect != null) {
            bounds.set(rect);
        } else {
            bounds.set(canvas.getClipBounds());
        }
        return bounds;
    }

    /**
     * Below API 21 nothing changes. Otherwise, when radii are set, the canvas gets a draw filter
     * that adds anti-alias and bitmap-filter flags to every paint it draws with, and the filter
     * stays on the canvas afterwards.
     */
    protected void prepareCanvas(Canvas canvas) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }

        if (radii != null) {
            canvas.setDrawFilter(sAntiAliasFlags);
        }
    }

    /**
     * Draws each side with positive width. When the colors agree, the four rectangles wind around
     * the box and each covers one corner, so no corner is painted twice. Otherwise each side is a
     * trapezoid whose inner corners meet on the diagonal, so adjacent colors split each corner.
     */
    private void drawSolidBorders(Canvas canvas, RectF bounds) {
        int wLeft = width[0];
        int wTop = width[1];
        int wRight = width[2];
        int wBottom = width[3];

        if (wLeft > 0 || wRight > 0 || wTop > 0 || wBottom > 0) {
            int cLeft = color[0];
            int cTop = color[1];
            int cRight = color[2];
            int cBottom = color[3];

            float left = bounds.left;
            float top = bounds.top;

            int blendColor = blendBorderColor(wLeft, wTop, wRight, wBottom,
                cLeft, cTop, cRight, cBottom);
            // Color.TRANSPARENT is zero, so the alpha check below skips the other fully
            // transparent shared colors, such as red at alpha 0.
            if (blendColor != Color.TRANSPARENT) {
                if (Color.alpha(blendColor) != 0) {
                    float right = bounds.right;
                    float bottom = bounds.bottom;
                    paint.setColor(blendColor);
                    paint.setStyle(Paint.Style.FILL);
                    if (wLeft > 0) {
                        // Far edges are cast to int so each rectangle ends on a whole pixel.
                        canvas.drawRect(left, top, (int) (left + wLeft), bottom - wBottom, paint);
                    }

                    if (wTop > 0) {
                        canvas.drawRect(left + wLeft, top, right, (int) (top + wTop), paint);
                    }

                    if (wRight > 0) {
                        canvas.drawRect((int) (right - wRight), top + wTop, right, bottom, paint);
                    }

                    if (wBottom > 0) {
                        canvas.drawRect(left, (int) (bottom - wBottom), right - wRight, bottom, paint);
                    }
                }
            } else {
                // Anti-aliasing and the previous style are restored at the end, since the paint is
                // shared.
                paint.setAntiAlias(false);
                Paint.Style preStyle = paint.getStyle();
                paint.setStyle(Paint.Style.FILL);

                // This local width shadows the field; it is the box width here.
                float width = bounds.width();
                float height = bounds.height();

                if (wLeft > 0) {
                    // Left trapezoid: the outer edge runs down the left side, and the inner edge
                    // runs from (left+wLeft, top+wTop) to (left+wLeft, bottom-wBottom).
                    drawQuad(canvas, cLeft, left, top, left + wLeft, top + wTop,
                        left + wLeft, top + height - wBottom, left, top + height);
                }

                if (wTop > 0) {
                    drawQuad(canvas, cTop, left, top, left + wLeft, top + wTop,
                        left + width - wRight, top + wTop, left + width, top);
                }

                if (wRight > 0) {
                    drawQuad(canvas, cRight, left + width, top, left + width, top + height,
                        left + width - wRight, top + height - wBottom,
                        left + width - wRight, top + wTop);
                }

                if (wBottom > 0) {
                    drawQuad(canvas, cBottom, left, top + height, left + width, top + height,
                        left + width - wRight, top + height - wBottom,
                        left + wLeft, top + height - wBottom);
                }

                paint.setAntiAlias(true);
                paint.setStyle(preStyle);
            }
        }
    }

    /**
     * Fills the closed quadrilateral p1-p2-p3-p4 with color using the shared paint. A zero
     * (transparent) color is skipped, which leaves that area unpainted.
     */
    private void drawQuad(Canvas canvas, int color, float p1x, float p1y, float p2x, float p2y, float p3x, float p3y, float p4x, float p4y) {
        if (color == Color.TRANSPARENT) {
            return;
        }

        if (quadPath == null) {
            quadPath = new Path();
        }

        paint.setColor(color);
        quadPath.reset();
        quadPath.moveTo(p1x, p1y);
        quadPath.lineTo(p2x, p2y);
        quadPath.lineTo(p3x, p3y);
        quadPath.lineTo(p4x, p4y);
        quadPath.lineTo(p1x, p1y);
        canvas.drawPath(quadPath, paint);
    }

    /**
     * The canvas is clipped to the ring between the rounded bounds and the inset rounded
     * rectangle. Each side's quad, running from the bounds corners to the corner joints, is then
     * filled in its own color, and the clip keeps only the part inside the ring. save and restore
     * undo both clips.
     */
    private void drawRoundedBorders(Canvas canvas, RectF bounds) {
        // Used as a holder: left, top, right and bottom are the side widths, not coordinates.
        final RectF border = new RectF(width[0], width[1], width[2], width[3]);
        final int[] borderRadius = {0, 0, 0, 0};
        if (radii != null) {
            // Only the first value of each corner pair is read, rounded to a whole number; the two
            // values of each corner pair are not read separately.
            int len = Math.min(4, radii.length / 2);
            for (int i = 0; i < len; i++) {
                borderRadius[i] = Math.round(radii[i * 2]);
            }
        }

        computeRoundedClip(bounds, border, borderRadius);

        canvas.save();

        if (border.top > 0 || border.bottom > 0 || border.left > 0 || border.right > 0) {
            paint.setStyle(Paint.Style.FILL);
            // Keeps the rounded full bounds, then removes the inset rounded rectangle, leaving
            // only the border ring.
            canvas.clipPath(innerPath, Region.Op.INTERSECT);
            canvas.clipPath(outerPath, Region.Op.DIFFERENCE);

            int cLeft = color[0];
            int cTop = color[1];
            int cRight = color[2];
            int cBottom = color[3];

            float left = innerRect.left;
            float right = innerRect.right;
            float top = innerRect.top;
            float bottom = innerRect.bottom;

            if (border.left > 0) {
                // Left quad: bounds top-left, top-left joint, bottom-left joint, bounds
                // bottom-left.
                drawQuad(canvas, cLeft, left, top, topLeftJoint.x, topLeftJoint.y, bottomLeftJoint.x, bottomLeftJoint.y, left, bottom);
            }
            if (border.top > 0) {
                drawQuad(canvas, cTop, left, top, topLeftJoint.x, topLeftJoint.y, topRightJoint.x, topRightJoint.y, right, top);
            }
            if (border.right > 0) {
                drawQuad(canvas, cRight, right, top, topRightJoint.x, topRightJoint.y, bottomRightJoint.x, bottomRightJoint.y, right, bottom);
            }
            if (border.bottom > 0) {
                drawQuad(canvas, cBottom, left, bottom, bottomLeftJoint.x, bottomLeftJoint.y, bottomRightJoint.x, bottomRightJoint.y, right, bottom);
            }
        }

        canvas.restore();
    }

    /**
     * The inset rectangle's corner radii are the corner radius minus the adjacent side width,
     * floored at zero: radius 12 with a left width of 4 and a top width of 2 gives 8 by 10. The
     * full-bounds path keeps the radius unchanged.
     */
    private void computeRoundedClip(RectF bounds, RectF border, int[] borderRadius) {
        if (outerPath == null) {
            outerPath = new Path();
        }

        if (innerPath == null) {
            innerPath = new Path();
        }

        if (outerRect == null) {
            outerRect = new RectF();
        }

        if (innerRect == null) {
            innerRect = new RectF();
        }

        outerPath.reset();
        innerPath.reset();
        outerRect.set(bounds);
        innerRect.set(bounds);

        outerRect.top += border.top;
        outerRect.bottom -= border.bottom;
        outerRect.left += border.left;
        outerRect.right -= border.right;

        // Indices follow the radii order top-left, top-right, bottom-right, bottom-left, so
        // bottom-left is index 3.
        float tl = borderRadius[0];
        float tr = borderRadius[1];
        float bl = borderRadius[3];
        float br = borderRadius[2];

        float tl_x = Math.max(tl - border.left, 0);
        float tl_y = Math.max(tl - border.top, 0);
        float tr_x = Math.max(tr - border.right, 0);
        float tr_y = Math.max(tr - border.top, 0);
        float br_x = Math.max(br - border.right, 0);
        float br_y = Math.max(br - border.bottom, 0);
        float bl_x = Math.max(bl - border.left, 0);
        float bl_y = Math.max(bl - border.bottom, 0);

        outerPath.addRoundRect(
            outerRect,
            new float[] { tl_x, tl_y, tr_x, tr_y, br_x, br_y, bl_x, bl_y },
            Path.Direction.CW);
        innerPath.addRoundRect(
            innerRect,
            new float[] { tl, tl, tr, tr, br, br, bl, bl },
            Path.Direction.CW);

        // top-left joint
        if (topLeftJoint == null) {
            topLeftJoint = new PointF();
        }
        // Defaults to the inset corner, which is kept if the intersection below yields NaN.
        topLeftJoint.x = outerRect.left;
        topLeftJoint.y = outerRect.top;
        // Intersects the line from the bounds corner through the inset corner with that corner's
        // ellipse, whose bounding box is twice its radii.
        computeEllipseIntersection(
            outerRect.left,
            outerRect.top,
            outerRect.left + tl_x * 2,
            outerRect.top + tl_y * 2,
            innerRect.left,
            innerRect.top,
            outerRect.left,
            outerRect.top,
            topLeftJoint);

        // bottom-left joint
        if (bottomLeftJoint == null) {
            bottomLeftJoint = new PointF();
        }
        bottomLeftJoint.x = outerRect.left;
        bottomLeftJoint.y = outerRect.bottom;
        computeEllipseIntersection(
            outerRect.left,
            outerRect.bottom - bl_y * 2,
            outerRect.left + bl_x * 2,
            outerRect.bottom,
            innerRect.left,
            innerRect.bottom,
            outerRect.left,
            outerRect.bottom,
            bottomLeftJoint);

        // top-right joint
        if (topRightJoint == null) {
            topRightJoint = new PointF();
        }
        topRightJoint.x = outerRect.right;
        topRightJoint.y = outerRect.top;
        computeEllipseIntersection(
            outerRect.right - tr_x * 2,
            outerRect.top,
            outerRect.right,
            outerRect.top + tr_y * 2,
            innerRect.right,
            innerRect.top,
            outerRect.right,
            outerRect.top,
            topRightJoint);

        // bottom-right joint
        if (bottomRightJoint == null) {
            bottomRightJoint = new PointF();
        }
        bottomRightJoint.x = outerRect.right;
        bottomRightJoint.y = outerRect.bottom;
        computeEllipseIntersection(
            outerRect.right - br_x * 2,
            outerRect.bottom - br_y * 2,
            outerRect.right,
            outerRect.bottom,
            innerRect.right,
            innerRect.bottom,
            outerRect.right,
            outerRect.bottom,
            bottomRightJoint);
    }

    /**
     * Intersects the ellipse with bounding box (x11,y11)-(x12,y12) and the line through (x21,y21)
     * and (x22,y22). Coordinates are shifted to the ellipse center, the line is written as y = k·x
     * + b, and substituting it into x²/rx² + y²/ry² = 1 gives q·x² + 2rx²bk·x + rx²(b² - ry²) = 0.
     * The root with the minus sign is taken. If the result is NaN, e.g. when sqrt gets a negative
     * value because the line misses the ellipse, point is left unchanged.
     */
    private void computeEllipseIntersection(
        double x11,
        double y11,
        double x12,
        double y12,
        double x21,
        double y21,
        double x22,
        double y22,
        PointF point) {
        double ox = (x11 + x12) / 2;
        double oy = (y11 + y12) / 2;
        double tx = x21 - ox;
        double ty = y21 - oy;
        double rx = Math.abs(x12 - x11) / 2;
        double ry = Math.abs(y12 - y11) / 2;
        // The offsets cancel, so this is (y22 - y21)/(x22 - x21).
        double k = (y22 - oy - ty) / (x22 - ox - tx);
        double b = ty - tx * k;
        double q = ry * ry + rx * rx * k * k;
        double rt = -(rx * rx * (b * b - ry * ry)) / q + Math.pow(rx * 2 * rx * b * k / (2 * q), 2);
        double t = -(rx * 2 * rx * b * k) / (2 * q) - Math.sqrt(rt);
        double x = t + ox;
        double y = k * t + b + oy;
        if (!Double.isNaN(x) && !Double.isNaN(y)) {
            point.x = (float) x;
            point.y = (float) y;
        }
    }

    /**
     * Returns the color shared by every side with positive width, or Color.TRANSPARENT if those
     * colors differ. A zero-width side adds -1 to the AND and 0 to the OR, so it has no effect.
     * With no positive side the fold ends at -1 and 0, which differ.
     */
    private int blendBorderColor(int l, int t, int r, int b, int cl, int ct, int cr, int cb) {
        int color = allBits;
        color = color & (l > 0 ? cl : allBits);
        color = color & (t > 0 ? ct : allBits);
        color = color & (r > 0 ? cr : allBits);
        color = color & (b > 0 ? cb : allBits);
        int bits = noBits;
        bits = bits | (l > 0 ? cl : noBits);
        bits = bits | (t > 0 ? ct : noBits);
        bits = bits | (r > 0 ? cr : noBits);
        bits = bits | (b > 0 ? cb : noBits);
        return color == bits ? color : Color.TRANSPARENT;
    }

    /**
     * This filter clears no flags and sets anti-aliasing and bitmap filtering; prepareCanvas
     * installs it.
     */
    public static final PaintFlagsDrawFilter sAntiAliasFlags = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
}
