/*
 * Uses reflection once to find the platform window manager's internal list of root views, and
 * caches the platform classes for activity decor views and popup containers. init() fills these
 * shared static fields behind a flag. isDecorView calls init lazily, but fetchWindowViews and
 * resolveWindowPrefix only read the fields, so init must have run for reflection-based results.
 * getSortedWindowViews returns the app's current root window first, then larger windows before
 * smaller ones. The prefix methods turn a root view into a path prefix for the main, dialog, popup
 * or custom window. Every lookup failure is swallowed, which leaves that field null or false.
 */
package com.alibaba.aes.autolog.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.aes.autolog.AppStateManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class WindowHelper  {

    private static boolean initialized;
    private static Object windowManagerInstance;
    private static Field viewsField;
    private static boolean viewsAreArrayList;
    private static boolean viewsAreArray;
    private static Class<?> listMenuItemViewClass;
    private static Method itemDataMethod;

    private static Class decorViewClass;
    private static Class popupDecorViewClass;

    private static final String mainWindowPrefix = "/MainWindow";
    private static final String popupWindowPrefix = "/PopupWindow";
    private static final String customWindowPrefix = "/CustomWindow";
    public static final String sDialogWindowPrefix = "/DialogWindow";


    public static void init(){
        if(!initialized) {
            // The class that holds the view list depends on the API level: level 17 and later use
            // the global manager, and earlier levels use the impl class.
            String windowManagerImplClassName = Build.VERSION.SDK_INT >= 17 ? "android.view.WindowManagerGlobal" :
                    "android.view.WindowManagerImpl";
            try {
                Class clazz = Class.forName(windowManagerImplClassName);
                // The static field holding the manager singleton has three possible names: one for
                // 17 and later, one for 13 to 16, and one below 13.
                String windowManagerInstanceFieldName =
                        Build.VERSION.SDK_INT >= 17 ? "sDefaultWindowManager" : Build.VERSION.SDK_INT >= 13 ? "sWindowManager" : "mWindowManager";
                viewsField = clazz.getDeclaredField("mViews");
                Field windowManagerImplInstance = clazz.getDeclaredField(windowManagerInstanceFieldName);
                viewsField.setAccessible(true);
                // The declared type of mViews decides how fetchWindowViews reads it. If it is
                // neither an ArrayList nor a View[], both flags stay false and fetchWindowViews
                // yields an empty array.
                if (viewsField.getType() == ArrayList.class) {
                    viewsAreArrayList = true;
                } else if (viewsField.getType() == View[].class) {
                    viewsAreArray = true;
                }

                windowManagerImplInstance.setAccessible(true);
                // The field is static, so get(null) reads it without an instance.
                windowManagerInstance = windowManagerImplInstance.get(null);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            } catch (ClassNotFoundException e) {
            }

            try {
                listMenuItemViewClass = Class.forName("com.android.internal.view.menu.ListMenuItemView");
                Class<?> itemViewgClass = Class.forName("com.android.internal.view.menu.MenuView$ItemView");
                itemDataMethod = itemViewgClass.getDeclaredMethod("getItemData");
            } catch (ClassNotFoundException e) {
            } catch (NoSuchMethodException e) {
            }

            // On M and later, the nested PhoneWindow$DecorView is tried first, then the standalone
            // DecorView. If both are missing, decorViewClass stays null.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        decorViewClass = Class.forName("com.android.internal.policy.PhoneWindow$DecorView");
                    } catch (ClassNotFoundException e) {
                        decorViewClass = Class.forName("com.android.internal.policy.DecorView");
                    }
                } else {
                    decorViewClass = Class.forName("com.android.internal.policy.impl.PhoneWindow$DecorView");
                }
            } catch (ClassNotFoundException e) {
            }

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    popupDecorViewClass = Class.forName("android.widget.PopupWindow$PopupDecorView");
                } else {
                    popupDecorViewClass = Class.forName("android.widget.PopupWindow$PopupViewContainer");
                }
            } catch (ClassNotFoundException e) {

            }

            // The flag is set even when lookups failed, so init never retries.
            initialized = true;
        }
    }

    public static boolean isDecorView(Class sourceClass){
        if(!initialized){
            init();
        }
        return sourceClass == decorViewClass || sourceClass == popupDecorViewClass;
    }

    /**
     * Returns an empty array when there is no foreground activity. Otherwise it returns one
     * element, which is null if the activity's window is not active.
     */
    public static View[] getCurrentWindowViews(){

        View[] result = new View[0];
        Activity activity = AppStateManager.getInstance().getForegroundActivity();
        View decorView = null;
        if (activity != null && (activity.getWindow().isActive())) {
            decorView = activity.getWindow().getDecorView();
        }
        if(activity != null){
            result = new View[1];
            result[0] = decorView;
        }
        return result;
    }

    private static View[] fetchWindowViews(){
        View[] result = new View[0];
        View[] currentWindowViews;
        if(windowManagerInstance != null) {
            try {
                if(viewsAreArrayList) {
                    // Passing the zero-length array makes toArray allocate a new array sized to
                    // the list.
                    currentWindowViews = ((ArrayList<View>)viewsField.get(windowManagerInstance)).toArray(result);
                } else if(viewsAreArray) {
                    currentWindowViews = (View[])viewsField.get(windowManagerInstance);
                } else {
                    currentWindowViews = null;
                }

                if(currentWindowViews != null){
                    result = currentWindowViews;
                }
            } catch (Exception e) {
            }
            // Null entries are dropped. A read failure leaves result empty, which stays empty
            // here.
            result = toNonNullViews(result);

        } else {
            // Fallback without reflection: only the foreground activity's decor view, not filtered
            Activity activity = AppStateManager.getInstance().getForegroundActivity();
            View decorView = null;
            if (activity != null) {
                Window window = activity.getWindow();
                if (window.isActive()) {
                    decorView = window.getDecorView();
                }
            }
            if(activity != null){
                result = new View[1];
                result[0] = decorView;
            }
        }
        return result;
    }

    /**
     * The view whose hash matches the current root window sorts first. Other views are ordered by
     * area, largest first. Example: view1 at 600x400 (240000) and view2 at 1080x1920 (2073600)
     * give a positive result, so view1 sorts after view2.
     */
    private static Comparator<View> rootWindowFirstComparator = new Comparator<View>() {
        @Override
        public int compare(View view1, View view2) {
            int viewHash1 = view1.hashCode();
            int viewHash2 = view2.hashCode();
            int rootHashCode = AppStateManager.getInstance().getCurrentRootWindowsHashCode();
            return viewHash1 == rootHashCode ? -1 :
                   viewHash2 == rootHashCode ? 1 :
                   view2.getWidth() * view2.getHeight() - view1.getWidth() * view1.getHeight();
        }
    };

    public static View[] getSortedWindowViews(){
        View[] views = fetchWindowViews();
        if(views.length > 1) {
            // Sorting works on a copy. Arrays of zero or one views need no ordering.
            views = Arrays.copyOf(views, views.length);
            Arrays.sort(views, rootWindowFirstComparator);
        }
        return views;
    }



    private static View[] toNonNullViews(View[] originViews){
        List<View> viewList = new ArrayList<View>(originViews.length);
        System.currentTimeMillis();

        for(View view : originViews) {
            if(view != null) {
                viewList.add(view);
            }
        }

        View[] nonNullViews = new View[viewList.size()];
        viewList.toArray(nonNullViews);
        return nonNullViews;
    }

    public static String getWindowPrefix(View sView) {
        // Views are matched to the app's root window by hashCode, not by identity.
        if(sView.hashCode() == AppStateManager.getInstance().getCurrentRootWindowsHashCode()){
            return getMainWindowPrefix();
        } else {
            return resolveWindowPrefix(sView);
        }
    }

    /**
     * Window type is checked first, in this order: base application gives main. Application range
     * plus decor class gives dialog. Sub-window range plus popup class gives popup. Anything else
     * below the last system type gives custom. Example: a dialog decor view of TYPE_APPLICATION
     * (2) is below LAST_APPLICATION_WINDOW (99), so it gives dialog. Views without window layout
     * params, or with a type past the system range, fall through to the class-only check.
     */
    private static String resolveWindowPrefix(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if(lp != null && lp instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams windowLayoutParams = (WindowManager.LayoutParams)lp;
            int windowType = windowLayoutParams.type;
            if(windowType == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                return mainWindowPrefix;
            }
            if(windowType < WindowManager.LayoutParams.LAST_APPLICATION_WINDOW
                    && view.getClass() == decorViewClass) {
                return sDialogWindowPrefix;
            }
            if(windowType < WindowManager.LayoutParams.LAST_SUB_WINDOW
                    && view.getClass() == popupDecorViewClass) {
                return popupWindowPrefix;
            }
            if(windowType < WindowManager.LayoutParams.LAST_SYSTEM_WINDOW) {
                return customWindowPrefix;
            }
        }
        Class viewClz = view.getClass();
        if(viewClz == decorViewClass) {
            return sDialogWindowPrefix;
        } else if(viewClz == popupDecorViewClass) {
            return popupWindowPrefix;
        } else {
            return customWindowPrefix;
        }
    }

    public static String getMainWindowPrefix(){
        return mainWindowPrefix;
    }

}
