package com.lorrezo.android.mist.flex.node.text;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.text.TextDirectionHeuristicCompat;
import androidx.core.text.TextDirectionHeuristicsCompat;

import com.lorrezo.android.mist.util.KbdLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class contains compatibility versions of functionality found in newer versions of Android's
 * {@link android.text.Layout} class.
 */
public class LayoutCompat {

    private static final String TAG = "LayoutCompat";

    private static final String CLASS_TEXT_DIRECTION_HEURISTIC = "android.text.TextDirectionHeuristic";
    private static final String CLASS_TEXT_DIRECTION_HEURISTICS = "android.text.TextDirectionHeuristics";

    private static Class<?> textDirectionHeuristicClass;

    private static Object ltrHeuristic;
    private static Object rtlHeuristic;
    private static Object firstStrongLtrHeuristic;
    private static Object firstStrongRtlHeuristic;
    private static Object anyRtlLtrHeuristic;
    private static Object localeHeuristic;

    private static Map<String, WeakReference<Constructor>> constructorCache;


    static {
        // From API 18 the heuristic class can be referenced directly. Older versions load it by
        // name and read the six constants reflectively.
        if (Build.VERSION.SDK_INT >= 18) {
            // Use native support as of Jelly Bean 4.3 (API level 18)
            textDirectionHeuristicClass = TextDirectionHeuristic.class;
        } else {
            // Use reflection and compat class
            try {
                final ClassLoader classLoader = LayoutCompat.class.getClassLoader();
                textDirectionHeuristicClass =
                        classLoader.loadClass(CLASS_TEXT_DIRECTION_HEURISTIC);
                final Class<?> heuristicsClass =
                        classLoader.loadClass(CLASS_TEXT_DIRECTION_HEURISTICS);

                ltrHeuristic = heuristicsClass.getDeclaredField("LTR").get(null);
                rtlHeuristic = heuristicsClass.getDeclaredField("RTL").get(null);
                firstStrongLtrHeuristic =
                        heuristicsClass.getDeclaredField("FIRSTSTRONG_LTR").get(null);
                firstStrongRtlHeuristic =
                        heuristicsClass.getDeclaredField("FIRSTSTRONG_RTL").get(null);
                anyRtlLtrHeuristic =
                        heuristicsClass.getDeclaredField("ANYRTL_LTR").get(null);
                localeHeuristic =
                        heuristicsClass.getDeclaredField("LOCALE").get(null);
            } catch (ClassNotFoundException e) {
                KbdLog.e("LayoutCompatClassNotFoundException", e);
            } catch (IllegalAccessException e) {
                KbdLog.e("LayoutCompat IllegalAccessException", e);
            } catch (NoSuchFieldException e) {
                KbdLog.e("LayoutCompat NoSuchFieldException", e);
            }
        }
        constructorCache = new HashMap<>();
    }

    /**
     * Maps the compat constant to the platform object of the same name. Any other value returns
     * null.
     */
    private static Object toPlatformHeuristic(TextDirectionHeuristicCompat compat) {
        if (Build.VERSION.SDK_INT >= 18) {
            // Use native support as of Jelly Bean 4.3 (API level 18)
            if (compat == TextDirectionHeuristicsCompat.LTR) {
                return TextDirectionHeuristics.LTR;
            } else if (compat == TextDirectionHeuristicsCompat.RTL) {
                return TextDirectionHeuristics.RTL;
            } else if (compat == TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR) {
                return TextDirectionHeuristics.FIRSTSTRONG_LTR;
            } else if (compat == TextDirectionHeuristicsCompat.FIRSTSTRONG_RTL) {
                return TextDirectionHeuristics.FIRSTSTRONG_RTL;
            } else if (compat == TextDirectionHeuristicsCompat.ANYRTL_LTR) {
                return TextDirectionHeuristics.ANYRTL_LTR;
            } else if (compat == TextDirectionHeuristicsCompat.LOCALE) {
                return TextDirectionHeuristics.LOCALE;
            }
        } else {
            // Use reflection and compat class
            if (compat == TextDirectionHeuristicsCompat.LTR) {
                return ltrHeuristic;
            } else if (compat == TextDirectionHeuristicsCompat.RTL) {
                return rtlHeuristic;
            } else if (compat == TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR) {
                return firstStrongLtrHeuristic;
            } else if (compat == TextDirectionHeuristicsCompat.FIRSTSTRONG_RTL) {
                return firstStrongRtlHeuristic;
            } else if (compat == TextDirectionHeuristicsCompat.ANYRTL_LTR) {
                return anyRtlLtrHeuristic;
            } else if (compat == TextDirectionHeuristicsCompat.LOCALE) {
                return localeHeuristic;
            }
        }
        return null;
    }

    /**
     * Returns a new {@link android.text.StaticLayout} for the given text, paint, etc.
     *
     * @param charSequence The text
     * @param start The start of the range of text to measure and lay out
     * @param end The end of the range of text
     * @param textPaint The base paint used for layout
     * @param outerWidth The width available, in pixels
     * @param align Whether to left, right, or center align the text
     * @param textDirectionHeuristicCompat The algorithm to use for bidirectional text
     * @param lineSpacingMultiplier The amount by which to multiply the line height
     * @param lineSpacingExtra The number of pixels to add to each line's height
     * @param includePad Whether to add padding at the top and bottom of the view for accents
     * @param ellipsize Where to ellipsize text that exceeds the maximum number of lines permitted
     * @param ellipsizedWidth The width available for ellipsized text, in pixels
     * @param maxLines The maximum number of lines permitted
     */
    public static synchronized StaticLayout createStatic(
            final CharSequence charSequence,
            final int start,
            final int end,
            final TextPaint textPaint,
            final int outerWidth,
            final Layout.Alignment align,
            final TextDirectionHeuristicCompat textDirectionHeuristicCompat,
            final float lineSpacingMultiplier,
            final float lineSpacingExtra,
            final boolean includePad,
            final TextUtils.TruncateAt ellipsize,
            final int ellipsizedWidth,
            final int maxLines
    ) {
        // Looks up the hidden 13-argument StaticLayout constructor that takes a direction
        // heuristic and maxLines. The numbered comments give each argument's position, and the
        // argument order must match them.
        final Constructor<StaticLayout> constructor =
                getConstructor("StaticLayout.<init>",
                        StaticLayout.class,
                        CharSequence.class, // 0
                        int.class, // 1
                        int.class, // 2
                        TextPaint.class, // 3
                        int.class, // 4
                        Layout.Alignment.class, // 5
                        textDirectionHeuristicClass, // 6
                        float.class, // 7
                        float.class, // 8
                        boolean.class, // 9
                        TextUtils.TruncateAt.class, // 10
                        int.class, // 11
                        int.class // 12
                );
        // Returns null if the constructor is missing or throws, so callers must handle a null
        // layout.
        return construct(constructor,
                charSequence,
                start,
                end,
                textPaint,
                outerWidth,
                align,
                toPlatformHeuristic(textDirectionHeuristicCompat),
                lineSpacingMultiplier,
                lineSpacingExtra,
                includePad,
                ellipsize,
                ellipsizedWidth,
                maxLines
        );
    }

    /**
     * The cache is keyed by name only, so two different signatures must not share a name. Weak
     * values let the Constructor be collected, after which it is looked up again.
     */
    public static <T> Constructor<T> getConstructor(String methodName, Class clazz, Class<?>... parameterTypes) {
        final WeakReference<Constructor> ref = constructorCache.get(methodName);
        Constructor constructor = ref == null ? null : ref.get();
        if (constructor == null) {
            try {
                // setAccessible is required because the constructor is hidden from public use.
                constructor = clazz.getDeclaredConstructor(parameterTypes);
                if (constructor != null) {
                    constructor.setAccessible(true);
                    constructorCache.put(methodName, new WeakReference<Constructor>(constructor));
                }
            } catch (NoSuchMethodException e) {
                KbdLog.e("LayoutCompatgetConstructor NoSuchMethodException", e);
            }
        }
        return constructor;
    }

    public static <T> T construct(Constructor<T> constructor, Object... arguments) {
        if (constructor != null) {
            try {
                // Argument count and types must match the parameter list. A mismatch throws
                // IllegalArgumentException, which is not caught here.
                return constructor.newInstance(arguments);
            } catch (IllegalAccessException e) {
                KbdLog.e("LayoutCompatconstruct IllegalAccessException", e);
            } catch (InvocationTargetException e) {
                KbdLog.e("LayoutCompatconstruct InvocationTargetException", e);
            } catch (InstantiationException e) {
                KbdLog.e("LayoutCompatconstruct InstantiationException", e);
            }
        }
        return null;
    }
}
