/*
 * Singleton IPageFactory that delegates to a replaceable real factory given through setReal; both
 * create methods return IPage.DEFAULT_PAGE while none is set, so callers always get a page.
 */
package com.taobao.monitor.procedure;

import android.view.View;

import androidx.fragment.app.Fragment;

public class PageFactoryProxy implements IPageFactory {

    private IPageFactory real;

    private static final PageFactoryProxy instance = new PageFactoryProxy();

    public static PageFactoryProxy getInstance(){
        return instance;
    }

    public void setReal(IPageFactory real) {
        this.real = real;
    }

    @Override
    public IPage createPage(View view, boolean isResize) {
        // Copying the field to a local keeps the null check and the call on the same factory if
        // setReal runs meanwhile.
        IPageFactory real = this.real;
        if(real == null){
            return IPage.DEFAULT_PAGE;
        }
        return real.createPage(view, isResize);
    }

    @Override
    public IPage createStartedPage(Fragment fragment,String cacheKey, String pageName, View view, boolean isResize) {
        IPageFactory real = this.real;
        if(real == null){
            return IPage.DEFAULT_PAGE;
        }
        return real.createStartedPage(fragment,cacheKey, pageName, view, isResize);
    }

}
