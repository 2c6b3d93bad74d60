/*
 * Delegating IPageManager whose target sits in a static field, so setReal on any instance, not
 * only PROXY, changes lookups for every instance; each lookup yields IPage.DEFAULT_PAGE until a
 * real manager is set.
 */
package com.taobao.monitor.procedure;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

public class PageManagerProxy implements IPageManager {

    private static IPageManager realManager;

    public static PageManagerProxy PROXY = new PageManagerProxy();

    public void setReal(IPageManager manager) {
        PageManagerProxy.realManager = manager;
    }

    @Override
    public IPage getPage(View view) {
        // Each method reads the static field once into a local, so the null test and the delegated
        // call use the same manager.
        IPageManager manager = realManager;
        return manager == null ? IPage.DEFAULT_PAGE : manager.getPage(view);
    }

    @Override
    public IPage getPageGroup(View view) {
        IPageManager manager = realManager;
        return manager == null ? IPage.DEFAULT_PAGE : manager.getPageGroup(view);
    }

    @Override
    public IPage getFragmentPage(Fragment fragment) {
        IPageManager manager = realManager;
        return manager == null ? IPage.DEFAULT_PAGE : manager.getFragmentPage(fragment);
    }

    @Override
    public IPage getActivityPage(Activity activity) {
        IPageManager manager = realManager;
        return manager == null ? IPage.DEFAULT_PAGE : manager.getActivityPage(activity);
    }


}
