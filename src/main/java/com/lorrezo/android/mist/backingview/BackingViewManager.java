/*
 * Registers view classes by type name and later instantiates them reflectively with a Context,
 * through one lazily created shared instance. Registration must come before creation; an
 * unregistered type or a failed construction yields null.
 */
package com.lorrezo.android.mist.backingview;

import android.content.Context;
import android.view.View;

import com.lorrezo.android.mist.util.KbdLog;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * native backing view.
 */
public class BackingViewManager {

    private static volatile BackingViewManager instance;

    private static final Object lock = new Object();

    private Map<String,  Constructor> constructors = new ConcurrentHashMap<String, Constructor>();

    /**
     * Double-checked locking on a volatile field, so only one instance is created even when
     * threads race on first access.
     */
    public static BackingViewManager getInstance() {
        if(instance == null){
            synchronized (lock){
                if(instance == null){
                    instance = new BackingViewManager();
                }
            }
        }
        return instance;
    }

    private BackingViewManager(){

    }



    /**
     * The class needs a public constructor taking a Context; any failure is logged and swallowed,
     * leaving the type unregistered, and registering a type again replaces its constructor.
     */
    public void registerBackingView(String type, String backingClzName){
        try {
            Class<?> clz = Class.forName(backingClzName);
            Constructor constructor = clz.getConstructor(Context.class);
            constructors.put(type, constructor);
        } catch (Throwable throwable) {
            KbdLog.e("error occur while load backing-view class.", throwable);
        }

    }

    public boolean hasDefaultBackingView(String type){
        return constructors.containsKey(type);
    }


    public View createDefaultBackingViewByType(Context context, String type){
        Constructor constructor = constructors.get(type);
        if(constructor == null){
            return null;
        }else{
            try {
                // A failing cast is caught too, so a registered class that is not a View also
                // produces null.
                return  (View) constructor.newInstance(context);
            } catch (Throwable throwable) {
                KbdLog.e("error occur while load backing-view class.", throwable);
            }
        }
        return null;
    }

}
