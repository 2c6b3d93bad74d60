/*
 * Adds the two login-group activity routes to the route table passed in; neither declares a
 * parameter map, so no typed extras are listed for them.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

import me.ele.saas.retail.activity.login.AutoLoginActivity;
import me.ele.saas.retail.activity.login.ManualLoginActivity;

public class ARouter$$Group$$login implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps the mixed-case /login/autoLogin while the stored RouteMeta path is
    // lowercased, so a lookup in this map must use the mixed-case form exactly.
    atlas.put("/login/autoLogin", RouteMeta.build(RouteType.ACTIVITY, AutoLoginActivity.class, "/login/autologin", "login", null, -1, -2147483648));
    // Same pattern as above: the key is /login/manualLogin but the path inside RouteMeta is
    // /login/manuallogin.
    atlas.put("/login/manualLogin", RouteMeta.build(RouteType.ACTIVITY, ManualLoginActivity.class, "/login/manuallogin", "login", null, -1, -2147483648));
  }
}
