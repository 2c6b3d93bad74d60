/*
 * Registers the container group's one route, sending /container/webview to NewWebContainerActivity
 * whenever this group is loaded into the shared route table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

import me.ele.saas.retail.web.NewWebContainerActivity;

public class ARouter$$Group$$container implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The anonymous map gives each accepted extra a type code: four keys share 8 and
    // key_with_cookie alone uses 0; priority -1 and the extra value match every other route here.
    atlas.put("/container/webview", RouteMeta.build(RouteType.ACTIVITY, NewWebContainerActivity.class, "/container/webview", "container", new HashMap<String, Integer>(){{put("key_referer_url", 8); put("key_url", 8); put("key_with_cookie", 0); put("pagedata", 8); put("key_title", 8); }}, -1, -2147483648));
  }
}
