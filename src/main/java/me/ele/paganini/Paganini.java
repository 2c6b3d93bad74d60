package me.ele.paganini;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Entry of the device-security module: holds the application context and the device's umid
 * token, made once and kept in the module's preferences.
 */
public class Paganini {

    private static final String SP_NAME = "paganini";
    private static final String KEY_UMID_TOKEN = "umid_token";

    /**
     * volatile makes the double-checked creation publish a fully built instance.
     */
    private static volatile Paganini instance;
    private static Context sContext;

    private Paganini(Context context) {
        // Keeps the application context so no activity is held, falling back to the given context
        // when that is null.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first call's context is used; later contexts are ignored.
     */
    public static Paganini getInstance(Context context) {
        if (instance == null) {
            synchronized (Paganini.class) {
                if (instance == null) {
                    instance = new Paganini(context);
                }
            }
        }
        return instance;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * sContext is set only by getInstance, so call that first. Synchronized so two first calls
     * cannot store two different tokens.
     */
    public synchronized String getUmidToken() {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String token = sp.getString(KEY_UMID_TOKEN, null);
        if (token == null) {
            // 32 hex characters: a random UUID with its four dashes removed.
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_UMID_TOKEN, token).apply();
        }
        return token;
    }
}
