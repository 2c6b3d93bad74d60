/*
 * Runs a lambda expression on each timer tick and turns its result into the timer's stop decision.
 * The lambda gets the MistTimer as its single parameter. It is evaluated against the stored
 * context after that context is refreshed from the MistItem found under "_mistitem_".
 */
package com.lorrezo.android.mist.core.timer;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionUtils;
import com.lorrezo.android.mist.core.expression.LambdaExpressionNode;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.flex.MistItem;

import java.util.Collections;

public class LambdaTimerTask implements MistTimer.TimerTask {
    MistTimer timer;
    ExpressionContext context;
    LambdaExpressionNode lambda;

    public LambdaTimerTask(ExpressionContext context, LambdaExpressionNode lambda) {
        this.context = context;
        this.lambda = lambda;
    }

    @Override
    public boolean trigger() {

        if (lambda == null || context == null) {

            return true;// 出现异常支持，停止该定时器
        }

        // If setTimer was never called, the lambda is computed without the timer parameter being
        // prepared.
        if (timer != null) {
            // 还原MistTimer对象，在Lambda中可对定时器进行控制
            lambda.prepareParameters(Collections.singletonList((Object) timer));
        }

        // 使用MistItem当前的表达式状态刷新上下文
        ExpressionContext context = this.context;
        Value mistItemValue = context.valueForKey("_mistitem_");
        // The refresh happens only when the key holds an actual MistItem; otherwise the context is
        // used as stored.
        if (mistItemValue != null && mistItemValue.value instanceof MistItem) {
            context.copyState(((MistItem) mistItemValue.value).getExpressionContext());
        }


        Value value = lambda.compute(context);
        // A non-void result is read as a boolean: true stops the timer, and false keeps an
        // interval timer running.
        if (value == Value.VOID) {
            return false;// void结构，不触发定时器停止操作
        }
        return ExpressionUtils.booleanValue(value);
    }

    @Override
    public void setTimer(MistTimer timer) {
        this.timer = timer;
    }
}
