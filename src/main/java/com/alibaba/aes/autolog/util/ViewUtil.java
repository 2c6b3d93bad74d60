package com.alibaba.aes.autolog.util;

import android.view.View;

/**
 * Recognises the views of optional UI libraries by class name, without linking to them.
 */
public class ViewUtil {

    public static String getCanonicalName(Class<?> clazz) {
        // Anonymous and local classes have no canonical name, so the binary name is used.
        String name = clazz.getCanonicalName();
        return name == null ? clazz.getName() : name;
    }

    private static boolean isInstance(Object obj, String className) {
        // Compares names up the superclass chain, so subclasses match without loading the library
        // class. Interfaces are not checked.
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            if (className.equals(c.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The TabLayout tab behind a tab view, or null when the view is not a tab view.
     */
    public static Object instanceOfTabView(View view) {
        if (view == null || !isInstance(view, "com.google.android.material.tabs.TabLayout$TabView")) {
            return null;
        }
        // Reads the field named "tab", or returns null when it is absent or unreadable.
        return ReflectUtil.findField(view.getClass(), view, "tab");
    }

    public static String getTabLayoutContent(Object tab) {
        try {
            // Reflective, so there is no compile-time link. Any failure, including a missing
            // method, gives null.
            Object text = tab.getClass().getMethod("getText").invoke(tab);
            return text == null ? null : text.toString();
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean instanceOfBottomNavigationItemView(View view) {
        return view != null && isInstance(view, "com.google.android.material.bottomnavigation.BottomNavigationItemView");
    }

    public static Object getItemData(View view) {
        try {
            // A view without getItemData, or one whose call fails, gives null.
            return view.getClass().getMethod("getItemData").invoke(view);
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean instanceOfNavigationView(View view) {
        return view != null && isInstance(view, "com.google.android.material.navigation.NavigationView");
    }

    public static boolean isViewSelfVisible(View view) {
        // Checks only this view and its window, not its parents.
        return view != null && view.getVisibility() == View.VISIBLE && view.getWindowVisibility() == View.VISIBLE;
    }
}
