/*
 * Makes a RectF that scripts can query. Its shared executor answers contains and intersects calls
 * and passes every other access to the base FunctionExecutor with returnVisitor forced to true.
 * Arguments are evaluated through TemplateExpressionUtil, and any unexpected argument shape gives
 * false, not an error.
 */
package com.lorrezo.android.mist.core.expression.vistible;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionListNode;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.ExpressionVisitible;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.core.expression.function.FunctionExecutor;
import com.lorrezo.android.mist.util.TemplateExpressionUtil;

import java.util.List;

public class MistRectF extends RectF implements ExpressionVisitible {

    /**
     * One executor is shared by every instance; it casts the call target to RectF.
     */
    private final static FunctionExecutor VISITOR = new RectFunctionExecutor();

    public MistRectF() {
    }

    public MistRectF(float left, float top, float right, float bottom) {
        super(left, top, right, bottom);
    }

    public MistRectF(RectF r) {
        super(r);
    }

    public MistRectF(Rect r) {
        super(r);
    }

    @Override
    public FunctionExecutor getVisitor() {
        return VISITOR;
    }

    private static class RectFunctionExecutor extends FunctionExecutor {

        @Override
        public Value invoke(ExpressionContext context, Object target, String nameOrStaticName, boolean isStatic,
                            ExpressionListNode params,
                            boolean returnVisitor) {
            if (!isStatic) {
                if ("contains".equals(nameOrStaticName)) {
                    return new Value(checkContains(context, (RectF) target, params));
                }
                if ("intersects".equals(nameOrStaticName)) {
                    return new Value(checkIntersects(context, (RectF) target, params));
                }
            }
            // returnVisitor is forced to true, whatever value the caller passed.
            return super.invoke(context, target, nameOrStaticName, isStatic, params, true);
        }

        /**
         * Two arguments are read as x and y, with a non-number becoming 0. One argument has to be
         * a PointF. Any other count gives false. RectF.contains excludes the right and bottom
         * edges, so (0,0,10,10) does not contain (10,5).
         */
        private boolean checkContains(ExpressionContext context, RectF target, ExpressionListNode params) {
            if (params == null) {
                return false;
            }
            if (params.getExpressionList() == null || params.getExpressionList().isEmpty()) {
                return false;
            }
            List<ExpressionNode> expressionList = params.getExpressionList();
            if (expressionList.size() == 2) {
                Object xVal = TemplateExpressionUtil.computeExpression(expressionList.get(0), context);
                float x = 0;
                if (xVal instanceof Number) {
                    x = ((Number) xVal).floatValue();
                }
                Object yVal = TemplateExpressionUtil.computeExpression(expressionList.get(1), context);
                float y = 0;
                if (yVal instanceof Number) {
                    y = ((Number) yVal).floatValue();
                }
                return target.contains(x, y);
            } else if (expressionList.size() == 1) {
                Object expVal = TemplateExpressionUtil.computeExpression(expressionList.get(0), context);
                if (expVal instanceof PointF) {
                    PointF pointF = (PointF) expVal;
                    return target.contains(pointF.x, pointF.y);
                }
            }
            return false;
        }

        /**
         * Takes exactly one argument, which has to be a RectF. RectF.intersects uses strict
         * comparisons, so (0,0,10,10) and (10,0,20,10), which only share an edge, do not
         * intersect.
         */
        private boolean checkIntersects(ExpressionContext context, RectF target, ExpressionListNode params) {
            if (params == null) {
                return false;
            }
            if (params.getExpressionList() == null || params.getExpressionList().isEmpty()) {
                return false;
            }
            List<ExpressionNode> expressionList = params.getExpressionList();
            if (expressionList.size() == 1) {
                Object expVal = TemplateExpressionUtil.computeExpression(expressionList.get(0), context);
                if (expVal instanceof RectF) {
                    RectF pointF = (RectF) expVal;
                    return target.intersects(pointF.left, pointF.top, pointF.right, pointF.bottom);
                }
            }
            return false;
        }
    }
}
