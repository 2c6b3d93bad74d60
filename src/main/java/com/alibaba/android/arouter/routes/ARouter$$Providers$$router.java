/*
 * Indexes the Flutter provider by its interface's fully qualified name, so code that asks for
 * IFlutterService by type is given FlutterService.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

import me.ele.saas.retail.router.arouter.provider.FlutterService;

public class ARouter$$Providers$$router implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Path, group and flags match the /service/flutter entry in ARouter$$Group$$service, keeping
    // both lookups consistent.
    providers.put("me.ele.saas.retail.router.arouter.provider.IFlutterService", RouteMeta.build(RouteType.PROVIDER, FlutterService.class, "/service/flutter", "service", null, -1, -2147483648));
  }
}
