/*
 * Static helpers for UI code: click debouncing, dp and px conversion, image URLs built from a
 * hash, null-like string checks, URL extraction and a classpath probe. Both debounce overloads
 * share one last-accepted timestamp under the class lock. Image URLs go through getUrlFromHash,
 * which reads ImageUrlManager's current env by reflection, builds the URL with one of two URL
 * managers, then sets the saved env back.
 */
package me.ele.im.base.utils;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.ele.im.base.EIMClient;
import me.ele.im.base.image.EIMImageEnv;
import me.ele.im.base.image.EIMImageUrlManager;
import me.ele.imageurlmanager.ImageEnv;
import me.ele.imageurlmanager.ImageUrlManager;

public class Utils {
    public static final int SHAKE_CLICK_DELAY_TIME = 500;
    /**
     * Time of the last accepted call, shared by both debounce overloads; it starts at 0, so the
     * first call always passes.
     */
    private static long lastShakeClickTime;
    private static AtomicInteger shakeCount = new AtomicInteger();

    /**
     * Stays null until a Utils instance is constructed; while it is null, getUrlFromHash skips the
     * reflective env lookup and restores PRODUCTION instead.
     */
    private static Class<?> imageUrlManager;
    private static boolean sNewImageHashEnable = false;

    public Utils() {
        try {
            imageUrlManager = Class.forName("me.ele.imageurlmanager.ImageUrlManager");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    public static boolean antiShakeCheck() {
        return antiShakeCheck(SHAKE_CLICK_DELAY_TIME);
    }

    /**
     * Returns true (reject) when the call comes within the window after the last accepted call;
     * only accepted calls move the timestamp. With a 500 ms window and an accept at t, a call at
     * t+200 is rejected and one at t+600 passes.
     */
    public static boolean antiShakeCheck(long milliseconds) {
        synchronized (Utils.class) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            boolean breachLimit = false;
            if (currentTime - lastShakeClickTime > milliseconds) {
                lastShakeClickTime = currentTime;
                breachLimit = false;
            } else {
                breachLimit = true;
            }

            return breachLimit;
        }
    }

    /**
     * Counts every call and resets the count on each accepted call, so it rejects only once the
     * calls inside the window reach count. With count 2 and an accept at t, a call at t+100 gives
     * count 1 and passes, and one at t+200 gives count 2 and is rejected.
     */
    public static boolean antiShakeCheck(long milliseconds, int count) {
        synchronized (Utils.class) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            boolean breachLimit = false;
            shakeCount.addAndGet(1);
            if (currentTime - lastShakeClickTime >= milliseconds) {
                lastShakeClickTime = currentTime;
                shakeCount.set(0);
                breachLimit = false;
            } else {
                breachLimit = shakeCount.get() >= count;
            }

            return breachLimit;
        }
    }

    public static int dp2px(Context context, float dp) {
        // The cast truncates: with density 1.5, 10.5 dp gives 15.75, which becomes 15 px.
        return (int) dp2pxFloat(context, dp);
    }

    public static float dp2pxFloat(Context context, float dp) {
        return context.getResources().getDisplayMetrics().density * dp;
    }

    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static String getUrlFromHash(String hash) {
        return getUrlFromHash(hash, 0, 0);
    }

    public static String getUrlFromHash(String hash, int width, int height) {
        try {
            ImageEnv env = ImageEnv.PRODUCTION;
            if (imageUrlManager != null) {
                Field field = imageUrlManager.getDeclaredField("env");
                field.setAccessible(true);
                // The Class object is passed as the target, which is how the value of a static
                // field is read.
                env = (ImageEnv) field.get(imageUrlManager);
            }

            String url;
            // When neither size is given, a 40 dp square is used, for example 120x120 px at
            // density 3.0.
            if (width <= 0 && height <= 0) {
                url = getUrlInternal(hash, dp2px(AppContext.singleton().getContext(), 40.0F),
                        dp2px(AppContext.singleton().getContext(), 40.0F));
            } else {
                url = getUrlInternal(hash, width, height);
            }
            // Sets the saved env back, because getUrlInternal may have switched ImageUrlManager to
            // PRODUCTION.
            ImageUrlManager.setEnv(env);
            return url;
        } catch (Exception e) {
            e.printStackTrace();

            // If the reflective path fails, builds the URL without saving the env; if that also
            // throws, the raw hash is returned.
            try {
                return width <= 0 && height <= 0
                        ? getUrlInternal(hash, dp2px(AppContext.singleton().getContext(), 40.0F),
                        dp2px(AppContext.singleton().getContext(), 40.0F)) : getUrlInternal(hash, width, height);
            } catch (Exception e1) {
                e1.printStackTrace();

                return hash;
            }
        }
    }

    /**
     * The flag sends every request to EIMImageUrlManager. Otherwise ONLINE forces ImageUrlManager
     * to PRODUCTION, PRERELEASE and DEBUG use EIMImageUrlManager, and any other or null env uses
     * ImageUrlManager with its current env.
     */
    private static String getUrlInternal(String hash, int width, int height) {
        if (sNewImageHashEnable) {
            return getUrlInternalNew(hash, width, height);
        }

        EIMClient.EIMEnv env = EIMClient.getIMEnv();
        if (env != null) {
            switch (env) {
                case ONLINE:
                    ImageUrlManager.setEnv(ImageEnv.PRODUCTION);
                    return ImageUrlManager.getUrl(hash, width, height);
                case PRERELEASE:
                case DEBUG:
                    return getUrlInternalNew(hash, width, height);
            }
        }

        return ImageUrlManager.getUrl(hash, width, height);
    }

    private static String getUrlInternalNew(String hash, int width, int height) {
        if (EIMClient.getIMEnv() != null) {
            EIMImageUrlManager.setEnv(EIMImageEnv.PRODUCTION);
        }

        return EIMImageUrlManager.getUrl(hash, width, height);
    }

    /**
     * Trims, then treats null, blank, "null" and "NULL" as empty; mixed case such as "Null" counts
     * as content.
     */
    public static boolean checkStringEmpty(String content) {
        return content == null
                || content.trim().equals("")
                || content.trim().equals("null")
                || content.trim().equals("NULL");
    }

    public static void setsNewImageHashEnable(boolean enable) {
        sNewImageHashEnable = enable;
    }


    private static final Pattern urlPattern = Pattern
            .compile(
                    "(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");

    public static List<String> extractUrls(String input) {
        List<String> result = new ArrayList<String>();
        Matcher matcher = urlPattern.matcher(input);
        while (matcher.find()) {
            result.add(matcher.group());
        }
        return result;
    }

    /**
     * Reports whether the class can be loaded on the classpath.
     */
    public static boolean isHavePermissionView() {
        try {
            Class.forName("me.ele.base.ui.PermissionViewDelegate");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
