/*
 * Holds the variable scope for evaluating expressions: each name maps to a stack, so pushing a
 * value shadows the previous one, popping restores it, and lookups read the top. Callers push a
 * batch of variables, from a Map or from any object that fastjson converts to a JSONObject, and
 * afterwards pop the same keys, so pushes and pops must pair up. It also carries the debug, appX
 * and version flags, a default target, and a static logger shared by all instances. clone copies
 * every stack level; snapshot keeps only the top of each. Both then re-apply the source's "state"
 * value.
 */
package com.lorrezo.android.mist.core.expression;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorrezo.android.mist.TemplateLogger;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Data context
 */
public class ExpressionContext implements Cloneable {

    public static final String ROOT_NODE_REMOVE = "__root_node_removed__";
    static final String TAG = "MIST-SDK-def";

    private boolean debug;

    private Object defaultTarget;

    private boolean appX = false;

    //  0 -> 规则版之前版本
    //  1 -> 规则版
    private int version = 1;

    /**
     * Variable stack
     */
    Map<String, LinkedList> variablesTable = new HashMap<String, LinkedList>();

    /**
     * Custom logger and the fallback logger
     */
    static TemplateLogger sTemplateLogger;
    /**
     * Maps each priority to the Android Log call under TAG. DEBUG and any unlisted priority reach
     * the default branch and are dropped. ASSERT falls into the default branch, which only breaks,
     * so it logs once.
     */
    static TemplateLogger sDefaultLogger = new TemplateLogger() {
        @Override
        public void log(int priority, String message, Throwable t) {
            switch (priority) {
                case Log.VERBOSE:
                    Log.v(TAG, message, t);
                    break;
                case Log.INFO:
                    Log.i(TAG, message, t);
                    break;
                case Log.WARN:
                    Log.w(TAG, message, t);
                    break;
                case Log.ERROR:
                    Log.e(TAG, message, t);
                    break;
                case Log.ASSERT:
                    Log.wtf(TAG, message, t);
                default:
                    break;
            }
        }
    };


    /**
     * If is debug mode
     *
     * @param debug debug mode
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
        // The parser flag is set through a static call, so it is not limited to this context.
        ExpressionParser.setDEBUG(debug);
    }

    public boolean isDebug() {
        return this.debug;
    }

    /**
     * Get the default target
     *
     * @return target
     */
    public Object getDefaultTarget() {
        return defaultTarget;
    }

    /**
     * Set the default target
     *
     * @param defaultTarget default target
     */
    public void setDefaultTarget(Object defaultTarget) {
        this.defaultTarget = defaultTarget;
    }

    /**
     * If is the new rules to enable
     *
     */
    public void setAppX(boolean appX) {
        this.appX = appX;
    }

    /**
     * Whether the AppX flag is set
     *
     * @return the AppX flag
     */
    public boolean isAppX() {
        return this.appX;
    }

    /**
     * For the expression version
     *
     * @param version Version
     */
    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return this.version;
    }

    /**
     * Push a data to the corresponding stack
     *
     * @param key   key
     * @param value value
     * @return the pushed value with its stack size as index
     */
    public synchronized Value pushVariableWithKey(String key, Object value) {
        // The stack is created on first push. _stack_index is the 1-based depth: the first push of
        // "item" gives 1, and a second push without a pop gives 2.
        LinkedList variableList = variablesTable.get(key);
        if (variableList == null) {
            variableList = new LinkedList();
            variablesTable.put(key, variableList);
        }
        variableList.addLast(value);
        Value result = new Value(value);
        result._stack_index = variableList.size();
        return result;
    }

    /**
     * Remove a data from the corresponding stack
     *
     * @param key key
     */
    public synchronized void popVariableWithKey(String key) {
        LinkedList variableList = variablesTable.get(key);
        // Popping an unknown or empty key is ignored, so extra pops don't throw. An emptied list
        // stays in the table.
        if (variableList == null || variableList.isEmpty()) {
            return;
        }
        variableList.removeLast();
    }

    /**
     * Push key-value to the corresponding stack
     *
     * @param variableMap map
     */
    public synchronized void pushVariables(Map<String, Object> variableMap) {
        if (variableMap == null || variableMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Object> en : variableMap.entrySet()) {
            // Every entry becomes one new stack level; a null value is pushed as a real entry and
            // shadows earlier values.
            this.pushVariableWithKey(en.getKey(), en.getValue());
        }
    }

    /**
     * Push key - value to the corresponding stack
     * @param object data - object
     */
    public synchronized void pushVariablesObject(Object object) {
        if (object instanceof Map) {
            pushVariables((Map<String, Object>) object);
        } else {
            // Non-Map objects go through fastjson. Only a JSONObject result is pushed; arrays and
            // scalars, or a null result, only log a warning.
            Object result = JSON.toJSON(object);
            if (result instanceof JSONObject) {
                pushVariables((Map<String, Object>) result);
            } else {
                getLogger().log(Log.WARN, "JSON convert is not object, actually is :"+((result == null) ? "null" : result.getClass().getName()), null);
            }
        }
    }

    /**
     * Remove key - value from the corresponding stack
     *
     * @param variableSet  set
     */
    public synchronized void popVariables(Collection<String> variableSet) {
        if (variableSet == null || variableSet.isEmpty()) {
            return;
        }
        for (String key : variableSet) {
            this.popVariableWithKey(key);
        }
    }

    /**
     * Remove key - value from the corresponding stack
     *
     * @param object type of data
     */
    public synchronized void popVariablesObject(Object object) {
        if (object instanceof Map) {
            popVariables(((Map<String, Object>) object).keySet());
        } else {
            // The object is converted again to get the key set to pop, so it must expose the same
            // properties it had when pushed. Non-object results are ignored silently.
            Object result = JSON.toJSON(object);
            if (result instanceof JSONObject) {
                popVariables(((JSONObject) result).keySet());
            }
        }
    }

    /**
     * Get the value
     *
     * @param key key
     * @return value
     */
    public Value valueForKey(String key) {
        // Returns Java null, not a Value, when the key has no live entry, so an unbound name can
        // be told apart from one bound to null.
        LinkedList list = variablesTable.get(key);
        if (null == list || list.isEmpty()) {
            return null;
        }
        Value v = new Value(list.getLast());
        v._stack_index = list.size();
        return v;
    }

    /**
     * Set the value
     *
     * @param key key
     * @param value value
     */
    public synchronized void setValue(String key, Object value) {
        LinkedList list = variablesTable.get(key);
        // Only the top entry is replaced, keeping the depth. A key with no live entry is left
        // alone, so this cannot create a variable.
        if (null == list || list.isEmpty()) {
            return;
        }
        list.removeLast();
        list.addLast(value);
    }

    /**
     * 是否包含key
     *
     * @param key key
     * @return whether the key has a non-empty stack
     */
    public boolean containsKey(String key) {
        if (variablesTable.containsKey(key)) {
            Collection list = variablesTable.get(key);
            // A popped-empty stack stays in the map, so the list's emptiness is checked as well.
            if (list != null && !list.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized ExpressionContext clone() {
        ExpressionContext expressionContext = null;
        try {
            expressionContext = (ExpressionContext) super.clone();
            // super.clone copies fields shallowly, so the table is rebuilt with new lists. The
            // stored values themselves are shared with the source.
            expressionContext.variablesTable = new HashMap<String, LinkedList>();
            for (Map.Entry<String, LinkedList> en : variablesTable.entrySet()) {
                LinkedList list = new LinkedList(en.getValue());
                expressionContext.variablesTable.put(en.getKey(), list);
            }
            expressionContext.copyState(this);
        } catch (CloneNotSupportedException e) {
            // If cloning fails, the error is logged and null is returned.
            getLogger().log(Log.ERROR, "error occur while clone.", e);
        }

        return expressionContext;
    }

    public synchronized ExpressionContext snapshot() {
        ExpressionContext expressionContext = new ExpressionContext();
        expressionContext.defaultTarget = this.defaultTarget;
        expressionContext.debug = this.debug;
        expressionContext.version = this.version;
        expressionContext.appX = this.appX;

        for (Map.Entry<String, LinkedList> en : variablesTable.entrySet()) {
            LinkedList list = en.getValue();
            // Only the top of each stack is copied, giving depth 1 per key, and empty stacks are
            // skipped; popping a snapshot's key leaves it unbound.
            if (list.isEmpty()) {
                continue;
            }
            expressionContext.pushVariableWithKey(en.getKey(), list.getLast());
        }
        expressionContext.copyState(this);
        return expressionContext;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("{\n");
        for (Map.Entry<String, LinkedList> en : variablesTable.entrySet()) {
            result.append("  '").append(en.getKey()).append("': [");
            // Entries are listed bottom to top: pushing 1 then 2 under "k" prints 'k': ['1', '2',
            // ],.
            for (Object t : en.getValue()) {
                result.append("'").append(t).append("', ");
            }
            result.append("],\n");
        }
        result.append("}");
        return result.toString();
    }

    public void copyState(ExpressionContext exp) {
        Value state = exp.valueForKey("state");
        if (state == null) {
            return;
        }
        Object value = state.value;
        // The map key can exist with an empty list. In that case setValue returns early and the
        // source's state is not copied, e.g. after every "state" push here was popped.
        if (this.variablesTable.containsKey("state")) {
            setValue("state", value);
        } else {
            pushVariableWithKey("state", value);
        }
    }

    public static TemplateLogger getLogger() {
        // Returns the custom logger if one is set, else the Android fallback. Setting null
        // restores the fallback for all contexts.
        return sTemplateLogger != null ? sTemplateLogger : sDefaultLogger;
    }

    public static void setTemplateLogger(TemplateLogger templateLogger) {
        sTemplateLogger = templateLogger;
    }
}
