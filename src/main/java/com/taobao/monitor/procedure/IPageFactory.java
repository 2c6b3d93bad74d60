/*
 * Contract for building IPage objects from a view, or from a fragment with a given page name and
 * cache key.
 */
package com.taobao.monitor.procedure;

import android.view.View;

import androidx.fragment.app.Fragment;

public interface IPageFactory {

    IPage createPage(View view, boolean flag);

    /**
     * 直接指定pageName
     */
    IPage createStartedPage(Fragment fragment, String cacheKey, String pageName, View view, boolean flag);

}
