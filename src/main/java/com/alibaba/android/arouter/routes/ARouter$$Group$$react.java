/*
 * Fills the react group with one activity route, /react/default to DefaultReactNativeActivity;
 * ARouter$$Root$$app points the key react at this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

import me.ele.saas.retail.rn.DefaultReactNativeActivity;

public class ARouter$$Group$$react implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The null parameter map means this page declares no typed extras.
    atlas.put("/react/default", RouteMeta.build(RouteType.ACTIVITY, DefaultReactNativeActivity.class, "/react/default", "react", null, -1, -2147483648));
  }
}
