/*
 * ARouter provider contract used to open a Flutter route from an activity.
 */
package me.ele.saas.retail.router.arouter.provider;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IFlutterService extends IProvider {
    public void goFlutterService(Activity activity, String data);
}
