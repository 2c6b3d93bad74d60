/*
 * Lets template expressions read and change an Android View's geometry, transform, colours and
 * scroll offset. invoke sends reads to readProperty and calls to applyProperty. Both take the
 * display density from the item of the ItemController held as the context's default target, so
 * template units are multiplied by it on write and divided by it on read. Edge positions come from
 * MistContainerView.LayoutParams when the view has them, otherwise from margins. Names that
 * neither method handles go to the base FunctionExecutor with the same read flag.
 */
package com.lorrezo.android.mist.core.expression.function;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.SpannedString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionListNode;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.core.expression.vistible.ColorApi;
import com.lorrezo.android.mist.flex.ItemController;
import com.lorrezo.android.mist.flex.MistItem;
import com.lorrezo.android.mist.flex.node.container.MistContainerView;
import com.lorrezo.android.mist.flex.node.text.MutableForegroundColorSpan;
import com.lorrezo.android.mist.util.FlexParseUtil;

public class ViewFunctionExecutor extends FunctionExecutor {


    /**
     * Shared fallback of 0,0 for setPivot and setTranslation when the argument is not a PointF.
     * The code here only reads its fields.
     */
    public static final PointF ZERO_POINT = new PointF();

    @Override
    @SuppressWarnings("ConstantConditions")
    public Value invoke(ExpressionContext expressionContext, Object target, String name, boolean read, ExpressionListNode argumentListNode) {
        // The cast relies on the target being a View, which the factory checks before returning
        // this executor.
        View nativeView = (View) target;
        if (read) {
            return readProperty(expressionContext, nativeView, name);
        } else {

            return applyProperty(expressionContext, nativeView, name, argumentListNode);
        }
    }

    /**
     * Evaluates only the first argument expression and stores the result in valueHolder[0]. Later
     * arguments are never evaluated. It returns false when the list is missing or empty, or when
     * the result is null or wraps null. Each setter then breaks out without changing the view.
     */
    private boolean fetchFirstArgument(ExpressionContext expressionContext, ExpressionListNode argumentListNode, Value[] valueHolder) {
        boolean hasArg = true;
        if (argumentListNode == null || argumentListNode.getExpressionList() == null || argumentListNode.getExpressionList().isEmpty()) {
            hasArg = false;
        } else {
            ExpressionNode argNode = argumentListNode.getExpressionList().get(0);
            Value arg = argNode.compute(expressionContext);
            if (null == arg || null == arg.value) {
                hasArg = false;
            } else {
                valueHolder[0] = arg;
            }
        }
        return hasArg;
    }

    private Value applyProperty(ExpressionContext expressionContext, View nativeView, String name, ExpressionListNode argumentListNode) {
        // Precondition: the default target must be an ItemController, because its item supplies
        // the density. Any other type throws ClassCastException, and a null target throws
        // NullPointerException.
        MistItem mistItem = ((ItemController) expressionContext.getDefaultTarget()).getMistItem();
        // Unless a case replaces it, the call evaluates to the view itself, including when the
        // argument is missing.
        Value result = new Value(nativeView);
        float scale = mistItem.getMistContext().getDisplayInfo().getDensity();
        // The width and height cases dereference these params, so the view must already have
        // layout params.
        ViewGroup.LayoutParams layoutParams = nativeView.getLayoutParams();
        switch (name) {
            case "setWidth": {
                Value[] valueHolder = new Value[1];
                if (!fetchFirstArgument(expressionContext, argumentListNode, valueHolder)) {
                    break;
                }
                Value arg = valueHolder[0];
                // A non-numeric argument keeps the current width, so only the container's right
                // edge is re-derived from it. Example: at density 2, setWidth(50) gives d = 100;
                // with left = 20, the container params get right = 120 and width = 100.
                float d = layoutParams.width;
                if (arg.value instanceof Number) {
                    d = ((Number) (arg.value)).floatValue() * scale;
                }
                // Container params store explicit edges, so the right edge is moved to match the
                // new width while left stays fixed.
                if (layoutParams instanceof MistContainerView.LayoutParams) {
                    MistContainerView.LayoutParams containerLayoutParams = (MistContainerView.LayoutParams) layoutParams;
                    containerLayoutParams.right = containerLayoutParams.left + Math.round(d);
                }
                layoutParams.width = Math.round(d);
                nativeView.requestLayout();
                break;
            }
            case "setHeight": {
                Value[] valueHolder = new Value[1];
                if (!fetchFirstArgument(expressionContext, argumentListNode, valueHolder)) {
                    break;
                }
                Value arg = valueHolder[0];
                // Same steps as setWidth on the vertical axis: bottom becomes top + round(d).
                float d = layoutParams.height;
                if (arg.value instanceof Number) {
                    d = ((Number) (arg.value)).floatValue() * scale;
                }
                if (layoutParams instanceof MistContainerView.LayoutParams) {
                    MistContainerView.LayoutParams containerLayoutParams = (MistContainerView.LayoutParams) layoutParams;
                    containerLayoutParams.bottom = containerLayoutParams.top + Math.round(d);
                }
                layoutParams.height = Math.round(d);
                nativeView.requestLayout();
                break;
            }
            case "setLeft": {
                Value[] valueHolder = new Value[1];
                if (!fetchFirstArgument(expressionContext, argumentListNode, valueHolder)) {
                    break;
                }
                Value arg = valueHolder[0];
                // A non-numeric argument moves the edge to 0 rather than leaving it where it is.
                float d = 0;
                if (arg.value instanceof Number) {
                    d = ((Number) (arg.value)).floatValue() * scale;
                }
                if (layoutParams instanceof MistContainerView.LayoutParams) {
                    MistContainerView.LayoutParams containerLayoutParams = (MistContainerView.LayoutParams) layoutParams;
                    // width() is read before left is overwritten, so the view moves without
                    // resizing. With width() 50, setLeft(20) at density 2 gives left 40 and right
                    // 90.
                    int width = containerLayoutParams.width();
                    containerLayoutParams.left = Math.round(d);
                    containerLayoutParams.right = Math.round(width + d);
                } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginLayoutParams.leftMargin = Math.round(d);
                }
                nativeView.requestLayout();
                break;
            }
            case "setTop": {
                Value[] valueHolder = new Value[1];
                if (!fetchFirstArgument(expressionContext, argumentListNode, valueHolder)) {
                    break;
                }
                Value arg = valueHolder[0];
                float d = 0;
                if (arg.value instanceof Number) {
                    d = ((Number) (arg.value)).floatValue() * scale;
                }
                if (layoutParams instanceof MistContainerView.LayoutParams) {
                    MistContainerView.LayoutParams containerLayoutParams = (MistContainerView.LayoutParams) layoutParams;
                    // Same move-without-resize as setLeft, using height() on the vertical axis.
                    int h = containerLayoutParams.height();
                    containerLayoutParams.top = Math.round(d);
                    containerLayoutParams.bottom = Math.round(h + d);
                } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginLayoutParams.topMargin = Math.round(d);
                }
                nativeView.requestLayout();
                break;
            }
            case "setRight": {
                Value[] valueHolder = new Value[1];
                if (!fetchFirstArgument(expressionContext, argumentListNode, valueHolder)) {
                    break;
                }
                Value arg = valueHolder[0];
                float d = 0;
                if (arg.value instanceof Number) {
                    d = ((Number) (arg.value)).floatValue() * scale;
                }
                if (layoutParams instanceof MistContainerView.LayoutParams) {
                    MistContainerView.LayoutParams containerLayoutParams = (MistContainerView.LayoutParams) layoutParams;
                    // Here the right edge is placed at d and left follows it. With width() 50,
                    // setRight(100) at density 2 gives right 200 and left 150.
                    int width = containerLayoutParams.width();
                    containerLayoutParams.right = Math.round(d);
                    containerLayoutParams.left = Math.round(d - width);
                } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginLayoutParams.rightMargin = Math.round(d);
                }
                nativeView.requestLayout();
                break;
            }
            case "setBottom": {
                Value[] valueHolder = new Value[1];
                if (!fetchFirstArgument(expressionContext, argumentListNode, valueHolder)) {
                    break;
                }
                Value arg = valueHolder[0];
                float d = 0;
                if (arg.value instanceof Number) {
                    d = ((Number) (arg.value)).floatValue() * scale;
                }
                if (layoutParams instanceof MistContainerView.LayoutParams) {
                    MistContainerView.LayoutParams containerLayoutParams = (MistContainerView.LayoutParams) layoutParams;
                    // Mirror of setRight on the vertical axis: bottom goes to d and top to d minus
                    // height().
                    int h = containerLayoutParams.height();
                    containerLayoutParams.bottom = Math.round(d);
                    containerLayoutParams.top = Math.round(d - h);
                } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginLayoutParams.bottomMargin = Math.round(d);
                }
                nativeView.requestLayout();
                break;
            }
            case "setAlpha": {
                Value[] valueHolder = new Value[1];
                if (!fetchFirstArgument(expressionContext, argumentListNode, valueHolder)) {
                    break;
                }
                Value arg = valueHolder[0];
                // Alpha is used without density scaling. A non-numeric argument sets 0, which
                // makes the view fully transparent.
                float d = 0;
                if (arg.value instanceof Number) {
                    d = ((Number) (arg.value)).floatValue();
                }
                nativeView.setAlpha(d);
                break;
            }
            case "setPivot": {
                Value[] valueHolder = new Value[1];
                if (!fetchFirstArgument(expressionContext, argumentListNode, valueHolder)) {
                    break;
                }
                Value arg = valueHolder[0];
                // The pivot is given in template units and scaled to pixels. A non-PointF argument
                // resets it to 0,0 through ZERO_POINT.
                PointF pivot = ZERO_POINT;
                if (arg.value instanceof PointF) {
                    pivot = (PointF) arg.value;
                }
                nativeView.setPivotX(pivot.x * scale);
                nativeView.setPivotY(pivot.y * scale);
                break;
            }
            case "setTranslation": {
                Value[] valueHolder = new Value[1];
                if (!fetchFirstArgument(expressionContext, argumentListNode, valueHolder)) {
                    break;
                }
                Value arg = valueHolder[0];
                // Works like setPivot: a PointF in template units is multiplied by density, and
                // any other type gives 0,0.
                PointF translation = ZERO_POINT;
                if (arg.value instanceof PointF) {
                    translation = (PointF) arg.value;
                }
                nativeView.setTranslationX(translation.x * scale);
                nativeView.setTranslationY(translation.y * scale);
                break;
            }
            case "setScale": {
                Value[] valueHolder = new Value[1];
                if (!fetchFirstArgument(expressionContext, argumentListNode, valueHolder)) {
                    break;
                }
                Value arg = valueHolder[0];
                // Scale factors are unitless, so density is not applied. A PointF sets each axis
                // separately, a number sets both axes, and any other type leaves the scale as it
                // is.
                if (arg.value instanceof PointF) {
                    PointF pointF = (PointF) arg.value;
                    nativeView.setScaleX(pointF.x);
                    nativeView.setScaleY(pointF.y);
                } else if (arg.value instanceof Number) {
                    float scaleValue = ((Number) arg.value).floatValue();
                    nativeView.setScaleX(scaleValue);
                    nativeView.setScaleY(scaleValue);
                }
                break;
            }
            case "setRotation": {
                Value[] valueHolder = new Value[1];
                if (!fetchFirstArgument(expressionContext, argumentListNode, valueHolder)) {
                    break;
                }
                Value arg = valueHolder[0];
                // Rotation is passed through unscaled, in the View's degrees. A non-numeric
                // argument resets it to 0.
                float d = 0;
                if (arg.value instanceof Number) {
                    d = ((Number) (arg.value)).floatValue();
                }
                nativeView.setRotation(d);
                break;
            }
            case "getPositionOnScreen": {

                // Takes no argument. The on-screen pixel position is divided by density, so a view
                // at 300,600 px at density 3 yields 100,200.
                int[] position = new int[2];
                nativeView.getLocationOnScreen(position);
                result = new Value(new PointF(position[0] / scale, position[1] / scale));
                break;
            }
            case "setBackgroundColor": {
                Value[] valueHolder = new Value[1];
                if (!fetchFirstArgument(expressionContext, argumentListNode, valueHolder)) {
                    break;
                }
                Value arg = valueHolder[0];
                // A colour may be a number used as a packed int, a string parsed by
                // FlexParseUtil.getHtmlColor, or a ColorApi.MistColor. If no branch sets color,
                // the background is left untouched.
                Integer color = null;
                if (arg.value instanceof Number) {
                    color = ((Number) (arg.value)).intValue();
                } else if (arg.value instanceof String) {
                    color = FlexParseUtil.getHtmlColor((String) (arg.value));
                } else if (arg.value instanceof ColorApi.MistColor) {
                    color = ((ColorApi.MistColor) arg.value).value();
                }
                if (color != null) {
                    nativeView.setBackgroundColor(color);
                }
                break;
            }
            case "setTextColor": {
                // Non-text views ignore this call and return themselves without evaluating the
                // argument.
                if (!(nativeView instanceof TextView)) {
                    break;
                }
                Value[] valueHolder = new Value[1];
                if (!fetchFirstArgument(expressionContext, argumentListNode, valueHolder)) {
                    break;
                }
                Value arg = valueHolder[0];
                Integer color = null;
                if (arg.value instanceof Number) {
                    color = ((Number) (arg.value)).intValue();
                } else if (arg.value instanceof String) {
                    color = FlexParseUtil.getHtmlColor((String) (arg.value));
                } else if (arg.value instanceof ColorApi.MistColor) {
                    color = ((ColorApi.MistColor) arg.value).value();
                }
                if (color == null) {
                    break;
                }
                TextView textView = (TextView) nativeView;
                textView.setTextColor(color);
                // Spans in the text can carry their own colour, so each MutableForegroundColorSpan
                // in a SpannedString is given the new colour as well. Texts of other CharSequence
                // types are not scanned.
                CharSequence text = textView.getText();
                if (text instanceof SpannedString) {
                    Object[] spans = ((SpannedString) text).getSpans(0, text.length(), Object.class);
                    for (Object span : spans) {
                        if (span instanceof MutableForegroundColorSpan) {
                            ((MutableForegroundColorSpan) (span)).setMutableColor(color);
                        }
                    }
                }

                break;
            }
            case "setContentOffset": {
                // Views that are neither vertical nor horizontal scroll views hand the call to the
                // base executor, whose value becomes the result.
                if (!(nativeView instanceof ScrollView) && !(nativeView instanceof HorizontalScrollView)) {
                    result = super.invoke(expressionContext, nativeView, name, false, argumentListNode);
                    break;
                }
                Value[] valueHolder = new Value[1];
                if (!fetchFirstArgument(expressionContext, argumentListNode, valueHolder)) {
                    break;
                }
                Value arg = valueHolder[0];
                // The offset is in template units and is rounded to pixels after scaling. A
                // non-PointF argument skips the scroll.
                if (arg != null && arg.value instanceof PointF) {
                    PointF pointF = (PointF) arg.value;
                    nativeView.scrollTo(Math.round(pointF.x * scale), Math.round(pointF.y * scale));
                }
                // Even after scrolling, the base executor still runs with the same arguments, and
                // its value replaces the view as the result.
                result = super.invoke(expressionContext, nativeView, name, false, argumentListNode);
                break;
            }
            default:
                // Unknown call names go to the base executor as calls (read false), with the
                // original arguments.
                result = super.invoke(expressionContext, nativeView, name, false, argumentListNode);
                break;
        }
        return result;
    }


    private Value readProperty(ExpressionContext expressionContext, View nativeView, String name) {
        MistItem mistItem = ((ItemController) expressionContext.getDefaultTarget()).getMistItem();
        float scale = mistItem.getMistContext().getDisplayInfo().getDensity();
        ViewGroup.LayoutParams layoutParams = nativeView.getLayoutParams();
        Value result = null;
        switch (name) {
            case "bounds": {
                // Views with neither container nor margin params report bounds of 0,0,0,0.
                float left = 0, top = 0, right = 0, bottom = 0;
                if (layoutParams instanceof MistContainerView.LayoutParams) {
                    MistContainerView.LayoutParams containerLayoutParams = (MistContainerView.LayoutParams) layoutParams;
                    left = containerLayoutParams.left / scale;
                    top = containerLayoutParams.top / scale;
                    right = containerLayoutParams.right / scale;
                    bottom = containerLayoutParams.bottom / scale;
                } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    left = marginLayoutParams.leftMargin / scale;
                    top = marginLayoutParams.topMargin / scale;
                    // Right and bottom are derived from the margin plus the layout width or
                    // height. Those fields can hold the negative MATCH_PARENT or WRAP_CONTENT
                    // constants, which are used here as they are.
                    right = (marginLayoutParams.leftMargin + marginLayoutParams.width) / scale;
                    bottom = (marginLayoutParams.topMargin + marginLayoutParams.height) / scale;
                }
                result = new Value(new RectF(left, top, right, bottom));
                break;
            }
            case "width": {
                // Reports the layout-params width, not the measured width. For example, 300 px at
                // density 2 reads as 150.
                result = new Value(Float.valueOf(layoutParams.width / scale));
                break;
            }
            case "height": {
                result = new Value(Float.valueOf(layoutParams.height / scale));
                break;
            }
            case "left": {
                // Left comes from the container edge, else from the left margin, else 0, and is
                // then divided by density.
                int l = 0;
                if (layoutParams instanceof MistContainerView.LayoutParams) {
                    MistContainerView.LayoutParams containerLayoutParams = (MistContainerView.LayoutParams) layoutParams;
                    l = containerLayoutParams.left;
                } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    l = marginLayoutParams.leftMargin;
                }
                result = new Value(Float.valueOf(l / scale));
                break;
            }
            case "top": {
                int t = 0;
                if (layoutParams instanceof MistContainerView.LayoutParams) {
                    MistContainerView.LayoutParams containerLayoutParams = (MistContainerView.LayoutParams) layoutParams;
                    t = containerLayoutParams.top;
                } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    t = marginLayoutParams.topMargin;
                }
                result = new Value(Float.valueOf(t / scale));
                break;
            }
            case "right": {
                int r = 0;
                if (layoutParams instanceof MistContainerView.LayoutParams) {
                    MistContainerView.LayoutParams containerLayoutParams = (MistContainerView.LayoutParams) layoutParams;
                    r = containerLayoutParams.right;
                } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    // Margin-based views report their right margin here, the same field setRight
                    // writes, so a set followed by a read returns the value up to pixel rounding.
                    r = marginLayoutParams.rightMargin;
                }
                result = new Value(Float.valueOf(r / scale));
                break;
            }
            case "bottom": {
                int b = 0;
                if (layoutParams instanceof MistContainerView.LayoutParams) {
                    MistContainerView.LayoutParams containerLayoutParams = (MistContainerView.LayoutParams) layoutParams;
                    b = containerLayoutParams.bottom;
                } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    b = marginLayoutParams.bottomMargin;
                }
                result = new Value(Float.valueOf(b / scale));
                break;
            }
            // Alpha, scale and rotation are returned as the View holds them. Translation and pivot
            // are divided by density, so they use the same units that setTranslation and setPivot
            // take.
            case "alpha": {

                result = new Value(Float.valueOf(nativeView.getAlpha()));
                break;
            }
            case "translation": {

                result = new Value(new PointF(nativeView.getTranslationX() / scale,
                        nativeView.getTranslationY() / scale));
                break;
            }
            case "scale": {

                result = new Value(new PointF(nativeView.getScaleX(),
                        nativeView.getScaleY()));
                break;
            }
            case "rotation": {

                result = new Value(Float.valueOf(nativeView.getRotation()));
                break;
            }
            case "pivot": {

                result = new Value(new PointF(nativeView.getPivotX() / scale,
                        nativeView.getPivotY() / scale));
                break;
            }
            default: {
                // Unknown property names are read through the base executor with no arguments.
                result = super.invoke(expressionContext, nativeView, name, true, null);
                break;
            }
        }

        return result;
    }
}
