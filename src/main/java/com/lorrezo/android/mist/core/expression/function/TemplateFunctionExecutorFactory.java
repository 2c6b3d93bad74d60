/*
 * Picks the executor that evaluates property reads and method calls on an expression target, based
 * on the target's runtime type. getExecutor tests the types in a fixed order and returns the first
 * match, so an object that fits several branches, such as one that is both a DisplayNode and a
 * View, gets the earlier one. Each executor is created on first use and then cached in its own
 * field, so repeated lookups on one factory share a single instance per kind. The cache uses no
 * locking. Any target that no branch matches gets a plain FunctionExecutor.
 */
package com.lorrezo.android.mist.core.expression.function;

import android.view.View;

import com.lorrezo.android.mist.core.animation.AnimatorParameter;
import com.lorrezo.android.mist.core.animation.AnimatorParameterGroup;
import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.flex.ItemController;
import com.lorrezo.android.mist.flex.MistItem;
import com.lorrezo.android.mist.flex.event.MistEvent;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.touch.TouchHandler;

import java.util.Collection;
import java.util.Map;

public class TemplateFunctionExecutorFactory implements FunctionExecutorFactory {

    private NumberFunctionExecutor numberExecutor;

    private CollectionFunctionExecutor collectionExecutor;

    private MapFunctionExecutor mapExecutor;

    private StringFunctionExecutor stringExecutor;

    private MistItemFunctionExecutor mistItemExecutor;

    private AnimatorFunctionExecutor animatorExecutor;

    private ItemControllerFunctionExecutor itemControllerExecutor;

    private DisplayNodeFunctionExecutor displayNodeExecutor;

    private ViewFunctionExecutor viewExecutor;

    private TouchFunctionExecutor touchExecutor;

    private MistEventFunctionExecutor mistEventExecutor;

    /**
     * Fallback for targets that no branch matches. It is a plain FunctionExecutor, the base class
     * that TouchFunctionExecutor and ViewFunctionExecutor extend.
     */
    private FunctionExecutor defaultExecutor;

    @Override
    @SuppressWarnings("ConstantConditions")
    public FunctionExecutor getExecutor(ExpressionContext context, Object target) {
        if (target instanceof Number) {
            if (null == numberExecutor) {
                numberExecutor = new NumberFunctionExecutor();
            }
            return numberExecutor;
        } else if (target instanceof Collection || target.getClass().isArray()) {
            if (null == collectionExecutor) {
                collectionExecutor = new CollectionFunctionExecutor();
            }
            return collectionExecutor;
        } else if (target instanceof Map) {
            if (null == mapExecutor) {
                mapExecutor = new MapFunctionExecutor();
            }
            return mapExecutor;
        } else if (target instanceof String) {
            if (null == stringExecutor) {
                stringExecutor = new StringFunctionExecutor();
            }
            return stringExecutor;
        } else if (target instanceof MistItem) {
            if (null == mistItemExecutor) {
                mistItemExecutor = new MistItemFunctionExecutor();
            }
            return mistItemExecutor;
        } else if (target instanceof DisplayNode) {
            if (null == displayNodeExecutor) {
                displayNodeExecutor = new DisplayNodeFunctionExecutor();
            }
            return displayNodeExecutor;
        } else if (target instanceof View) {
            if (null == viewExecutor) {
                viewExecutor = new ViewFunctionExecutor();
            }
            return viewExecutor;
        } else if (target instanceof AnimatorParameter || target instanceof AnimatorParameterGroup) {
            if (null == animatorExecutor) {
                animatorExecutor = new AnimatorFunctionExecutor();
            }
            return animatorExecutor;
        } else if (target instanceof ItemController) {
            if (null == itemControllerExecutor) {
                itemControllerExecutor = new ItemControllerFunctionExecutor();
            }
            return itemControllerExecutor;
        } else if (target instanceof TouchHandler.Touch) {
            if (null == touchExecutor) {
                touchExecutor = new TouchFunctionExecutor();
            }
            return touchExecutor;
        } else if (target instanceof MistEvent) {
            if (null == mistEventExecutor) {
                mistEventExecutor = new MistEventFunctionExecutor();
            }
            return mistEventExecutor;
        } else {
            // The same default instance is returned for every unmatched type, so it must not keep
            // state tied to one target.
            if (null == defaultExecutor) {
                defaultExecutor = new FunctionExecutor();
            }
            return defaultExecutor;
        }
    }
}
