package me.ele.paganini.core.collect.environment.emulator;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.ali.security.MinosSecurityLoad;

/**
 * AppInfoCollector keeps the Context handed to its constructor and exposes native instance
 * methods, some private and taking ApplicationInfo, PackageInfo or Drawable, some public with no
 * arguments. The class initializer calls SLoad first, so the natives are bound before any call.
 */
public class AppInfoCollector {
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }
    private Context context = null;
    /**
     * The Context is stored as given with no null check, and nothing in Java replaces it later.
     */
    public AppInfoCollector(Context context) {
        this.context = context;
    }

    private native Bitmap b(ApplicationInfo info);
    private native String a(ApplicationInfo info);
    private native boolean a(PackageInfo info);
    private native Bitmap a(Drawable drawable);

    public native boolean b();
    public native boolean c();
    public native boolean d();
    public native boolean e();

    public native int a();

    /**
     * The levels are the consecutive constants 0 to 4, so cachedLevel below starts at 0 through
     * levelZero.
     */
    private final int levelZero = 0;
    private final int levelOne = 1;
    private final int levelTwo = 2;
    private final int levelThree = 3;
    private final int levelFour = 4;

    private int cachedLevel = levelZero;
}
