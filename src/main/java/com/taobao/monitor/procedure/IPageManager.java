/*
 * Contract for looking up the IPage tied to a view, a view's group, a fragment or an activity.
 */
package com.taobao.monitor.procedure;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

public interface IPageManager {

    IPage getPage(View view);

    IPage getPageGroup(View view);

    IPage getFragmentPage(Fragment fragment);

    IPage getActivityPage(Activity activity);

}
