package me.ele.im.base.utils;

import android.content.Context;

import me.ele.foundation.Application;

/**
 * Holds the application context for the IM SDK; falls back to the app's own context before
 * setContext is called.
 */
public class AppContext {
    private static final AppContext INSTANCE = new AppContext();
    private Context context;

    public static AppContext singleton() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        // Keeps the application context, so a passed Activity is not held. Null clears it, and
        // getContext then falls back.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        if (context == null) {
            context = Application.getApplicationContext();
        }
        return context;
    }
}
