/*
 * Calls one reflected method after fitting each argument to its declared parameter type. The
 * constructor caches those types, and invoke builds the argument array and hands it to
 * PrivacyApi.invoke. Any failure is logged and yields null.
 */
package com.lorrezo.android.mist.core.dex;

import com.lorrezo.android.mist.TemplateLogger;
import com.lorrezo.android.mist.util.KbdLog;
import com.lorrezo.android.mist.util.MethodUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import p.r.o.x.y.PrivacyApi;

/**
 * 方法封装对象
 */
public class DexMethod {

    private static final TemplateLogger logger = new TemplateLogger(){
        @Override
        public void log(int priority, String message,
                        Throwable throwable) {
            KbdLog.e(message, throwable);
        }
    };

    private Method   method;
    private Class [] parameterTypes;

    DexMethod(Method method){
        this.method = method;
        this.parameterTypes = method.getParameterTypes();
    }

    /**
     * 执行方法
     */
    public Object invoke(Object target, Object... args){
        Object [] invokeArgs ;

        if(args != null && args.length>0){
            invokeArgs = new Object[args.length];
            Object oa;
            // adapt each argument to the declared parameter type
            for(int i=0; i<args.length; i++){
                oa = args[i];
                // For a primitive parameter such as int, isInstance is false for every value, so
                // even an Integer goes through argumentAdapter.
                if(this.parameterTypes[i].isInstance(oa)){
                    invokeArgs[i] = oa;
                }else{
                    invokeArgs[i] = MethodUtil.argumentAdapter(this.parameterTypes[i], oa, logger);
                }
            }
        }else{
            // Null or empty args become an empty array, the form reflection expects for a
            // no-argument call.
            invokeArgs = new Object[0];
        }

        try {
            return PrivacyApi.invoke(this.method, target, invokeArgs);
        }catch (InvocationTargetException e){
            // The method's own exception is unwrapped so the log shows its cause rather than the
            // reflective wrapper.
            KbdLog.e("Error occur while invoke method:"+this.method, e.getCause());
        }catch (Throwable t){
            KbdLog.e("Error occur while invoke method:"+this.method, t);
        }
        return null;
    }
}
