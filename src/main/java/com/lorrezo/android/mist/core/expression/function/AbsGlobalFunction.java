/*
 * Base class for global functions. invoke takes the argument list out of the ExpressionListNode,
 * or passes null when there is none, and wraps whatever compute returns in a new Value. Subclasses
 * override compute or invoke; compute here returns null.
 */
package com.lorrezo.android.mist.core.expression.function;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionListNode;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.Value;

import java.util.List;

/**
 * 全局方法的抽象父类
 */
public class AbsGlobalFunction implements Function<Object> {

    @Override
    public Value invoke(ExpressionContext ctx, Object obj,ExpressionListNode expListNode) {
        return new Value(compute(ctx, obj, expListNode != null ? expListNode.getExpressionList() : null));
    }

    /**
     * 真正的执行逻辑方法
     * @param ctx 表达式上下文对象
     * @param args 参数列表
     * @return 执行该方法之后的结果
     */
    public  Object compute(ExpressionContext ctx, Object  obj,List<ExpressionNode> args){
        return null;
    }
}
