/*
 * Wraps either an Android View or an object of a registered node class behind one API, so callers
 * can read and set padding, tags, visibility, backgrounds and click listeners without knowing
 * which kind they hold. For a View each call goes straight to the View; for anything else the
 * same-named public method is looked up on the registered node class, cached in a shared static
 * map and invoked reflectively. Results are converted to the requested type, or replaced by a
 * zero-like default when the lookup or call fails. Background updates check the current thread and
 * are posted to the target when called from another one. from() picks the group, image or text
 * subclass by testing the target against the registered classes.
 */
package com.lorrezo.android.mist.delegate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrezo.android.mist.R;
import com.lorrezo.android.mist.util.KbdLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import p.r.o.x.y.PrivacyApi;

public class ViewDelegate {
    public static final boolean DEBUG = false;

    /**
     * Node-side counterparts of the View classes below. Nothing in this class assigns them, so
     * they hold null until set from outside. Every non-View path (getRawClass, from,
     * setOnClickListener) reads them, so they must be set before a non-View target is wrapped.
     */
    public static Class<?> sNodeClazz;
    public static Class<?> sNodeGroupClazz;
    public static Class<?> sImageNodeClazz;
    public static Class<?> sTextNodeClazz;
    public static Class<?> sAsyncViewClazz;
    /**
     * from() classifies targets through these fields rather than the literal classes, so it
     * follows whatever value is stored in them.
     */
    public static Class<?> sViewClazz = View.class;
    public static Class<?> sViewGroupClazz = ViewGroup.class;
    public static Class<?> sImageViewClazz = ImageView.class;
    public static Class<?> sTextViewClazz = TextView.class;

    /**
     * Maps each primitive class to its wrapper, for example int.class to Integer.class.
     * Class.isInstance and Class.cast reject every object for a primitive class, so reflective
     * results, which arrive boxed, must be checked against the wrapper.
     */
    static HashMap<Class, Class> sPrimitiveObjectMap = new HashMap<Class, Class>() {

        {
            put(boolean.class, Boolean.class);
            put(char.class, Character.class);
            put(int.class, Integer.class);
            put(byte.class, Byte.class);
            put(short.class, Short.class);
            put(long.class, Long.class);
            put(float.class, Float.class);
            put(double.class, Double.class);
        }
    };

    public static boolean isAsyncAvailable = false;

    static {
        // Logs a warning once, when the class is initialised.
        KbdLog.w("disable asyncdisplay.");
    }

    /**
     * Fixed at construction. True sends every accessor straight to the View API; false routes it
     * through reflection on the node classes.
     */
    protected final boolean isInstanceOfView;

    protected Object mTarget;
    protected Class<?> mTargetClazz;

    /**
     * target must be non-null, because its class is read immediately; a null target throws
     * NullPointerException here.
     */
    public ViewDelegate(Object target) {
        isInstanceOfView = target instanceof View;
        mTarget = target;
        mTargetClazz = target.getClass();
    }

    public Object getTarget() {
        return mTarget;
    }

    /**
     * Returns the target cast to clazz. When it is not an instance, logs the target's class name
     * and identity hash (for example android.widget.TextView@12345) and returns null.
     */
    public <T> T getTarget(Class<T> clazz) {
        if (clazz.isInstance(mTarget)) {
            return clazz.cast(mTarget);
        }

        String className = null;
        if (mTarget != null) {
            className = String.format(Locale.US, "%s@%d"
                    , mTarget.getClass().getName()
                    , System.identityHashCode(mTarget));
        }
        KbdLog.w(String.format(Locale.US, "the target of delegate [%s] is not instance of class '%s'.", className, clazz));
        return null;
    }

    public boolean isInstanceOfView() {
        return isInstanceOfView;
    }

    /**
     * These four getters pick the class whose methods are looked up reflectively: the framework
     * class for Views, the registered node class otherwise.
     */
    public Class<?> getRawClass() {
        return isInstanceOfView ? View.class : sNodeClazz;
    }

    public Class<?> getGroupClass() {
        return isInstanceOfView ? ViewGroup.class : sNodeGroupClazz;
    }

    public Class<?> getImageClass() {
        return isInstanceOfView ? ImageView.class : sImageNodeClazz;
    }

    public Class<?> getTextClass() {
        return isInstanceOfView ? TextView.class : sTextNodeClazz;
    }

    /**
     * Nodes are asked for their context through a reflective getContext(); a failed lookup or call
     * yields null via defaultValueByType.
     */
    public Context getContext() {
        if (isInstanceOfView()) {
            return ((View) mTarget).getContext();
        } else {
            return invokeMethod(
                    getMethod(getRawClass(), "getContext")
                    , Context.class);
        }
    }

    /**
     * Returns null when no context is available instead of throwing.
     */
    public Resources getResources() {
        Context ctx = getContext();
        return ctx != null ? ctx.getResources() : null;
    }

    /**
     * Shared cache from class to method name to the list of resolved overloads. Entries are only
     * ever added, never removed.
     */
    static Map<Class, Map<String, List>> sClassMethodMap = new HashMap<>();

    /**
     * Scans the cached overloads for one whose parameter types equal params element by element.
     * Returns null on any miss, so getMethod falls back to findMethodForClass.
     */
    protected static Method getCachedMethodForClass(Class<?> clazz, String methodName
            , Class<?>... params) {
        Map<String, List> methodNameMap = sClassMethodMap.get(clazz);
        if (methodNameMap != null
                && methodNameMap.containsKey(methodName)) {
            List<Method> methods = methodNameMap.get(methodName);
            for (Method method : methods) {
                if (method != null
                        && Arrays.equals(method.getParameterTypes(), params)) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a public method, including inherited ones as Class.getMethod does, and appends it
     * to the cache, creating the per-class and per-name entries on first use. Any failure, such as
     * NoSuchMethodException, is logged and yields null. Failures are not cached, so the same
     * lookup is retried on every later call.
     */
    protected static Method findMethodForClass(Class<?> clazz, String methodName
            , Class<?>... params) {
        Method resultMethod = null;
        Map<String, List> methodNameMap = sClassMethodMap.get(clazz);
        try {
            resultMethod = clazz.getMethod(methodName, params);

            if (methodNameMap == null) {
                methodNameMap = new HashMap<>();
                sClassMethodMap.put(clazz, methodNameMap);
            }

            List<Method> methods = methodNameMap.get(methodName);
            if (methods == null) {
                methods = new ArrayList<>();
                methodNameMap.put(methodName, methods);
            }

            methods.add(resultMethod);
        } catch (Throwable e) {
            KbdLog.e("error occur while findMethodForClass:"
                    + (clazz != null ? clazz.getName() : "null"), e);
        }
        return resultMethod;
    }

    /**
     * Cache-first lookup: a hit skips reflection, a miss resolves and stores the method. Overloads
     * such as setTag(Object) and setTag(int, Object) sit in the same name list and are told apart
     * by their parameter types.
     */
    protected static Method getMethod(Class<?> clazz, String methodName
            , Class<?>... params) {
        Method resultMethod = getCachedMethodForClass(clazz, methodName, params);
        return resultMethod != null
                ? resultMethod
                : findMethodForClass(clazz, methodName, params);
    }

    /**
     * Invokes the method on this delegate's own target.
     */
    protected <T> T invokeMethod(Method method, Class<T> returnType
            , Object... args) {
        return invokeMethod(mTarget, method, returnType, args);
    }

    /**
     * Returns defaultValueByType(returnType) when method is null, when the call throws, or when
     * the result has the wrong type. Returns null when the result is null or returnType is null;
     * setters pass null to discard the result. Example: a node's getPaddingLeft returning Integer
     * 8 with returnType int.class is tested against Integer.class and returned as 8.
     */
    public static <T> T invokeMethod(Object target, Method method
            , Class<T> returnType, Object... args) {
        if (method == null) {
            return defaultValueByType(returnType);
        }

        try {
            // The reflective call goes through PrivacyApi.invoke with the method, the target and
            // the arguments.
            Object result = PrivacyApi.invoke(method, target, args);
            if (result == null
                    || returnType == null) {
                return null;
            }

            // int.class is swapped for Integer.class here before the result is tested, because a
            // primitive class matches no object.
            if (returnType.isPrimitive()) {
                returnType = sPrimitiveObjectMap.get(returnType);
            }
            if (returnType.isInstance(result)) {
                return returnType.cast(result);
            } else {
                KbdLog.w("return type is not match, except is '"
                        + returnType.getName() + "' but in fact is '"
                        + result + "'.");
            }
        } catch (Throwable e) {
            // Exceptions from the call are printed and swallowed; execution then falls through to
            // the default value.
            e.printStackTrace();
        }

        return defaultValueByType(returnType);
    }

    /**
     * Zero-like default for a primitive or wrapper type: false for boolean, 0 for the numeric
     * types and the character '0' for char. Primitive classes are first mapped to their wrappers,
     * so the wrapper comparisons are the ones that match. Any other type, and null, gives null.
     */
    protected static <T> T defaultValueByType(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }

        if (clazz.isPrimitive()) {
            clazz = sPrimitiveObjectMap.get(clazz);
        }

        if (boolean.class == clazz
                || Boolean.class == clazz) {
            return clazz.cast(false);
        } else if (byte.class == clazz
                || Byte.class == clazz
                || int.class == clazz
                || Integer.class == clazz) {
            return clazz.cast(0);
        } else if (short.class == clazz
                || Short.class == clazz) {
            return clazz.cast((short) 0);
        } else if (long.class == clazz
                || Long.class == clazz) {
            return clazz.cast((long) 0);
        } else if (float.class == clazz
                || Float.class == clazz) {
            return clazz.cast((float) 0);
        } else if (double.class == clazz
                || Double.class == clazz) {
            return clazz.cast((double) 0);
        } else if (char.class == clazz
                || Character.class == clazz) {
            return clazz.cast('0');
        } else {
            return null;
        }
    }

    /* view */

    public int getPaddingLeft() {
        // Views answer directly. Nodes are asked through the cached reflective getPaddingLeft(),
        // and a failed lookup or call falls back to defaultValueByType(int.class). The other
        // padding getters follow the same pattern.
        if (isInstanceOfView()) {
            return ((View) mTarget).getPaddingLeft();
        } else {
            return invokeMethod(
                    getMethod(getRawClass(), "getPaddingLeft")
                    , int.class);
        }
    }

    public int getPaddingTop() {
        if (isInstanceOfView()) {
            return ((View) mTarget).getPaddingTop();
        } else {
            return invokeMethod(
                    getMethod(getRawClass(), "getPaddingTop")
                    , int.class);
        }
    }

    public int getPaddingRight() {
        if (isInstanceOfView()) {
            return ((View) mTarget).getPaddingRight();
        } else {
            return invokeMethod(
                    getMethod(getRawClass(), "getPaddingRight")
                    , int.class);
        }
    }

    public int getPaddingBottom() {
        if (isInstanceOfView()) {
            return ((View) mTarget).getPaddingBottom();
        } else {
            return invokeMethod(
                    getMethod(getRawClass(), "getPaddingBottom")
                    , int.class);
        }
    }

    /**
     * Nodes need a public setPadding(int, int, int, int); the null return type makes invokeMethod
     * discard the result.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        if (isInstanceOfView()) {
            ((View) mTarget).setPadding(left, top, right, bottom);
        } else {
            invokeMethod(
                    getMethod(getRawClass(), "setPadding"
                            , int.class, int.class, int.class, int.class)
                    , null
                    , left, top, right, bottom);
        }
    }

    public CharSequence getContentDescription() {
        if (isInstanceOfView()) {
            return ((View) mTarget).getContentDescription();
        } else {
            return invokeMethod(
                    getMethod(getRawClass(), "getContentDescription")
                    , CharSequence.class);
        }
    }

    public Object getTag() {
        if (isInstanceOfView()) {
            return ((View) mTarget).getTag();
        } else {
            return invokeMethod(
                    getMethod(getRawClass(), "getTag")
                    , Object.class);
        }
    }

    /**
     * For Views, any exception from getTag(key) is logged and turned into null. Nodes are asked
     * through a reflective getTag(int).
     */
    public Object getTag(int key) {
        if (isInstanceOfView()) {
            try {
                return ((View) mTarget).getTag(key);
            } catch (Throwable e) {
                KbdLog.e("error occur while call getTag.", e);
            }
            return null;
        } else {
            return invokeMethod(
                    getMethod(getRawClass(), "getTag", int.class)
                    , Object.class
                    , key);
        }
    }

    public void setTag(Object tag) {
        if (isInstanceOfView()) {
            ((View) mTarget).setTag(tag);
        } else {
            invokeMethod(
                    getMethod(getRawClass(), "setTag", Object.class)
                    , null
                    , tag);
        }
    }

    /**
     * Keyed tags hold the background-URL bookkeeping used by onStartLoadBackgroundDrawable and
     * onBackgroundDrawableLoaded.
     */
    public void setTag(int key, Object tag) {
        if (isInstanceOfView()) {
            ((View) mTarget).setTag(key, tag);
        } else {
            invokeMethod(
                    getMethod(getRawClass(), "setTag", int.class, Object.class)
                    , null
                    , key, tag);
        }
    }

    public int getVisibility() {
        if (isInstanceOfView()) {
            return ((View) mTarget).getVisibility();
        } else {
            return invokeMethod(
                    getMethod(getRawClass(), "getVisibility")
                    , int.class);
        }
    }

    public void setVisibility(int visibility) {
        if (isInstanceOfView()) {
            ((View) mTarget).setVisibility(visibility);
        } else {
            invokeMethod(
                    getMethod(getRawClass(), "setVisibility", int.class)
                    , null
                    , visibility);
        }
    }

    /**
     * Hands the task to the target's own queue; for nodes this needs a public post(Runnable) on
     * the node class.
     */
    public void post(Runnable task) {
        if (isInstanceOfView()) {
            ((View) mTarget).post(task);
        } else {
            invokeMethod(
                    getMethod(getRawClass(), "post", Runnable.class)
                    , null
                    , task);
        }
    }

    /**
     * True when the caller is on the thread that may touch the target. For Views that is the main
     * looper. For nodes it is whatever the static ADThread.isCurrentADThread() reports, invoked
     * with a null target. If that class cannot be loaded the result is false, so callers fall back
     * to post().
     */
    public boolean threadCheck() {
        if (isInstanceOfView()) {
            return Looper.myLooper() == Looper.getMainLooper();
        } else {
            try {
                Class<?> clazz = Class.forName("com.lorrezo.android.asyncdisplay.node.ADThread");
                Method method = getMethod(clazz, "isCurrentADThread");
                return invokeMethod(null, method, boolean.class);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * On the right thread the background is applied at once; otherwise the same step is posted so
     * it runs on the target's thread. Views use setBackground, nodes a reflective
     * setBackgroundDrawable(Drawable).
     */
    public void setBackgroundDrawable(final Drawable background) {
        if (threadCheck()) {
            if (isInstanceOfView()) {
                ((View) mTarget).setBackground(background);
            } else {
                invokeMethod(
                        getMethod(getRawClass(), "setBackgroundDrawable"
                                , Drawable.class)
                        , null
                        , background);
            }
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    if (isInstanceOfView()) {
                        ((View) mTarget).setBackground(background);
                    } else {
                        invokeMethod(
                                getMethod(getRawClass(), "setBackgroundDrawable"
                                        , Drawable.class)
                                , null
                                , background);
                    }
                }
            });
        }
    }

    /**
     * Unlike setBackgroundDrawable, this does no thread check and applies immediately.
     */
    public void setBackgroundResource(int resid) {
        if (isInstanceOfView()) {
            ((View) mTarget).setBackgroundResource(resid);
        } else {
            invokeMethod(
                    getMethod(getRawClass(), "setBackgroundResource"
                            , int.class)
                    , null
                    , resid);
        }
    }

    public void setBackgroundColor(int color) {
        if (isInstanceOfView()) {
            ((View) mTarget).setBackgroundColor(color);
        } else {
            invokeMethod(
                    getMethod(getRawClass(), "setBackgroundColor"
                            , int.class)
                    , null
                    , color);
        }
    }

    /**
     * Records the URL being loaded under a tag key, so a later load result can be matched against
     * the latest request.
     */
    public void onStartLoadBackgroundDrawable(String imageUrl) {
        setTag(R.id.mist_background_url, imageUrl);
    }

    public void onBackgroundDrawableLoaded(String imageUrl, Drawable drawable) {
        onBackgroundDrawableLoaded(imageUrl, drawable, false);
    }

    /**
     * Applies the drawable only while imageUrl still equals the URL recorded by
     * onStartLoadBackgroundDrawable, unless forceUpdate is true. This drops results from an older
     * request that finished after a newer one started. Example: start A, then start B; when A
     * arrives the tag holds B, so A is ignored. imageUrl must be non-null, since equals is called
     * on it. The comparison runs on the target's thread, posting when needed.
     */
    public void onBackgroundDrawableLoaded(final String imageUrl, final Drawable drawable, final boolean forceUpdate) {
        if (threadCheck()) {
            if (forceUpdate || imageUrl.equals(getTag(R.id.mist_background_url))) {
                setBackgroundDrawable(drawable);
            }
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    if (forceUpdate || imageUrl.equals(getTag(R.id.mist_background_url))) {
                        setBackgroundDrawable(drawable);
                    }
                }
            });
        }
    }

    /**
     * Callback that receives a delegate in place of the raw View or node.
     */
    public interface OnClickListener {
        void onClick(ViewDelegate v);
    }

    public void setOnClickListener(final OnClickListener listener) {
        // The framework listener reuses this delegate when the clicked view is the target; any
        // other view is wrapped through from().
        if (isInstanceOfView()) {
            if (isInstanceOfView()) {
                ((View) mTarget).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onClick(view == mTarget ? ViewDelegate.this : ViewDelegate.from(view));
                    }
                });
            } else {
                invokeMethod(
                        getMethod(getRawClass(), "setOnClickListener"
                                , View.OnClickListener.class)
                        , null
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                listener.onClick(new ViewDelegate(view));
                            }
                        });
            }
        } else {
            // For nodes, the listener type is the nested OnClickListener of the registered node
            // class, loaded by name, and a dynamic proxy implements it. Each method called on the
            // proxy passes args[0], wrapped in a plain ViewDelegate, to the listener and returns
            // null. If the nested class cannot be loaded, the exception is printed and no listener
            // is set.
            try {
                Class<?> onClickLisenter = Class.forName(sNodeClazz.getName()
                        + "$OnClickListener");
                invokeMethod(
                        getMethod(getRawClass(), "setOnClickListener"
                                , onClickLisenter)
                        , null,
                        Proxy.newProxyInstance(onClickLisenter.getClassLoader()
                                , new Class<?>[]{onClickLisenter}
                                , new InvocationHandler() {
                                    @Override
                                    public Object invoke(Object proxy, Method method
                                            , Object[] args) throws Throwable {
                                        listener.onClick(new ViewDelegate(args[0]));
                                        return null;
                                    }
                                }));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void setClickable(boolean clickable) {
        if (isInstanceOfView()) {
            ((View) mTarget).setClickable(clickable);
        } else {
            invokeMethod(
                    getMethod(getRawClass(), "setClickable", boolean.class)
                    , null
                    , clickable);
        }
    }

    /**
     * Only Views accept an accessibility delegate; for nodes the call does nothing.
     */
    public void setAccessibilityDelegate(View.AccessibilityDelegate delegate) {
        if (isInstanceOfView()) {
            getTarget(View.class).setAccessibilityDelegate(delegate);
        }
    }

    /**
     * Chooses the most specific delegate by testing group first, then image, then text, and
     * otherwise returns a plain ViewDelegate. Because group is tested first, a target matching
     * several classes is wrapped as a group. Anything that is not a View is tested against the
     * registered node classes.
     */
    public static ViewDelegate from(Object view) {
        if (sViewClazz.isInstance(view)) {
            if (sViewGroupClazz.isInstance(view)) {
                return new ViewGroupDelegate(view);
            } else if (sImageViewClazz.isInstance(view)) {
                return new ImageViewDelegate(view);
            } else if (sTextViewClazz.isInstance(view)) {
                return new TextViewDelegate(view);
            }
        } else {
            if (sNodeGroupClazz.isInstance(view)) {
                return new ViewGroupDelegate(view);
            } else if (sImageNodeClazz.isInstance(view)) {
                return new ImageViewDelegate(view);
            } else if (sTextNodeClazz.isInstance(view)) {
                return new TextViewDelegate(view);
            }
        }
        return new ViewDelegate(view);
    }
}
