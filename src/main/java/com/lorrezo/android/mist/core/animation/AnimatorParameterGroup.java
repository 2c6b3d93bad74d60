/*
 * Collects AnimatorParameters that animate together, plus one completion lambda for the whole
 * group; the list is created on the first append.
 */
package com.lorrezo.android.mist.core.animation;

import com.lorrezo.android.mist.core.expression.LambdaExpressionNode;
import com.lorrezo.android.mist.core.expression.Value;

import java.util.ArrayList;
import java.util.List;

public class AnimatorParameterGroup {
    private List<AnimatorParameter> animatorParameters;

    private LambdaExpressionNode completionNode;

    public void append(AnimatorParameter parameter) {
        if (animatorParameters == null) {
            animatorParameters = new ArrayList<AnimatorParameter>();
        }
        animatorParameters.add(parameter);
    }

    /**
     * This returns true when nothing has ever been appended, because the list is still null;
     * getAnimatorParameters() may then return null.
     */
    public boolean isEmpty() {
        return animatorParameters == null || animatorParameters.isEmpty();
    }

    public List<AnimatorParameter> getAnimatorParameters() {
        return animatorParameters;
    }

    /**
     * Any value that is not a lambda clears the group callback.
     */
    public void completion(Value value) {
        completionNode = value != null && value.value instanceof LambdaExpressionNode ? ((LambdaExpressionNode) value.value) : null;
    }

    /**
     * Unlike AnimatorParameter.getCompletion, this returns the stored node as is, without cloning
     * or bound arguments.
     */
    public LambdaExpressionNode getCompletion() {
        return completionNode;
    }
}
