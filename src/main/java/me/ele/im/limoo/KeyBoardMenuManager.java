/*
 * Shows or hides two toolbar menu items that stand for a forbid action and an open action, finding
 * them by title. The single instance is created through the holder class on first access. Call
 * initTitle first to capture the titles from menu bundles; refreshMenu then matches toolbar items
 * against them for a given operate value.
 */
package me.ele.im.limoo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

public class KeyBoardMenuManager {
    public static class Holder {
        private static final KeyBoardMenuManager INSTANCE = new KeyBoardMenuManager();
    }

    private static String FORBID_TYPE = "1"; //禁言
    private static String OPEN_TYPE = "0";//解禁

    /**
     * When true, refreshMenu hides both items whatever the operate value.
     */
    private boolean beHideMenu = false;


    private String forbidTitle = "";
    private String openTitle = "";

    public void setHideMenu(boolean beHideMenu) {
        this.beHideMenu = beHideMenu;
    }

    public static KeyBoardMenuManager getInstance() {
        return Holder.INSTANCE;
    }


    /**
     * Clears both titles first, so a null or empty list leaves no item matched. Bundles with
     * operate "1" set the forbid title and those with "0" set the open title; a later bundle of
     * the same type replaces an earlier one.
     */
    public void initTitle(ArrayList<Bundle> menus) {
        this.forbidTitle = "";
        this.openTitle = "";
        if (menus == null || menus.isEmpty()) return;
        int size = menus.size();
        for (int i = 0; i < size; i++) {
            Bundle b = menus.get(i);
            String oprate = b.getString("me.ele.im.action.keyboard.oprate");
            String title =  b.getString("me.ele.im.action.TITLE");
            if (!TextUtils.isEmpty(oprate)) {
                if (FORBID_TYPE.equals(oprate)) {
                    this.forbidTitle = title;
                } else if (OPEN_TYPE.equals(oprate)) {
                    this.openTitle = title;
                }
            }
        }

    }

    /**
     * The forbid item shows only when operate is "0", and the open item shows otherwise. For "1"
     * or null, the forbid item is hidden and the open item is shown. Items are skipped while their
     * captured title is empty.
     */
    public void refreshMenu(Toolbar mToolbar, String operate) {
        if( mToolbar == null || mToolbar.getMenu() == null || mToolbar.getMenu().size() == 0 )return;
        boolean isOpen = OPEN_TYPE.equals(operate);
        int size = mToolbar.getMenu().size();
        for (int i = 0; i < size; i++) {
            MenuItem item = mToolbar.getMenu().getItem(i);
            if (!TextUtils.isEmpty(forbidTitle) && forbidTitle.equals(item.getTitle())) {
                if(beHideMenu){
                    item.setVisible(false);
                }else{
                    item.setVisible(isOpen);
                }
            }
            if (!TextUtils.isEmpty(openTitle) && openTitle.equals(item.getTitle())) {
                if(beHideMenu){
                    item.setVisible(false);
                }else{
                    item.setVisible(!isOpen);
                }
            }
        }
    }
}
