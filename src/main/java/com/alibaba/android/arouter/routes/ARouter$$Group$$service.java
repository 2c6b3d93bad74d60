/*
 * Registers FlutterService as a provider rather than an activity, under /service/flutter;
 * ARouter$$Root$$router maps the service group to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

import me.ele.saas.retail.router.arouter.provider.FlutterService;

public class ARouter$$Group$$service implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The same RouteMeta values appear in ARouter$$Providers$$router, so a path lookup and an
    // interface lookup both reach FlutterService.
    atlas.put("/service/flutter", RouteMeta.build(RouteType.PROVIDER, FlutterService.class, "/service/flutter", "service", null, -1, -2147483648));
  }
}
