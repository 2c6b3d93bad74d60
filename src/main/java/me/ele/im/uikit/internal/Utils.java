/*
 * Static helpers for string and null checks, dp/px conversion, keyboard and clipboard access,
 * timestamped picture files, MD5 hex digests, unicode escape decoding, map lookups with defaults
 * and a global click debounce. The helpers are independent, except that both antiShakeCheck
 * overloads share one timestamp under the class lock.
 */
package me.ele.im.uikit.internal;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Utils {
    public static final int SHAKE_CLICK_DELAY_TIME = 500;
    /**
     * Time of the last click let through; it starts at 0, so the first check passes.
     */
    private static long lastShakeClickTime = 0;

    private Utils() {
    }

    public static boolean checkStringEq(String a, String b) {
        // Because && binds tighter than ||, two nulls are equal, one null is unequal, and
        // otherwise equals decides.
        return (a == null && b == null) || (a != null && b != null) && a.equals(b);
    }

    public static String checkNull(String str) {
        return checkNull(str, "");
    }

    public static String checkNull(String str, String dft) {
        // Null or empty input gives dft, and an empty or null dft collapses to "", so the result
        // is never null.
        return TextUtils.isEmpty(str) ? (TextUtils.isEmpty(dft) ? "" : dft) : str;
    }

    public static int dp2px(Context ctx, float dp) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        // The cast truncates toward zero: 5.5 dp at density 1.5 is 8.25 and becomes 8 px.
        return (int) (dp * scale);
    }


    public static float dp2pxFloat(Context ctx, float dp) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return dp * scale;
    }


    public static float px2dp(Context ctx, float px) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return px / scale;
    }

    public static void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(v, 0);
        }
    }


    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static File createFile(Context ctx, String prefix, String suffix) {
        try {
            // The name is the prefix, a dash and the local date and time to the second.
            // createTempFile then adds random characters before the suffix, so two calls in the
            // same second still get distinct files. Any failure returns null.
            String imageFileName = prefix + "-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
            return File.createTempFile(imageFileName, suffix, ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ThreadFactory newThreadFactory(final String name) {
        return new ThreadFactory() {
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                // Threads are non-daemon, so a running one keeps the JVM alive, and all of them
                // share the given name.
                thread.setDaemon(false);
                return thread;
            }
        };
    }

    public static String md5(String str) {
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding. A null str throws, the exception is caught, and null is returned.
            digester.update(str.getBytes());
            byte[] hash = digester.digest();
            StringBuilder hex = new StringBuilder();
            for (byte aHash : hash) {
                // Bytes below 0x10 get a leading zero, so 0x0a becomes "0a", keeping the result at
                // 32 lowercase hex characters for the 16-byte digest.
                if ((0xff & aHash) < 0x10) {
                    hex.append("0" + Integer.toHexString((0xFF & aHash)));
                } else {
                    hex.append(Integer.toHexString(0xFF & aHash));
                }
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String convertUnicode(CharSequence source) {
        StringBuffer sb = new StringBuffer();
        // Only exactly four hex digits followed by a word boundary are replaced; other text is
        // kept as is.
        Pattern p = Pattern.compile("\\\\u([0-9a-fA-F]{4,4})\\b");
        Matcher m = p.matcher(source);
        while (m.find()) {
            m.appendReplacement(sb, String.valueOf((char) Integer.parseInt(m.group(1), 16)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public static <T> T getMapValue(Map<String, T> target, String valueKey, T defVal) {
        // The default is returned for a null map, an empty key, or a missing or null value.
        if (target != null && !TextUtils.isEmpty(valueKey)) {
            T target0 = target.get(valueKey);
            if (target0 != null) {
                return target0;
            }
        }
        return defVal;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("label", text);
        clipboardManager.setPrimaryClip(clipData);
    }

    public static boolean antiShakeCheck() {
        return antiShakeCheck(SHAKE_CLICK_DELAY_TIME);
    }

    public static boolean antiShakeCheck(long delayTime) {
        synchronized (Utils.class) {
            long time = Calendar.getInstance().getTimeInMillis();
            // Returns true to tell the caller to ignore the click. With a 500 ms delay, a call at
            // 1000 passes and records 1000, and a call at 1300 is blocked. A call at 1500 is still
            // blocked because the gap must exceed the delay, while one at 1501 passes. Blocked
            // calls do not move the timestamp.
            if (time - lastShakeClickTime > delayTime) {
                lastShakeClickTime = time;
                return false;
            }
            return true;
        }
    }
}
