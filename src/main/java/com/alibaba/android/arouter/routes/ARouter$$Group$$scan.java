/*
 * Fills the scan group with one activity route that opens ScanActivity for barcode scanning.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

import me.ele.saas.retail.activity.scan.ScanActivity;

public class ARouter$$Group$$scan implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key /scan/scanBarcode is mixed-case while the stored path is /scan/scanbarcode, so
    // lookups in this map need the mixed-case key.
    atlas.put("/scan/scanBarcode", RouteMeta.build(RouteType.ACTIVITY, ScanActivity.class, "/scan/scanbarcode", "scan", null, -1, -2147483648));
  }
}
