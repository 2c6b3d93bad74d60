/*
 * Wraps an object so its public methods can be called by name through reflection. The constructor
 * indexes each public method, except those that are Object's own, into a name-to-DexMethod map.
 * invoke looks the name up and delegates to DexMethod.invoke. An unknown name or a failed call is
 * logged and returns null.
 */
package com.lorrezo.android.mist.core.dex;

import com.lorrezo.android.mist.util.KbdLog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Dex对象
 */
public class DexInstance {
    /**
     * Method equality includes the declaring class, so a subclass override such as toString is a
     * different Method and stays callable.
     */
    static HashSet<Method> sObjectClassMethods = new HashSet();
    static {
        sObjectClassMethods.addAll(Arrays.asList(Object.class.getMethods()));
    }

    Map<String, DexMethod> methods;
    public Object         instance;
    public Class          clazz;

    public DexInstance(Object instance){
        this.instance = instance;
        this.clazz = instance.getClass();
        Method[] arr = this.clazz.getMethods();
        if(arr.length>0){
            this.methods = new HashMap<String, DexMethod>();
        }
        for(Method m : arr){
            if(sObjectClassMethods.contains(m)){
                continue;
            }
            DexMethod dexM = new DexMethod(m);
            // Keyed by name only, so among overloads just the one getMethods lists last survives.
            this.methods.put(m.getName(), dexM);
        }
    }

    /**
     * 调用方法
     */
    public Object invoke(String fun, Object ... args){
        if(this.methods.containsKey(fun)){
            DexMethod im = this.methods.get(fun);
            try {
                return im.invoke(this.instance, args);
            }catch (Throwable t){
                KbdLog.e("Error occur while invoke method:"+fun, t);
            }
        } else {
            KbdLog.w(String.format("[%s] method dose not support by instance of '%s'", fun, this.clazz.getName()));
        }
        return null;
    }
}
