/*
 * Runs the collection functions and properties of the expression language on lists and arrays.
 * invoke maps a function name or property to one of the helpers below; names it does not know go
 * to the parent executor. Each helper takes the evaluation context, the receiver list and the
 * call's argument node. Lambda arguments are bound to per-element parameters through
 * prepareParameters and then evaluated with compute. Results come back wrapped in Value, and the
 * helpers build new lists or scalars without adding to, removing from or reordering the receiver.
 */
package com.lorrezo.android.mist.core.expression.function;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionListNode;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.ExpressionUtils;
import com.lorrezo.android.mist.core.expression.LambdaExpressionNode;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.flex.template.TemplateObjectArray;
import com.lorrezo.android.mist.util.KbdLog;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CollectionFunctionExecutor extends FunctionExecutor {

    /**
     * Resolves a call on a collection receiver. For a function call (isProperty false), every
     * named case except count and length casts var to List, so a non-List receiver fails with
     * ClassCastException there. For a property access, an AppX context with a List answers only
     * "length", returning Value.NULL for any other name. Otherwise any property of a List or array
     * yields its size, whatever the property is called. Every switch case returns, so the warning
     * at the end is reached only from the property branch, when var is neither a List nor an
     * array.
     */
    @Override
    public Value invoke(ExpressionContext context, Object var, String name, boolean isProperty, ExpressionListNode node) {

        if(!isProperty) {
            switch (name) {
                case "count":
                case "length":
                    // count()
                    int count = 0;
                    // count works on arrays through reflection and on any Collection through
                    // size(). Any other non-null receiver gives 0.
                    if ( var.getClass().isArray()){
                        count = Array.getLength(var);
                    }else if ( var instanceof  Collection){
                        count= ((Collection<?>) var).size();
                    }
                    return new Value(count, int.class);
                case "filter":
                    // filter()
                    return filter(context, (List) var, node);
                case "select":
                    // select()
                    return select(context, (List) var, node);
                case "all":
                    // all()
                    return all(context, (List) var, node);
                case "any":
                    // any()
                    return any(context, (List) var, node);
                case "first":
                    // first()
                    return first(context, (List) var, node);
                case "firstIndex":
                    // firstIndex()
                    return firstIndex(context, (List) var, node);
                case "last":
                    // last()
                    return last(context, (List) var, node);
                case "lastIndex":
                    // lastIndex()
                    return lastIndex(context, (List) var, node);
                case "indexOf":
                    return indexOf(context, (List) var, node);
                case "lastIndexOf":
                    return lastIndexOf(context, (List) var, node);
                case "reverse":
                    // reverse()
                    return reverse(context, (List) var, node);
                case "distinct":
                    // distinct()
                    return distinct(context, (List) var, node);
                case "join":
                    // join()
                    return join(context, (List) var, node);
                case "repeat":
                    // repeat()
                    return repeat(context, (List) var, node);
                case "slice":
                    // slice()
                    return slice(context, (List) var, node);
                case "sub_array":
                case "subarray":
                case "subarray2":
                case "subArray":
                    // subArray()
                    return subArray(context, (List) var, node);
                case "concat":
                    // concat()
                    return concat(context, (List) var, node);
                case "splice":
                    // splice()
                    return splice(context, (List) var, node);
                case "flatten":
                    // flatten()
                    return flatten(context, (List) var, node);
                case "sum":
                    // sum()
                    return sum(context, (List) var, node);
                case "max":
                    // max()
                    return max(context, (List) var, node);
                case "min":
                    // min()
                    return min(context, (List) var, node);
                case "reduce":
                    // reduce()
                    return reduce(context, (List) var, node);
                case "reduceRight":
                    // reduceRight()
                    return reduceRight(context, (List) var, node);
                case "sort":
                    // sort()
                    return sort(context, (List) var, node);
                case "divide":
                    return divide(context, (List) var, node);
                // Names this executor does not handle are passed to the parent executor, which
                // gets the same arguments.
                default:
                    return super.invoke(context, var, name, isProperty, node);
            }
        }else{
            // Unlike the general branch below, this Value is built without an explicit int.class
            // type.
            if(context.isAppX() && var instanceof List){
                if("length".equals(name)) {
                    List<?> list = (List) var;
                    return new Value(list.size());
                }else{
                    return Value.NULL;
                }
            }
            if((var instanceof List)){
                List<?> list = (List) var;
                return new Value(list.size(), int.class);
            }else{
                if(var != null && var.getClass().isArray()){
                    return new Value(Array.getLength(var), int.class);
                }
            }
        }

        KbdLog.w("property of '" + name + "' is not exist!");
        return Value.NULL;
    }

    /**
     * Copies the array element by element through java.lang.reflect.Array, so primitive arrays
     * come back as lists of boxed values. For example, int[]{1,2} becomes [Integer 1, Integer 2].
     * Passing a non-array makes Array.getLength throw IllegalArgumentException.
     */
    public static List convertArrayToList(Object array) {
        List list = new ArrayList();
        int length = Array.getLength(array);
        for (int i = 0; i < length; i++) {
            list.add(Array.get(array, i));
        }
        return list;
    }

    /**
     * filter(lambda)
     */
    static Value filter(ExpressionContext context, List var, ExpressionListNode node) {
        Iterator<?> iterator = var.iterator();
        // The lambda is expected as the first argument. Each call prepares its parameters on a
        // clone rather than on the parsed node.
        LambdaExpressionNode lambdaNode = (LambdaExpressionNode) node.getExpressionList().get(0);
        lambdaNode = lambdaNode.clone();
        List list = new ArrayList();
        int index = 0;
        while (iterator.hasNext()) {
            Object o = iterator.next();
            List<Object> parameters = new ArrayList<>();

            // The lambda receives three parameters: the element with any Value wrapper removed,
            // its index, and the whole list.
            parameters.add(o instanceof Value ? ((Value) o).value : o);
            parameters.add(index++);
            parameters.add(var);

            lambdaNode.prepareParameters(parameters);
            Value ar = lambdaNode.compute(context);
            // Truthiness is decided by ExpressionUtils.booleanValue. The element kept in the
            // result is the original object, which may still be wrapped in a Value.
            boolean result = ExpressionUtils.booleanValue(ar);
            if (result) {
                list.add(o);
            }
        }
        return new Value(list);
    }

    /**
     * select(lambda => var)
     * <p>
     * xx.select(item, index =>
     * item.name
     * )
     * <p>
     * xx.select(item, index => {
     * return item.name;
     * })
     */
    static Value select(ExpressionContext context, List var, ExpressionListNode node) {
        Iterator<?> iterator = var.iterator();
        LambdaExpressionNode lambdaNode = (LambdaExpressionNode) node.getExpressionList().get(0);
        lambdaNode = lambdaNode.clone();
        List list = new ArrayList();
        int index = 0;
        while (iterator.hasNext()) {

            Object o = iterator.next();

            List<Object> parameters = new ArrayList<>();

            if (o instanceof Value) {
                o = ((Value) o).value;
            }
            parameters.add(o);
            parameters.add(index++);
            parameters.add(var);

            lambdaNode.prepareParameters(parameters);
            Value ar = lambdaNode.compute(context);

            // A null lambda result adds nothing, so the output can be shorter than the input. A
            // Value holding null still adds a null entry.
            if (ar != null) {
                list.add(ar.value);
            }
        }
        return new Value(list);
    }

    /**
     * all(lambda)
     * <p>
     * xx.all(item, index => item > 0);
     * <p>
     * xx.all(item, index => {
     * return item > 0;
     * })
     */
    static Value all(ExpressionContext context, List var, ExpressionListNode node) {

        // An empty list yields false here, not the vacuous true, and the lambda is never
        // evaluated.
        if (var.isEmpty()) {
            return new Value(false);
        }

        Iterator<?> iterator = var.iterator();
        LambdaExpressionNode lambdaNode = (LambdaExpressionNode) node.getExpressionList().get(0);
        lambdaNode = lambdaNode.clone();
        int index = 0;
        while (iterator.hasNext()) {

            Object o = iterator.next();
            List<Object> parameters = new ArrayList<>();

            if (o instanceof Value) {
                o = ((Value) o).value;
            }
            parameters.add(o);
            parameters.add(index++);
            parameters.add(var);

            lambdaNode.prepareParameters(parameters);
            Value ar = lambdaNode.compute(context);
            // Only Boolean.TRUE passes. A result of 1 or "true" counts as a failure and ends the
            // scan with false, while a null result is skipped.
            if (ar != null) {
                if (!Boolean.TRUE.equals(ar.value)) {
                    return new Value(false);
                }
            }
        }
        return new Value(true);
    }

    /**
     * any(lambda)
     * <p>
     * xx.any(item, index => item > 0)
     * <p>
     * xx.any(item, index => {
     * return item > 0;
     * })
     */
    static Value any(ExpressionContext context, List var, ExpressionListNode node) {

        // An empty list yields false without evaluating the lambda.
        if (var.isEmpty()) {
            return new Value(false);
        }

        Iterator<?> iterator = var.iterator();
        LambdaExpressionNode lambdaNode = (LambdaExpressionNode) node.getExpressionList().get(0);
        lambdaNode = lambdaNode.clone();
        int index = 0;
        while (iterator.hasNext()) {

            Object o = iterator.next();
            List<Object> parameters = new ArrayList<>();

            if (o instanceof Value) {
                o = ((Value) o).value;
            }
            parameters.add(o);
            parameters.add(index++);
            parameters.add(var);

            lambdaNode.prepareParameters(parameters);
            Value ar = lambdaNode.compute(context);
            if (ar != null) {
                // Only Boolean.TRUE counts as a match. Other truthy values such as 1 do not stop
                // the scan.
                if (Boolean.TRUE.equals(ar.value)) {
                    return new Value(true);
                }
            }
        }
        return new Value(false);
    }

    /**
     * first(lambda)
     * <p>
     * xx.first(item, index => item > 0);
     * <p>
     * xx.first(item, index => {
     * return item > 0;
     * })
     */
    static Value first(ExpressionContext context, List var, ExpressionListNode node) {

        if (var.isEmpty()) {
            return new Value(null);
        }

        Iterator<?> iterator = var.iterator();

        // With no argument, first() returns element 0 directly. The iterator created above is then
        // left unused.
        if (node.getExpressionList().isEmpty()) {
            return new Value(var.get(0));
        }

        LambdaExpressionNode lambdaNode = (LambdaExpressionNode) node.getExpressionList().get(0);
        lambdaNode = lambdaNode.clone();
        int index = 0;
        while (iterator.hasNext()) {

            Object o = iterator.next();
            List<Object> parameters = new ArrayList<>();

            parameters.add(o instanceof Value ? ((Value) o).value : o);
            parameters.add(index++);
            parameters.add(var);

            lambdaNode.prepareParameters(parameters);
            Value ar = lambdaNode.compute(context);
            if (ar != null) {
                if (Boolean.TRUE.equals(ar.value)) {
                    // The matched element is rewrapped as stored in the list, so a Value element
                    // ends up nested inside the returned Value.
                    return new Value(o);
                }
            }
        }
        return new Value(null);
    }

    /**
     * firstIndex(lambda)
     * <p>
     * xx.firstIndex(item, index => item > 0);
     * <p>
     * xx.firstIndex(item, index => {
     * return item > 0;
     * })
     */
    static Value firstIndex(ExpressionContext context, List var, ExpressionListNode node) {

        // Empty lists return -1 before the first argument is read. A non-empty list always needs a
        // lambda argument.
        if (var.isEmpty()) {
            return new Value(-1);
        }

        LambdaExpressionNode lambdaNode = (LambdaExpressionNode) node.getExpressionList().get(0);
        lambdaNode = lambdaNode.clone();
        // Walks by index with get(), so the index passed to the lambda is the same one returned on
        // a match.
        for (int index = 0; index < var.size(); index++) {
            Object o = var.get(index);

            List<Object> parameters = new ArrayList<>();
            parameters.add(o instanceof Value ? ((Value) o).value : o);
            parameters.add(index);
            parameters.add(var);
            lambdaNode.prepareParameters(parameters);
            Value ar = lambdaNode.compute(context);
            if (ar != null) {
                if (Boolean.TRUE.equals(ar.value)) {
                    return new Value(index);
                }
            }
        }

        return new Value(-1);
    }

    /**
     * last(lambda)
     *
     * xx.last(item, index => item > 0)
     *
     * xx.last(item, index => {
     *     return item > 0;
     * })
     */
    static Value last(ExpressionContext context, List var, ExpressionListNode node) {

        if (var.isEmpty()) {
            return new Value(null);
        }

        // With no argument, last() returns the final element.
        if (node.getExpressionList().isEmpty()) {
            return new Value(var.get(var.size() - 1));
        }

        LambdaExpressionNode lambdaNode = (LambdaExpressionNode) node.getExpressionList().get(0);
        lambdaNode = lambdaNode.clone();
        // Scans from the end. The lambda still receives each element's real index, so for a list
        // of size 3 the indices come in the order 2, 1, 0.
        for (int index = var.size() - 1; index >= 0 ; index--) {
            Object o = var.get(index);

            List<Object> parameters = new ArrayList<>();
            parameters.add(o instanceof Value ? ((Value) o).value : o);
            parameters.add(index);
            parameters.add(var);

            lambdaNode.prepareParameters(parameters);
            Value ar = lambdaNode.compute(context);
            if (ar != null) {
                if (Boolean.TRUE.equals(ar.value)) {
                    return new Value(o);
                }
            }
        }
        return new Value(null);
    }

    /**
     * lastIndex(lambda)
     * <p>
     * xx.lastIndex(item, index => item > 0);
     * <p>
     * xx.lastIndex(item, index => {
     * return item > 0;
     * })
     */
    static Value lastIndex(ExpressionContext context, List var, ExpressionListNode node) {
        if (var.isEmpty()) {
            return new Value(-1);
        }

        LambdaExpressionNode lambdaNode = (LambdaExpressionNode) node.getExpressionList().get(0);
        lambdaNode = lambdaNode.clone();
        // Scans backwards and returns the index of the highest element for which the lambda yields
        // Boolean.TRUE. If none matches, it returns -1.
        for (int index = var.size() - 1; index >= 0; index--) {
            Object o = var.get(index);

            List<Object> parameters = new ArrayList<>();
            parameters.add(o instanceof Value ? ((Value) o).value : o);
            parameters.add(index);
            parameters.add(var);

            lambdaNode.prepareParameters(parameters);
            Value ar = lambdaNode.compute(context);
            if (ar != null) {
                if (Boolean.TRUE.equals(ar.value)) {
                    return new Value(index);
                }
            }
        }
        return new Value(-1);
    }

    static Value indexOf(ExpressionContext context, List var, ExpressionListNode node) {

        if (var.isEmpty()) {
            return new Value(-1);
        }

        // The search value is computed once, before the loop.
        Value ar = node.getExpressionList().get(0).compute(context);
        for (int index = 0; index < var.size(); index++) {
            Object value = var.get(index);
            // Uses equals on the list element, with a null element matching only null; numbers of
            // different boxed types, e.g. Integer 1 and Double 1.0, do not match.
            if (value == null ? ar.value == null : value.equals(ar.value)) {
                return new Value(index);
            }
        }
        return new Value(-1);
    }

    static Value lastIndexOf(ExpressionContext context, List var, ExpressionListNode node) {

        if (var.isEmpty()) {
            return new Value(-1);
        }

        // Uses the same equality rule as indexOf but scans from the end. For example, [1,2,1] with
        // 1 gives 2.
        Value ar = node.getExpressionList().get(0).compute(context);
        for (int index = var.size() - 1; index >= 0; index--) {
            Object value = var.get(index);
            if (value == null ? ar.value == null : value.equals(ar.value)) {
                return new Value(index);
            }
        }
        return new Value(-1);
    }

    static Value reverse(ExpressionContext context, List var, ExpressionListNode node) {
        // Reverses a copy, so the receiver keeps its order.
        List result = new ArrayList(var);
        Collections.reverse(result);
        return new Value(result);
    }

    static Value distinct(ExpressionContext context, List var, ExpressionListNode node) {

        if (var.isEmpty()) {
            return new Value(new ArrayList());
        }

        // Keeps the first occurrence of each value in its original order, comparing with equals
        // through contains. For example, [1,2,1,3] becomes [1,2,3]. The cost grows quadratically
        // with the list size.
        List<Object> temp = new ArrayList<>();
        for (Object obj : var) {
            if (!temp.contains(obj)) {
                temp.add(obj);
            }
        }
        return new Value(temp);
    }

    static Value join(ExpressionContext context, List var, ExpressionListNode node) {

        // An empty list gives "" without evaluating the separator argument.
        if (var.isEmpty()) {
            return new Value("");
        }

        Value value = node.getExpressionList().get(0).compute(context);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < var.size(); index++) {
            // The separator goes between elements only. For example, [a,b,c] joined with "-" gives
            // "a-b-c". StringBuilder.append writes a null separator or element as "null".
            if (index > 0) {
                sb.append(value.value);
            }
            sb.append(var.get(index));
        }
        return new Value(sb.toString());
    }

    static Value repeat(ExpressionContext context, List var, ExpressionListNode node) {
        List<Object> temp = new ArrayList<>();
        // An empty receiver returns before the count argument is evaluated.
        if (var.isEmpty()) {
            return new Value(temp);
        }
        // The count must be a Number, and fractions are truncated by intValue. A count of zero or
        // less gives an empty list; [1,2] repeated 2 times gives [1,2,1,2].
        int count = ((Number) node.getExpressionList().get(0).compute(context).value).intValue();
        for (int index = 0; index < count; index++) {
            temp.addAll(var);
        }
        return new Value(temp);
    }

    static Value slice(ExpressionContext context, List var, ExpressionListNode node) {
        // Context version 1 treats slice as chunking (see slice_v1). Other versions use start/end
        // slicing.
        if(context.getVersion() == 1){
            return slice_v1(context, var, node);
        }
        List<Object> temp = new ArrayList<>();
        if (var.isEmpty()) {
            return new Value(temp);
        }

        int length = var.size();

        Value startValue = node.getExpressionList().get(0).compute(context);

        int startIndex = 0;
        if (startValue != null && startValue.value instanceof Number) {
            startIndex = ((Number) startValue.value).intValue();
        }
        // A negative start counts from the end and is then clamped to the range 0 to size. For
        // example, size 5 with start -2 gives start 3, so the result holds the last two elements.
        // A missing or non-numeric start means 0.
        if (startIndex < 0) {
            startIndex += var.size();
        }

        startIndex = Math.max(startIndex, 0);
        startIndex = Math.min(startIndex, length);

        int endIndex = var.size();
        if (node.getExpressionList().size() > 1) {
            Value endValue = node.getExpressionList().get(1).compute(context);
            if (endValue != null && endValue.value instanceof Number) {
                endIndex = ((Number) endValue.value).intValue();
            } else {
                // temp is still empty at this point, so a non-numeric end becomes 0. The clamp
                // below then raises it to startIndex, which yields an empty list.
                endIndex = temp.size();
            }
        }

        // Unlike start, a negative end is not counted from the end. It is raised to startIndex,
        // giving an empty result. For example, size 5 with (1,3) gives elements 1 and 2.
        endIndex = Math.max(startIndex, endIndex);
        endIndex = Math.min(endIndex, length);
        // subList is only a view, so it is copied into a new ArrayList.
        return new Value(new ArrayList(var.subList(startIndex, endIndex)));
    }

    public static Value slice_v1(ExpressionContext context, List var, ExpressionListNode node){
        List<Object> temp = new ArrayList<>();
        if (var.isEmpty()) {
            return new Value(temp);
        }

        List<ExpressionNode> expressionList = node.getExpressionList();

        // The first argument is the chunk size and must evaluate to a Number.
        int count = ((Number) expressionList.get(0).compute(context).value)
            .intValue();

        // A chunk size of 0 returns a flat copy of the whole list instead of chunks.
        if (count == 0){
            temp.addAll(var);
            return new Value(temp);
        }

        List<Object> currentList = new ArrayList<>();
        for(int index = 0;index < var.size() ;index ++){
            // The current chunk is closed when adding one more element would exceed count. For
            // example, [a,b,c,d,e] with 2 gives [[a,b],[c,d],[e]]. The last partial chunk is
            // always appended after the loop.
            if(currentList.size() + 1 > count){
                temp.add(currentList);
                currentList = new ArrayList<>();
            }

            currentList.add(var.get(index));
        }
        temp.add(currentList);

        return new Value(temp);
    }

    static Value subArray(ExpressionContext context, List var, ExpressionListNode node) {

        // Negative indices are not counted from the end here, unlike slice. A non-numeric start
        // falls back to 0 and is logged only in debug contexts.
        Value startValue = node.getExpressionList().get(0).compute(context);

        int startIndex = 0;
        if (startValue != null && startValue.value instanceof Number) {
            startIndex = ((Number) startValue.value).intValue();
        } else {
            if (context.isDebug()) {
                KbdLog.e("the 1st arg is null while invoke subArray/subarray/subarrsy2/sub_array.");
            }
        }

        // A missing end argument means the list size. A non-numeric end also keeps the size but is
        // always logged.
        int endIndex = var.size();
        if (node.getExpressionList().size() > 1) {
            Value endValue = node.getExpressionList().get(1).compute(context);
            if (endValue != null && endValue.value instanceof Number) {
                endIndex = ((Number) endValue.value).intValue();
            } else {
                KbdLog.e("the 2nd arg is null while invoke subArray/subarray/subarrsy2/sub_array.");
            }
        }

        // Only 0 <= start <= end <= size produces a copied range. For example, size 4 with (1,3)
        // gives elements 1 and 2, while (3,1) or an end past the size returns the receiver list
        // itself.
        if (startIndex >= 0 && startIndex <= endIndex && endIndex <= var.size()) {
            return new Value(new ArrayList(var.subList(startIndex, endIndex)));
        } else {
            KbdLog.e(String.format("sub_array function parameter invalid. list size : %s, start: %s, end: %s", var.size(), startIndex, endIndex));
            return new Value(var);
        }
    }

    static Value concat(ExpressionContext context, List var, ExpressionListNode node) {

        // The result is a fresh TemplateObjectArray holding the receiver's elements followed by
        // the argument's. A null receiver is tolerated.
        List<Object> result = new TemplateObjectArray();
        if (var != null && !var.isEmpty()) {
            result.addAll(var);
        }
        Value value = node.getExpressionList().get(0).compute(context);
        // An argument that is not a Collection, such as a single number, is ignored and not
        // appended.
        if (value != null && value.value instanceof Collection) {
            result.addAll((Collection) value.value);
        }
        return new Value(result);
    }

    static Value splice(ExpressionContext context, List var, ExpressionListNode node) {
        if (node == null || node.getExpressionList() == null || node.getExpressionList().isEmpty()) {
            KbdLog.e("splice function must has 1 parameter at least!");
            return new Value(var);
        }
        Value startValue = node.getExpressionList().get(0).compute(context);
        int indexStart = 0;
        // A null start means 0. A non-null start must be a Number or the cast fails.
        if (startValue != null && startValue.value != null) {
            indexStart = ((Number) startValue.value).intValue();
        }

        int deleteCount = 0;
        if (node.getExpressionList().size() > 1) {
            Value deleteValue = node.getExpressionList().get(1).compute(context);
            if (deleteValue != null && deleteValue.value != null) {
                deleteCount = ((Number) deleteValue.value).intValue();
            }
        } else {
            // With only a start argument, every element from start onward is deleted. Math.abs
            // uses the raw start before it is normalized below, so size 5 with start -2 deletes 3
            // elements counted from the normalized start 3.
            deleteCount = var.size() - Math.abs(indexStart);
        }
        List<Object> addValues = null;
        // Any arguments after the second are inserted in order at the start position. A null Value
        // is inserted as null.
        if (node.getExpressionList().size() > 2) {
            addValues = new ArrayList<>();
            for (int index = 2; index < node.getExpressionList().size(); index++) {
                Value addValue = node.getExpressionList().get(index).compute(context);
                Object value = null;
                if (addValue != null) {
                    value = addValue.value;
                }
                addValues.add(value);
            }
        }

        List result = new ArrayList();

        // A negative start counts from the end, so -2 on size 5 becomes 3. The next line also
        // clamps it to the range 0 to size for the prefix.
        if(indexStart < 0){
            indexStart += var.size();
        }

        // Builds a new list rather than changing the receiver. For example, [a,b,c,d,e] with
        // (1,2,x) takes prefix [a], inserts x, skips to index 3 and appends [d,e], giving
        // [a,x,d,e].
        result.addAll(var.subList(0, Math.min(Math.max(indexStart, 0), var.size())));
        if (addValues != null) {
            result.addAll(addValues);
        }
        // The tail starts after the deleted run. If start + deleteCount reaches or passes the
        // size, no tail is copied.
        indexStart += deleteCount;
        if (indexStart < var.size()) {
            List list = var.subList(indexStart, var.size());
            if (list.size() > 0) {
                result.addAll(list);
            }
        }
        return new Value(result);
    }

    static Value flatten(ExpressionContext context, List var, ExpressionListNode node) {
        List list = new ArrayList();
        if (var.isEmpty()) {
            return new Value(list);
        }

        // Flattening is deep unless the first argument is a Boolean false. Non-Boolean arguments
        // leave it deep.
        boolean deep = true;
        if (!node.getExpressionList().isEmpty()) {
            Value value = node.getExpressionList().get(0).compute(context);
            if (value.value instanceof Boolean) {
                deep = ((Boolean) value.value).booleanValue();
            }
        }

        List result = new ArrayList();
        flattenList(result, var, true, deep);
        return new Value(result);
    }

    /**
     * Replaces each List element with its contents, recursively. firstFlag is true at the top
     * level and then equals deep, so with deep false only one level is opened. For example,
     * [1,[2,[3]]] gives [1,2,[3]] shallow and [1,2,3] deep. Arrays and other non-List values are
     * kept as they are.
     */
    private static void flattenList(List result, List list, boolean firstFlag, boolean deep) {
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            if ((o instanceof List)) {
                if (firstFlag) {
                    flattenList(result, (List) o, (firstFlag) && (deep), deep);
                } else {
                    result.add(o);
                }
            } else {
                result.add(o);
            }
        }
    }

    static Value sum(ExpressionContext context, List var, ExpressionListNode node) {

        if (var == null) {
            return new Value(0);
        }

        // Adds in BigDecimal, building numbers from their toString, then converts to double. For
        // example, 0.1 + 0.2 gives 0.3 here, where double addition gives 0.30000000000000004.
        BigDecimal temp = new BigDecimal(0);
        for (Object obj : var) {
            if (obj instanceof Number) {
                temp = temp.add(new BigDecimal(obj.toString()));
            } else if (obj instanceof String) {
                BigDecimal number = null;
                try {
                    // An unparsable string counts as 1, and so does any other non-number,
                    // including null and Boolean. For example, [1,"2","x",true] sums to 5.
                    number = new BigDecimal((String) obj);
                } catch (Throwable e) {
                    number = new BigDecimal(1);
                    KbdLog.e("error occur while parse number.");
                }
                temp = temp.add(number);
            } else {
                temp = temp.add(new BigDecimal(1));
            }
        }
        return new Value(temp.doubleValue());
    }

    static Value max(ExpressionContext context, List var, ExpressionListNode node) {

        if (var == null) {
            return Value.NULL;
        }

        // The result stays null until the first numeric element. A list with no usable numbers
        // therefore returns a Value holding null.
        BigDecimal result = null;
        for (Object value : var) {
            BigDecimal number = null;
            // Elements that are neither numbers nor strings leave number null and are skipped.
            if (value instanceof Number) {
                number = new BigDecimal(value.toString());
            } else if (value instanceof String) {
                try {
                    number = new BigDecimal((String) value);
                } catch (Throwable e) {
                    // Unparsable strings are logged and skipped rather than counted.
                    KbdLog.e("not a number.");
                    continue;
                }
            }
            if (number == null) {
                continue;
            }
            if (result == null) {
                result = number;
            } else {
                // Replaces the result only on a strictly larger value, so among equal maxima the
                // first is kept. The result is returned as a double.
                if (result.compareTo(number) < 0) {
                    result = number;
                }
            }
        }
        return new Value(result != null ? result.doubleValue() : null);
    }

    static Value min(ExpressionContext context, List var, ExpressionListNode node) {

        if (var == null) {
            return Value.NULL;
        }

        BigDecimal result = null;
        for (Object value : var) {
            // Same parsing rules as max: Number elements and numeric strings count, everything
            // else is skipped.
            BigDecimal number = null;
            if (value instanceof Number) {
                number = new BigDecimal(value.toString());
            } else if (value instanceof String) {
                try {
                    number = new BigDecimal((String) value);
                } catch (Throwable e) {
                    KbdLog.e("not a number.");
                    continue;
                }
            }
            if (number == null) {
                continue;
            }
            if (result == null) {
                result = number;
            } else {
                // Replaces the result only on a strictly smaller value. A list with no numbers
                // yields a Value holding null.
                if (result.compareTo(number) > 0) {
                    result = number;
                }
            }
        }
        return new Value(result != null ? result.doubleValue() : null);
    }

    public Value reduce(ExpressionContext context, List var, ExpressionListNode node) {

        Value result = null;
        // An empty list returns the initial value (second argument) unchanged, or Value.NULL if
        // there is none. The lambda is not evaluated.
        if (var.isEmpty()) {
            if(node != null && node.getExpressionList().size() > 1){
                result = node.getExpressionList().get(1).compute(context);
            }else{
                result = Value.NULL;
            }
            return result;
        }

        if(node == null ||
                node.getExpressionList() == null ||
                node.getExpressionList().isEmpty()){
            return Value.NULL;
        }
        Object last = null;
        int startIndex = 0;
        // With an initial value, folding starts at index 0. Without one, element 0 becomes the
        // accumulator and folding starts at index 1.
        if(node.getExpressionList().size() > 1){
            Value v = node.getExpressionList().get(1).compute(context);
            if(v != null){
                last = v.value;
            }
        }else{
            last = var.get(startIndex++);
            result = new Value(last);
        }

        LambdaExpressionNode lambdaNode = (LambdaExpressionNode) node.getExpressionList().get(0);

        // The lambda receives accumulator, element, index and list, in that order. For example,
        // [1,2,3] with (a,b) => a+b and no initial value gives 3 at index 1 and 6 at index 2.
        for(int index = startIndex; index < var.size() ;index ++){
            Object value = var.get(index);

            List<Object> parameters = new ArrayList<>();
            parameters.add(last);
            parameters.add(value);
            parameters.add(index);
            parameters.add(var);

            lambdaNode.prepareParameters(parameters);
            result = lambdaNode.compute(context);

            // A null lambda result leaves the accumulator at its previous value for the next step,
            // though result itself becomes null.
            if(result != null){
                last = result.value;
            }
        }

        // Returns the last lambda result; with one element and no initial value the loop never
        // runs, so that element is returned.
        return result;
    }

    public Value reduceRight(ExpressionContext context, List var, ExpressionListNode node) {

        Value result = null;
        if (var.isEmpty()) {
            if(node != null && node.getExpressionList().size() > 1){
                result = node.getExpressionList().get(1).compute(context);
            }else{
                result = Value.NULL;
            }
            return result;
        }

        if(node == null ||
                node.getExpressionList() == null ||
                node.getExpressionList().isEmpty()){
            return Value.NULL;
        }
        Object last = null;
        // Mirrors reduce but starts from the last element and counts down to index 0.
        int startIndex = var.size() - 1;
        if(node.getExpressionList().size() > 1){
            Value v = node.getExpressionList().get(1).compute(context);
            if(v != null){
                last = v.value;
            }
        }else{
            // Without an initial value, the last element becomes the accumulator. For example,
            // [1,2,3] with (a,b) => a-b gives 3-2=1 at index 1, then 1-1=0 at index 0.
            last = var.get(startIndex--);
            result = new Value(last);
        }

        LambdaExpressionNode lambdaNode = (LambdaExpressionNode) node.getExpressionList().get(0);

        for(int index = startIndex; index >= 0 ;index --){
            Object value = var.get(index);

            List<Object> parameters = new ArrayList<>();
            parameters.add(last);
            parameters.add(value);
            parameters.add(index);
            parameters.add(var);

            lambdaNode.prepareParameters(parameters);
            result = lambdaNode.compute(context);

            if(result != null){
                last = result.value;
            }
        }

        // With one element and no initial value the loop never runs and that element is returned.
        return result;
    }

    public Value sort(final ExpressionContext context, final List var, ExpressionListNode node){
        // Lists of zero or one element come back as the receiver itself. Longer lists are sorted
        // as a copy.
        if(var.isEmpty() || var.size() == 1){
            return new Value(var);
        }
        List list = new ArrayList(var);

        final LambdaExpressionNode lambda = (LambdaExpressionNode) node.getExpressionList().get(0);

        // Collections.sort is stable, so elements the lambda reports as equal keep their original
        // order.
        Collections.sort(list, new Comparator() {
            @Override public int compare(Object o1, Object o2) {

                // The comparator lambda gets only the two raw elements. Value wrappers are not
                // removed here, unlike in the other helpers.
                List<Object> parameters = new ArrayList<>();
                parameters.add(o1);
                parameters.add(o2);

                lambda.prepareParameters(parameters);
                Value result = lambda.compute(context);

                // A null result, a void-typed result or a non-Number result counts as 0, meaning
                // equal.
                Object value = 0;
                if(result != null && result.type != void.class){
                    value = result.value;
                }

                if(value instanceof Number){
                    double number = ((Number) value).doubleValue();

                    // Only the sign of the lambda's number is used. For example, a-b for 3 and 1
                    // gives 2, so 3 sorts after 1. Double.compare sees -0.0 and NaN as different
                    // from 0.0, and since neither is greater than 0 both give -1.
                    if(Double.compare(0.0 , number) == 0){
                        return 0;
                    }else{
                        return number > 0  ? 1 : -1;
                    }
                }

                return 0;
            }
        });

        return new Value(list);
    }

    public Value divide(ExpressionContext context, List var, ExpressionListNode node){
        // divide always chunks through slice_v1, whatever the context version.
        return slice_v1(context, var, node);
    }
}
