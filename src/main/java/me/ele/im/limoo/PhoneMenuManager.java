/*
 * Shows one Toolbar menu item when launch arguments ask for it. A single shared instance stores a
 * menu title set through setMenuTitle. showMenu checks that the Bundle maps KEY to SHOW, then
 * makes visible the first item whose title text equals the stored title. setMenuTitle must run
 * first, because an empty stored title matches nothing.
 */
package me.ele.im.limoo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

/**
 * 根据启动参数，显示标题与设置的菜单标题一致的Toolbar菜单项
 */
public class PhoneMenuManager {
    public static String KEY = "me.ele.im.limoo.PhoneMenuManager";
    public static String SHOW = "SHOW";

    public static PhoneMenuManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The nested holder creates the instance on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    public static class Holder {
        private static final PhoneMenuManager INSTANCE = new PhoneMenuManager();
    }

    private String mMenuTitle = "";

    public void setMenuTitle(String menuTitle) {
        mMenuTitle = menuTitle;
    }

    public boolean isMenu(String title) {
        if (TextUtils.isEmpty(mMenuTitle)) {
            return false;
        }
        // The match is exact and case-sensitive, and a null title gives false.
        return mMenuTitle.equals(title);
    }

    public void showMenu(Bundle value, Toolbar toolbar) {
        if (value == null) {
            return;
        }
        String showMenu = value.getString(KEY);
        // A missing key yields null, which fails this check and returns, as does any other value.
        if (!SHOW.equals(showMenu)) {
            return;
        }
        if (toolbar == null || toolbar.getMenu() == null || toolbar.getMenu().size() == 0) {
            return;
        }
        int size = toolbar.getMenu().size();
        for (int i = 0; i < size; i++) {
            MenuItem item = toolbar.getMenu().getItem(i);
            if(item == null) {
                continue;
            }

            CharSequence title = item.getTitle();
            if (title == null || title.length() == 0) {
                continue;
            }
            // The title is compared as plain text, so a SpannableString or other CharSequence
            // title is matched by its characters.
            if (isMenu(title.toString())) {
                // Items are only made visible here, never hidden; returning leaves any later item
                // with the same title unchanged.
                item.setVisible(true);
                return;
            }
        }
    }
}
