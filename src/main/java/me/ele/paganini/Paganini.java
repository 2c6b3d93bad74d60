package me.ele.paganini;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Entry to the device environment library: holds the application context and the device token
 * that the risk headers carry.
 */
public class Paganini {
    private static final String PREFS = "paganini";
    private static final String KEY_UMID = "umid_token";

    private static volatile Paganini instance;
    private static Context context;

    private String umidToken;

    private Paganini(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Paganini getInstance(Context ctx) {
        if (instance == null) {
            synchronized (Paganini.class) {
                if (instance == null) {
                    instance = new Paganini(ctx);
                }
            }
        }
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The token is made once per install and kept in the library's preferences.
     */
    public synchronized String getUmidToken() {
        if (umidToken == null) {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            umidToken = sp.getString(KEY_UMID, null);
            if (umidToken == null) {
                umidToken = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_UMID, umidToken).apply();
            }
        }
        return umidToken;
    }
}
