/*
 * Runs expression calls made on animation objects. A "play" call builds Android animators through
 * AnimatorFactory from an AnimatorParameter or an AnimatorParameterGroup, applies an optional
 * duration given in seconds, starts them, and runs completion lambdas when a group's set ends. Any
 * other name is called reflectively on the caller, with every argument passed as a Value. The
 * nested functions build these parameter objects from script arguments: a single parameter from a
 * view and a property name, and a group from a list of parameters.
 */
package com.lorrezo.android.mist.core.expression.function;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.text.TextUtils;
import android.view.View;

import com.lorrezo.android.mist.core.animation.AnimatorFactory;
import com.lorrezo.android.mist.core.animation.AnimatorParameter;
import com.lorrezo.android.mist.core.animation.AnimatorParameterGroup;
import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionListNode;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.LambdaExpressionNode;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.util.KbdLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import p.r.o.x.y.PrivacyApi;

/**
 * Dynamical object animator & function invoke
 */
public class AnimatorFunctionExecutor extends FunctionExecutor {

    @Override
    public Value invoke(ExpressionContext ctx, Object caller, String functionName, boolean hasExp, ExpressionListNode expressionListNode) {

        if("play".equals(functionName)){
            int duration = 0;
            if(expressionListNode.getExpressionList() != null && expressionListNode.getExpressionList().size() > 0){
                Value durationValue = (expressionListNode.getExpressionList().get(0)).compute(ctx);
                if(durationValue != null && durationValue.value instanceof Number){
                    // Converts seconds to milliseconds, so 0.25 becomes 250; zero or a non-number
                    // argument leaves the duration unset.
                    duration = Math.round(((Number) durationValue.value).floatValue() * 1000);
                }
            }

            if(caller instanceof AnimatorParameterGroup){
                AnimatorParameterGroup paramsGroup = (AnimatorParameterGroup)caller;
                // An empty group starts nothing and returns at once.
                if(paramsGroup.isEmpty()){
                    return Value.VOID;
                }
                AnimatorSet animatorSet = new AnimatorSet();
                List<Animator> animators = new ArrayList<>();
                List<LambdaExpressionNode> animationList = new ArrayList<>();
                for(AnimatorParameter params : paramsGroup.getAnimatorParameters()){
                    AnimatorFactory factory = AnimatorFactory.obtain(params);
                    // A parameter with no matching factory is skipped, so the rest of the group
                    // still plays.
                    if(factory == null){
                        KbdLog.e("cannot find AnimatorFactory for parameter:" + params);
                        continue;
                    }
                    Animator animator = factory.createAnimator(ctx, params);
                    animators.add(animator);
                    if(params.getCompletion() != null){
                        animationList.add(params.getCompletion());
                    }
                }

                // Setting the duration on the AnimatorSet applies it to every child animator.
                if(duration > 0){
                    animatorSet.setDuration(duration);
                }
                //监听动画结束的事件，回调相应的回调方法
                if(!animationList.isEmpty() || paramsGroup.getCompletion() != null){
                    AnimationCompletion animationCompletion = new AnimationCompletion(ctx, paramsGroup.getCompletion()){

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            for(LambdaExpressionNode exp : animationList){
                                exp.compute(ctx);
                            }
                            super.onAnimationEnd(animation);
                        }
                    };
                    animatorSet.addListener(animationCompletion);
                }

                // All animators start together, so the group runs as one parallel animation.
                animatorSet.playTogether(animators);
                animatorSet.start();
            }else if(caller instanceof AnimatorParameter){
                AnimatorParameter params = (AnimatorParameter)caller;
                AnimatorFactory factory = AnimatorFactory.obtain(params);
                if(factory == null){
                    KbdLog.e("cannot find AnimatorFactory for parameter:" + params);
                    return Value.VOID;
                }
                Animator animator = factory.createAnimator(ctx, params);
                // A single parameter gets no completion handling here; only its duration is
                // applied.
                if(duration > 0){
                    animator.setDuration(duration);
                }
                animator.start();
            }

            return Value.VOID;

        }else {
            Class<?> cls = caller.getClass();
            // Each argument maps to one parameter of type Value, so the target method must declare
            // exactly that many Value parameters, for example foo(Value, Value) for two arguments.
            Object[] methodParams = new Object[expressionListNode.getExpressionList().size()];
            Class<?>[] methodTypes = new Class<?>[expressionListNode.getExpressionList().size()];

            for(int i = 0; i < expressionListNode.getExpressionList().size(); i++){
                methodTypes[i] = Value.class; //所有参数列表都为Value
                ExpressionNode node = expressionListNode.getExpressionList().get(i);
                // Lambda arguments are wrapped in a Value without being evaluated, so the called
                // method can run them later.
                if(node instanceof LambdaExpressionNode){
                    methodParams[i] = new Value(node);
                }else{
                    Value value = node.compute(ctx);
                    // A null result becomes the shared Value.NULL, so the called method never
                    // receives null.
                    if(value == null || value.value == null){
                        value = Value.NULL;
                    }
                    methodParams[i] = value;
                }

            }

            try {
                Method method = cls.getMethod(functionName, methodTypes);
                PrivacyApi.invoke(method, caller, methodParams);
            } catch (Throwable e) {
                KbdLog.e("error occur while invoke " + functionName + ".", e);
            }

            // Returns the caller itself so that calls can be chained.
            return new Value(caller);

        }

    }

    /**
     * Builds an AnimatorParameter from the arguments (view, propertyName); it returns Value.NULL
     * when the first argument is not a View or the second is not a non-empty String.
     */
    static class CreateAnimatorFunction extends AbsGlobalFunction {

        @Override
        public Value invoke(ExpressionContext ctx, Object obj, ExpressionListNode expListNode) {

            // All arguments are evaluated at once, and only a List result is read.
            Value args = expListNode.compute(ctx);

            List list = null;
            String propName = null;
            View target = null;
            if(args.value instanceof  List<?>){
                list = ((List<?>)(args.value));
                if(list.size() > 0 && list.get(0) instanceof View){
                    target = (View)list.get(0);
                }

                if(list.size() > 1 && list.get(1) instanceof String){
                    propName = String.valueOf(list.get(1));
                }
            }

            if(target != null && !TextUtils.isEmpty(propName)){
                AnimatorParameter parameter = new AnimatorParameter(target, propName);
                return new Value(parameter);
            }else{
                return Value.NULL;
            }
        }
    }

    /**
     * Collects every AnimatorParameter among the arguments into a group and ignores other items;
     * if none are found it returns Value.NULL.
     */
    static class CreateAnimatorGroupFunction extends AbsGlobalFunction {

        @Override
        public Value invoke(ExpressionContext ctx, Object obj, ExpressionListNode expListNode) {

            Value args = expListNode.compute(ctx);

            if(args.value instanceof List<?>){
                List list = (List<?>)(args.value);
                AnimatorParameterGroup group = new AnimatorParameterGroup();
                for(Object o : list){
                    if(o instanceof AnimatorParameter){
                        group.append((AnimatorParameter)o);
                    }
                }

                if(!group.isEmpty()){
                    return new Value(group);
                }
            }

            return Value.NULL;

        }

    }

    /**
     * A listener that runs one completion lambda when an animation ends and ignores the start,
     * cancel and repeat events.
     */
    static class AnimationCompletion implements Animator.AnimatorListener {

        ExpressionContext context;
        LambdaExpressionNode exp;

        AnimationCompletion(ExpressionContext context, LambdaExpressionNode exp){
            this.context = context;
            this.exp = exp;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if(exp != null){
                exp.compute(context);
            }

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
