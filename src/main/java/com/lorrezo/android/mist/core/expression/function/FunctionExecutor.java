/*
 * Resolves an expression's member access on an arbitrary object by Java reflection: fields through
 * getFieldValue, methods through invoke. Static per-class caches of Method and Field objects are
 * shared by every executor instance. A target implementing ExpressionVisitible is first handed to
 * its own visitor, which calls back with ignoreExpressionVisitible set so the reflective path
 * runs. Method calls compute every argument and try a cached or exact-signature public method. On
 * NoSuchMethodException they scan all public methods of that name and arity for one whose
 * parameters MethodUtil.argumentAdapter can convert the arguments to.
 */
package com.lorrezo.android.mist.core.expression.function;

import android.util.Log;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionListNode;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.ExpressionVisitible;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.util.MethodUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import p.r.o.x.y.PrivacyApi;

/**
 * Executor for instance method call of distinct instance.
 *
 */
public class FunctionExecutor {

    /**
     * Keyed by the class that was searched, which is the target itself when the target is a Class.
     * These are plain HashMaps shared statically across all executors.
     */
    static HashMap<Class, HashMap<String, Method>> methodsCache = new HashMap<>();
    static HashMap<Class, HashMap<String, Field>> fieldCache = new HashMap<>();

    /**
     * 由无参构造创建时为true
     */
    private boolean newMethod = false;

    /**
     * context and target are set only by the two-argument constructor; the deprecated invoke
     * forwards them, and getTarget exposes target.
     */
    protected ExpressionContext context;
    protected Object target;

    public FunctionExecutor() {
        newMethod = true;
    }

    public FunctionExecutor(ExpressionContext context, Object target) {
        this.context = context;
        this.target = target;
    }

    public Object getTarget(){
        return this.target;
    }

    public boolean isNewMethod() {
        return newMethod;
    }

    @Deprecated
    public Value invoke(String funcName, boolean isField, ExpressionListNode expressions) {
        return invoke(this.context, this.target, funcName, isField, expressions);
    }

    /**
     * 执行0-nparams函数(多参数)
     * @param context 上下文(支持local变量)
     * @param target 代理执行对象/可访问外部Field属性
     * @param funcName 调用方法名
     * @param expressions 参数列表
     * @return 增加Value对象，传递出方法类型
     */
    public Value invoke(ExpressionContext context, Object target, String funcName, boolean isField, ExpressionListNode expressions) {
        return invoke(context, target, funcName, isField, expressions, false);
    }

    /**
     * 执行0-nparams函数(多参数)
     * @param context 上下文(支持local变量)
     * @param target 代理执行对象/可访问外部Field属性
     * @param funcName 调用方法名
     * @param expressions 参数列表
     * @param ignoreExpressionVisitible 如果忽略ExpressionVisitible接口，则可以直接进行方法的反射调用，主要是在ExpressionVisitor里面使用invoke并调用了反射方法，而不是自己的方法
     * @return 增加Value对象，传递出方法类型
     */
    public Value invoke(ExpressionContext context, Object target, String funcName, boolean isField, ExpressionListNode expressions, boolean ignoreExpressionVisitible) {
        // The visitor is called back with ignoreExpressionVisitible true, so the second pass skips
        // this branch instead of delegating again.
        if (target instanceof ExpressionVisitible && !ignoreExpressionVisitible) {
            return ((ExpressionVisitible)target).getVisitor().invoke(context, target, funcName, isField, expressions, true);
        }

        if (isField) {
            return getFieldValue(context, target, funcName);
        }

        Class objectClazz;
        // For a Class target, the methods searched are those of that class rather than those of
        // java.lang.Class.
        if (target instanceof Class) {
            objectClazz = (Class)target;
        } else {
            objectClazz = target.getClass();
        }

        Method m = null;
        Class[] classes;
        Object[] params;
        if (expressions == null || expressions.getExpressionList().isEmpty()) {
            classes = new Class[0];
            // With no arguments, a Map target is treated as a key lookup, so calling foo on a map
            // returns map.get("foo").
            if (target instanceof Map){
                Object key = ((Map) target).get(funcName);
                return new Value(key);
            }
            params = new Object[0];
        } else {
            classes = new Class[expressions.getExpressionList().size()];
            params = new Object[expressions.getExpressionList().size()];
            for (int i = 0; i < params.length; i++) {
                ExpressionNode param = expressions.getExpressionList().get(i);
                if (param != null) {
                    Value value = param.compute(context);
                    // Any argument that computes to null aborts the call with Value.NULL before
                    // any method lookup; the error is logged only in debug contexts.
                    if (value == null || value.value == null) {
                        if (context.isDebug()) {
                            ExpressionContext.getLogger().log(Log.ERROR, "the parameter[" + i + "] for method call '" + target.getClass() + "." + funcName + "' should not be null", null);
                        }
                        return Value.NULL;      //参数为null，退出，防止crash
                    }
                    params[i] = value.value;
                    // Each computed Value's type becomes the parameter type for the exact
                    // getMethod lookup below.
                    classes[i] = value.type;
                }
            }
        }
        //优先查询缓存中存在的，并走一波精确控制
        HashMap<String, Method> methods = methodsCache.get(objectClazz);
        try {
            // A cached method is reused by name and arity only; a same-named method with another
            // parameter count forces a fresh lookup.
            if (methods != null) {
                m = methods.get(funcName);
                if (m != null && m.getParameterTypes().length != params.length) {
                    m = null;
                }
            }
            if (m == null) {
                m = objectClazz.getMethod(funcName, classes);
                // A class's cache map is created and seeded only when that class has none yet.
                if (methods == null) {
                    methods = new HashMap<>();
                    methodsCache.put(objectClazz, methods);
                    methods.put(funcName, m);
                }
            }
            Class[] types = m.getParameterTypes();
            // Before the call, each argument is passed through MethodUtil.argumentAdapter for its
            // declared parameter type.
            if (types.length == params.length) {
                for (int i = 0; i < params.length; i++) {
                    params[i] = MethodUtil.argumentAdapter(types[i], params[i], ExpressionContext.getLogger());
                }
            }
            Object returnValue = PrivacyApi.invoke(m, target, params);
            return new Value(returnValue, m.getReturnType());
        } catch(NoSuchMethodException e) {
            m = null;
        } catch (Exception tr) {
            ExpressionContext.getLogger().log(Log.ERROR, "call method " + funcName + " on " + objectClazz.getName() + " fail", tr);
            return null;
        }

        if (m == null) {
            //没找到函数，采取全部轮询模式套用function
            Method[] allMethod = objectClazz.getMethods();
            // The first same-named public method wins if its arity matches and adapting the
            // arguments throws no IllegalArgumentException; candidates are tried in the order
            // getMethods returns them.
            for (Method subM : allMethod) {
                //仅查找同名方法，按照函数名寻找
                boolean isSame = subM.getName().equals(funcName);
                Class[] types = subM.getParameterTypes();
                //参数数量一致，才进行下一步
                if (isSame && types.length == params.length ) {
                    try {
                        for (int i = 0; i < params.length; i++) {
                            params[i] = MethodUtil.argumentAdapter(types[i], params[i], ExpressionContext.getLogger());
                        }
                    } catch (IllegalArgumentException e) {
                        ExpressionContext.getLogger().log(Log.WARN, "the arguments dosen't match the method " + subM + " input types.", null);
                        continue;
                    }
                    //finish the loop
                    m = subM;
                    break;
                }
            }
        }

        // A failed match and a failed call both return Java null.
        if (m == null) {
            ExpressionContext.getLogger().log(Log.WARN, "cant find the method which could match input types:" + funcName, null);
            return null;
        } else {
            if (methods == null) {
                methods = new HashMap<>();
                methodsCache.put(objectClazz, methods);
                methods.put(funcName, m);
            }
            try {
                Object returnValue = PrivacyApi.invoke(m, target, params);
                return new Value(returnValue, m.getReturnType());
            } catch (Throwable tr) {
                ExpressionContext.getLogger().log(Log.ERROR, "call method " + funcName + " on " + objectClazz.getName() + " fail", tr);
                return null;
            }
        }
    }

    /**
     * Reads public fields only, via getField, and caches each resolved Field per class. On
     * failure, a field named count yields 1 as an int. Other failures are logged unless
     * context.isAppX() is true, and return a null Value typed Object.
     */
    private Value getFieldValue(ExpressionContext context, Object target, String fieldName) {
        Class objectClazz;
        if (target instanceof Class) {
            objectClazz = (Class)target;
        } else {
            objectClazz = target.getClass();
        }

        Field field = null;
        HashMap<String, Field> fields = fieldCache.get(objectClazz);

        try {
            if (fields != null) {
                field = fields.get(fieldName);
            }
            if (field == null) {
                field = objectClazz.getField(fieldName);
                if (fields == null) {
                    fields = new HashMap<>();
                    fieldCache.put(objectClazz,fields);
                }
                fields.put(fieldName, field);
            }
            Object fieldValue = field.get(target);
            return new Value(fieldValue, field.getType());

        } catch (Exception e) {
            if ("count".equals(fieldName)) {
                ExpressionContext.getLogger().log(Log.WARN, "access field " + fieldName + " with valid check.", null);
                return new Value(1, int.class);
            } else if (!context.isAppX()) {
                ExpressionContext.getLogger().log(Log.ERROR, "access field " + fieldName + " on " + objectClazz.getName() + " fail", e);
            }
            return new Value(null, Object.class);
        }
    }
}
