/*
 * Resolves property reads and method calls on Map values inside template expressions. A property
 * read is answered from the map's own keys; the method names keys, concat and set_value go to
 * static helpers, and any other method goes to the FunctionExecutor superclass. The helpers leave
 * the target map untouched and return new collections.
 */
package com.lorrezo.android.mist.core.expression.function;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionListNode;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.util.KbdLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapFunctionExecutor extends FunctionExecutor {

    @Override
    public Value invoke(ExpressionContext expressionContext, Object target, String name, boolean isPropertyRef, ExpressionListNode expressionListNode) {
        Map map = (Map) target;
        // A key that is present wins even when its value is null, which gives a Value wrapping
        // null.
        if(isPropertyRef && map.containsKey(name)) {
            Object itemObj = map.get(name);
            return new Value(itemObj);
        }
        if(!isPropertyRef){
            switch (name) {
            case "keys":
                return keysFunction(map);
            case "concat":
                return concatFunction(expressionContext, map, expressionListNode);
            case "set_value":
                return  setValueFunction(expressionContext,target,expressionListNode);
            default:
                break;
            }
        }else {
            // A property read of a missing key stops here and never reaches the superclass; the
            // warning is logged only in debug mode when isAppX() is false.
            if (expressionContext.isDebug() && !expressionContext.isAppX()) {
                KbdLog.w("key of '" + name+"' is not exist!");
            }
            return Value.NULL;
        }

        return super.invoke(expressionContext, target, name, isPropertyRef, expressionListNode);
    }



    /**
     * Evaluates the whole argument list at once and expects a List holding a key and then a value.
     * The result is a copy of the target without its null-valued entries, plus the new pair. A
     * non-String key still returns that filtered copy, only without the pair. Example: {a:1,
     * b:null}.set_value('c', 2) gives {a:1, c:2}. Fewer than two items, or a non-Map target,
     * return the target as is.
     */
    static Value setValueFunction(
            ExpressionContext expressionContext,
            Object target,
            ExpressionListNode expressionListNode) {
        if (target instanceof Map) {
            //解析出key，和value
            Value keyAndValue = expressionListNode.compute(expressionContext);
            List<Object> kvList = keyAndValue == null ? null : (List<Object>) keyAndValue.value;
            if (kvList != null && kvList.size() >= 2) {
                //不破坏原map，copy一个新的
                Map<String, Object> valueMap = null;
                valueMap = copyNonNullEntries((Map)target);
                Object key = kvList.get(0);
                //只接受字符串类型的key;do nothing on other types
                if (key instanceof String) {
                    valueMap.put((String) key, kvList.get(1));
                }
                return new Value(valueMap);
            }
        }

        return new Value(target);
    }

    /**
     * Null input gives an empty map, and keys keep their original type, unlike concat, which turns
     * keys into strings.
     */
    private static Map copyNonNullEntries(Map targetMap) {
        if (targetMap == null) {
            return new HashMap<>();
        }

        Map newMap = new HashMap<>();
        Set<Map.Entry> set = targetMap.entrySet();
        for (Map.Entry entry : set) {
            if (entry.getValue() == null) {
                continue;
            }

            newMap.put(entry.getKey(), entry.getValue());
        }
        return newMap;
    }


    /**
     * Each key becomes a string through String.valueOf, in the map's own iteration order.
     */
    static Value keysFunction(Map map){
        List<String> keys = new ArrayList<>();
        Set set = map.keySet();
        for(Object key:set){
            keys.add(String.valueOf(key));
        }
        return new Value(keys);
    }
    /**
     * Copies the target with stringified keys, then merges only the first argument if it is a Map,
     * overwriting equal keys. Example: {a:1}.concat({a:2, b:3}) gives {a:2, b:3}. Null values are
     * kept here.
     */
    static Value concatFunction(ExpressionContext expressionContext, Map map, ExpressionListNode expressionListNode){
        Map<String,Object> newMap = new HashMap<>();
        Set set = map.entrySet();
        for(Object i:set){
            Map.Entry entry = (Map.Entry) i;
            newMap.put(String.valueOf(entry.getKey()),entry.getValue());
        }
        if(expressionListNode == null || expressionListNode.getExpressionList() == null || expressionListNode.getExpressionList().isEmpty()){
            return new Value(newMap);
        }else{
            List nodeList  = expressionListNode.getExpressionList();
            Value value = ((ExpressionNode)nodeList.get(0)).compute(expressionContext);
            if(value != null && (value.value instanceof  Map)){
                Set paramSet = ((Map)value.value).entrySet();
                for(Object i:paramSet){
                    Map.Entry entry = (Map.Entry) i;
                    newMap.put(String.valueOf(entry.getKey()),entry.getValue());
                }
            }
           return new Value(newMap);
        }
    }
}
