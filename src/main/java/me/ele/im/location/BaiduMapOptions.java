/*
 * Opens the direction screen of the map app whose package getPackageName returns, after converting
 * the destination from GCJ-02 to BD-09 coordinates with LocationUtils. The travel mode becomes a
 * mode name in the URI, and isInstall asks LocationUtils whether that package is present.
 */
package me.ele.im.location;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;

public class BaiduMapOptions implements MapOption {
    @Override
    public void naviToMap(Context context, String naviType, double currentLat, double currentLon, String currentName, double desLatitude, double desLongitude, String desName, String sourceApplication) {
        String naviTypeStr = null;
        // "car" maps to driving, "bus" to transit, "walk" to walking, and any other string to
        // riding; a null naviType throws.
        switch (naviType) {
            case "car":
                naviTypeStr = "driving";
                break;
            case "bus":
                naviTypeStr = "transit";
                break;
            case "walk":
                naviTypeStr = "walking";
                break;
            default:
                naviTypeStr = "riding";
                break;
        }

        LocationUtils.gcj02ToBD09LL(currentLat, currentLon);
        // The destination is converted because the URI declares coord_type=bd09ll.
        LatLng dest = LocationUtils.gcj02ToBD09LL(desLatitude, desLongitude);

        // No package is set, so any app registered for the scheme may answer; if none is,
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("baidumap://map/direction?destination=" + dest.latitude + "," + dest.longitude + "&coord_type=bd09ll&mode=" + naviTypeStr + "&src=AMAP"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean isInstall(Context context) {
        return LocationUtils.isInstalled(context, getPackageName());
    }

    @Override
    public String getName() {
        return "百度地图";
    }

    @Override
    public String getPackageName() {
        return "com.baidu.BaiduMap";
    }
}
