/*
 * Serves expression calls on a DisplayNode. Property reads such as top, width, center, index or
 * visibleCount come from the node's flex LayoutResult. Method calls such as setTop, offset, align,
 * beside or convertPoint read or rewrite that same LayoutResult in place. invoke routes on isField
 * alone. Setter-style methods return the node itself so calls can be chained, while convertPoint
 * returns a PointF. Alignment and point conversion share getAbsolutePosition, which sums
 * parent-relative positions up a node's ancestor chain; align and beside also use
 * findCommonAncestor so both nodes are measured in one frame.
 */
package com.lorrezo.android.mist.core.expression.function;

import android.graphics.PointF;
import android.text.TextUtils;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionListNode;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.ExpressionUtils;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.FlexDimension;
import com.lorrezo.android.mist.flex.node.LayoutResult;
import com.lorrezo.android.mist.util.FlexParseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Executor for instance method call of distinct node instance.
 *
 */
public class DisplayNodeFunctionExecutor extends FunctionExecutor {

    /**
     * MODE_ALIGN lines up matching edges or centers of the two nodes. MODE_BESIDE places the
     * source just outside the relative node's edge, or for center puts the source's top-left
     * corner on the relative node's center.
     */
    private static final int MODE_ALIGN = 0;
    private static final int MODE_BESIDE = 1;

    /**
     * Edge codes produced by parseAlignMode and consumed by applyAlignment; ALIGN_LEFT is also the
     * fallback for empty or unknown text.
     */
    private static final int ALIGN_LEFT = 0;
    private static final int ALIGN_TOP = 1;
    private static final int ALIGN_RIGHT = 2;
    private static final int ALIGN_BOTTOM = 3;
    private static final int ALIGN_CENTER = 4;


    @Override
    public Value invoke(ExpressionContext context, Object target, String funcName, boolean isField, ExpressionListNode expressions) {
        // Both branches assume target is a DisplayNode, and neither falls back to the reflective
        // lookup in FunctionExecutor.
        if (isField) {
            return getNodeProperty((DisplayNode) target, funcName);
        } else {
            return invokeLayoutMethod(context, (DisplayNode)target, funcName, expressions);
        }
    }


    /**
     * Returns curValue unchanged for a null Value or a null payload, so setTop(null) keeps the
     * current top. A Number is taken as is. Anything else is turned into a string and parsed by
     * FlexParseUtil.parseDimension, with the current value as the default dimension's value.
     */
    private float resolveFloat(Value obj, float curValue) {
        if (obj == null || obj.value == null) {
            return curValue;
        }

        float retValue;
        if (obj.value instanceof Number) {
            retValue = ((Number)obj.value).floatValue();
        } else {
            FlexDimension flexDimension = FlexParseUtil.parseDimension(
                    String.valueOf(obj.value), new FlexDimension(curValue, 1));
            retValue = flexDimension.value;
        }
        return retValue;
    }

    /**
     * DisplayNode的layout相关运行方法的调用映射,仅支持distinct node，如app.find('xxxx').setTop(10)等
     */
    private Value invokeLayoutMethod(ExpressionContext context, DisplayNode node, String funcName, ExpressionListNode expressions) {
        // Without at least one argument no layout change happens, and Value.VOID is returned
        // instead of the node.
        if (expressions == null || expressions.getExpressionList() == null) {
            return Value.VOID;
        }

        if (expressions.getExpressionList().size()<1) {
            return Value.VOID;
        }

        // The LayoutResult is mutated directly, so changes show up in later property reads through
        // getNodeProperty.
        LayoutResult layoutResult = node.getFlexNode().getLayoutResult();

        // The first argument is computed once here and reused by every branch; offset, align,
        // beside and convertPoint compute their second argument separately.
        Value obj = expressions.getExpressionList().get(0).compute(context);

        Value target;
        switch (funcName) {
            case "setTop":
                float top = resolveFloat(obj, layoutResult.getTop());
                layoutResult.setTop(top);
                break;
            case "setLeft":
                float left = resolveFloat(obj, layoutResult.getLeft());
                layoutResult.setLeft(left);
                break;
            case "setRight":
                float right = resolveFloat(obj, layoutResult.getRight());
                layoutResult.setRight(right);
                break;
            case "setBottom":
                float bottom = resolveFloat(obj, layoutResult.getBottom());
                layoutResult.setBottom(bottom);
                break;
            case "setWidth":
                // Width and height live in size[0] and size[1] and are written directly, unlike
                // the edge setters.
                float width = resolveFloat(obj, layoutResult.size[0]);
                layoutResult.size[0] = width;
                break;
            case "setHeight":
                float height = resolveFloat(obj, layoutResult.size[1]);
                layoutResult.size[1] = height;
                break;
            case "setVisible":
                // ExpressionUtils.booleanValue decides the truthiness of whatever the first
                // argument computed to.
                boolean visible = ExpressionUtils.booleanValue(obj);
                layoutResult.visible = visible;
                break;
            case "offset":
            {
                if (expressions.getExpressionList().size()<2) {     //检查参数数量
                    return Value.VOID;
                }

                // offset moves position by a delta: offset(5, -3) on a node at (10, 10) leaves it
                // at (15, 7). A null argument counts as 0.
                float offsetX = resolveFloat(obj,0);

                Value object = expressions.getExpressionList().get(1).compute(context);
                float offsetY = resolveFloat(object,0);

                layoutResult.position[0] += offsetX;
                layoutResult.position[1] += offsetY;
                break;
            }
            case "align":
                // align and beside act only when the first argument is a DisplayNode and a second
                // argument names the edge. Otherwise the call changes nothing and still returns
                // the node.
                if (expressions.getExpressionList().size()>1 && obj!= null && obj.value instanceof DisplayNode){
                    Value alignModeValue = expressions.getExpressionList().get(1).compute(context);
                    applyAlignment(node, (DisplayNode) obj.value, MODE_ALIGN, parseAlignMode((String) alignModeValue.value));
                }
                break;
            case "beside":
                if (expressions.getExpressionList().size()>1 && obj!= null && obj.value instanceof DisplayNode){
                    Value alignModeValue = expressions.getExpressionList().get(1).compute(context);
                    applyAlignment(node, (DisplayNode) obj.value, MODE_BESIDE, parseAlignMode((String) alignModeValue.value));
                }
                break;
            case "convertPoint":
                // convertPoint(target, point) maps a point in this node's frame into target's
                // frame. With source absolute (10, 20), point (5, 5) and target absolute (30, 10),
                // the result is (-15, 15). A missing or non-PointF second argument means the
                // origin (0, 0).
                DisplayNode targetNode = obj!=null? (DisplayNode) obj.value : null;
                PointF absolutePoint = null;
                if (expressions.getExpressionList().size()>1 && (target = expressions.getExpressionList().get(1).compute(context))!= null && target.value instanceof PointF){
                    absolutePoint = (PointF) target.value;
                }
                // Passing null as superNode sums positions all the way up to the root.
                float[] sourcePoint = getAbsolutePosition(node, null);
                if (absolutePoint == null) {
                    absolutePoint = new PointF(0, 0);
                }
                // With no target node the point is converted to the root's frame: the source's
                // absolute position plus the point.
                if (targetNode == null) {
                    return new Value(new PointF(sourcePoint[0] + absolutePoint.x, sourcePoint[1] + absolutePoint.y));
                }
                float[] targetPoint = getAbsolutePosition(targetNode, null);
                float x = sourcePoint[0] + absolutePoint.x - targetPoint[0];
                float y = sourcePoint[1] + absolutePoint.y - targetPoint[1];
                return new Value(new PointF(x, y));
            default://返回当前调用对象，不影响chain的后续方法执行
                break;
        }

        //用户直接访问DisplayNode方法时，返回DisplayNode对象
        return new Value(node);
    }


    /**
     * Unknown property names yield Value.NULL. index is the node's position in its parent's sub
     * node list, so it requires a parent.
     */
    private Value getNodeProperty(DisplayNode displayNode, String funcName) {
        Value obj = Value.NULL;

        switch (funcName) {
            case "parent":
                obj = new Value(displayNode.getParentNode());
                break;
            case "children":
                obj = new Value(displayNode.getSubNodes());
                break;
            case "top":
                obj = new Value(displayNode.getFlexNode().getLayoutResult().getTop());
                break;
            case "left":
                obj = new Value(displayNode.getFlexNode().getLayoutResult().getLeft());
                break;
            case "right":
                obj = new Value(displayNode.getFlexNode().getLayoutResult().getRight());
                break;
            case "bottom":
                obj = new Value(displayNode.getFlexNode().getLayoutResult().getBottom());
                break;
            case "center":
                LayoutResult resultc = displayNode.getFlexNode().getLayoutResult();
                // center is position plus half the size: position (10, 20) with size (100, 40)
                // gives (60, 40).
                obj = new Value(new PointF(resultc.position[0] + resultc.size[0] / 2, resultc.position[1] + resultc.size[1] / 2));
                break;
            case "position":
                LayoutResult resultp = displayNode.getFlexNode().getLayoutResult();
                obj = new Value(new PointF(resultp.position[0], resultp.position[1]));
                break;
            case "width":
                obj = new Value(displayNode.getFlexNode().getLayoutResult().size[0]);
                break;
            case "height":
                obj = new Value(displayNode.getFlexNode().getLayoutResult().size[1]);
                break;
            case "lines":
                obj = new Value(displayNode.getFlexNode().getLayoutResult().lines);
                break;
            case "line":
                obj = new Value(displayNode.getFlexNode().getLayoutResult().line);
                break;
            case "index":
                obj = new Value(displayNode.getParentNode().getSubNodes().indexOf(displayNode));
                break;
            case "visible":
                obj = new Value(displayNode.getFlexNode().getLayoutResult().visible);
                break;
            case "visibleCount":
                // visibleCount counts direct sub nodes whose LayoutResult is visible; a null or
                // empty sub node list gives 0.
                int result = 0;
                List<DisplayNode> subNodes = displayNode.getSubNodes();
                if (subNodes == null || subNodes.isEmpty()) {
                    obj = new Value(0);
                } else {
                    for (DisplayNode sd : subNodes) {
                        result += sd.getFlexNode().getLayoutResult().visible ? 1 : 0;
                    }
                    obj = new Value(result);
                }
                break;
        }

        return obj;
    }

    /**
     * Matching ignores case, so "Center" and "CENTER" both give ALIGN_CENTER; null, empty or
     * unknown text gives ALIGN_LEFT.
     */
    private int parseAlignMode(String align) {
        if (TextUtils.isEmpty(align)) {
            return ALIGN_LEFT;
        }
        switch (align.toLowerCase()) {
            case "top": return ALIGN_TOP;
            case "left": return ALIGN_LEFT;
            case "right": return ALIGN_RIGHT;
            case "bottom": return ALIGN_BOTTOM;
            case "center": return ALIGN_CENTER;
            default: return ALIGN_LEFT;
        }
    }

    /**
     * Both nodes' offsets are measured from their common ancestor, and only the source's
     * parent-relative position is shifted. Because the source's parent stays put, adding deltaX or
     * deltaY moves the source by the same amount in the ancestor's frame. Nodes without a common
     * ancestor, or the same node passed twice, are left alone.
     */
    private void applyAlignment(DisplayNode source, DisplayNode relative, int mode, int align) {
        DisplayNode parent = findCommonAncestor(relative, source);
        if (parent == null) {
            return;
        }
        float[] sourceRoute = getAbsolutePosition(source, parent);
        float[] relativeRoute = getAbsolutePosition(relative, parent);
        float deltaX = relativeRoute[0] - sourceRoute[0];
        float deltaY = relativeRoute[1] - sourceRoute[1];
        LayoutResult sourceLayout = source.getFlexNode().getLayoutResult();
        LayoutResult relativeLayout = relative.getFlexNode().getLayoutResult();
        switch (align) {
            case ALIGN_LEFT:
                if (mode == MODE_ALIGN) {
                    sourceLayout.position[0] += deltaX;
                } else {
                    sourceLayout.position[0] += (deltaX - sourceLayout.size[0]);
                }
                break;
            case ALIGN_RIGHT:
                // Take a source at x 0 with width 40 and a relative node at x 100 with width 50,
                // so deltaX is 100. For right, align adds 110 so both right edges sit at 150.
                // beside adds 150 so the source's left edge touches the relative node's right
                // edge.
                if (mode == MODE_ALIGN) {
                    sourceLayout.position[0] += (deltaX + relativeLayout.size[0] - sourceLayout.size[0]);
                } else {
                    sourceLayout.position[0] += (deltaX + relativeLayout.size[0]);
                }
                break;
            case ALIGN_TOP:
                if (mode == MODE_ALIGN) {
                    sourceLayout.position[1] += deltaY;
                } else {
                    sourceLayout.position[1] += (deltaY - sourceLayout.size[1]);
                }
                break;
            case ALIGN_BOTTOM:
                if (mode == MODE_ALIGN) {
                    sourceLayout.position[1] += (deltaY + relativeLayout.size[1] - sourceLayout.size[1]);
                } else {
                    sourceLayout.position[1] += (deltaY + relativeLayout.size[1]);
                }
                break;
            case ALIGN_CENTER:
                if (mode == MODE_ALIGN) {
                    // Moves the source so its center lies on the relative node's center.
                    sourceLayout.position[0] += (deltaX + relativeLayout.size[0] / 2 - sourceLayout.size[0] / 2);
                    sourceLayout.position[1] += (deltaY + relativeLayout.size[1] / 2 - sourceLayout.size[1] / 2);
                } else {
                    sourceLayout.position[0] += (deltaX + relativeLayout.size[0] / 2);
                    sourceLayout.position[1] += (deltaY + relativeLayout.size[1] / 2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Collects one's ancestor chain including one itself, then walks another upward and returns
     * the first node found in that chain. A node that is an ancestor of the other is therefore
     * itself the result. Identical or null inputs return null.
     */
    private DisplayNode findCommonAncestor(DisplayNode one, DisplayNode another) {
        if (one == another) {
            return null;
        }
        if (one == null || another == null) {
            return null;
        }
        List<DisplayNode> lineage = new ArrayList<>();
        while (one != null) {
            lineage.add(one);
            one = one.getParentNode();
        }
        while (another != null) {
            for (DisplayNode displayNode : lineage) {
                if (another == displayNode) {
                    return displayNode;
                }
            }
            another = another.getParentNode();
        }
        return null;
    }

    /**
     * Adds up parent-relative positions from node upward and stops once the next parent is
     * superNode, so superNode's own position is excluded. With a null or unrelated superNode the
     * sum runs to the root.
     */
    private float[] getAbsolutePosition(DisplayNode node, DisplayNode superNode) {
        float[] result = new float[] { 0, 0 };
        while (node != null) {
            LayoutResult nodeLayout = node.getFlexNode().getLayoutResult();
            result[0] += nodeLayout.position[0];
            result[1] += nodeLayout.position[1];
            node = node.getParentNode();
            if (node == superNode) {
                break;  //到了目标节点即出while循环
            }
        }
        return result;
    }
}
