/*
 * Opens an external map app's route planner toward a destination and reports whether that app is
 * installed, using the package name from getPackageName. naviToMap turns the travel mode into a
 * numeric route type, builds a route URI from the destination and source application, and starts
 * it on that package.
 */
package me.ele.im.location;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AMapMapOptions implements MapOption {
    @Override
    public void naviToMap(Context context, String naviType, double currentLat, double currentLon, String currentName, double desLatitude, double desLongitude, String desName, String sourceApplication) {
        // Mode codes: "car" 0, "bus" 1, "walk" 2, any other string 3; a null naviType throws
        // NullPointerException from the String switch.
        int type = 0;
        switch (naviType) {
            case "car":
                type = 0;
                break;
            case "bus":
                type = 1;
                break;
            case "walk":
                type = 2;
                break;
            default:
                type = 3;
                break;
        }

        // For example, "bus" to 31.2, 121.5 yields dlat=31.2&dlon=121.5 and t=1 in the query.
        Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse("amapuri://route/plan/?sourceApplication=" + sourceApplication
                + "&did=" + "" + "&dlat="
                + desLatitude + "&dlon=" + desLongitude + "&dname=" + desName
                + "&dev=" + 0
                + "&t=" + type));
        // Binding the intent to this package makes startActivity throw ActivityNotFoundException
        // when the app is absent, so isInstall is the check to make first.
        intent.setPackage("com.autonavi.minimap");
        // The new-task flag lets context be an application or other non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean isInstall(Context context) {
        return LocationUtils.isInstalled(context, getPackageName());
    }

    @Override
    public String getName() {
        return "高德地图";
    }

    @Override
    public String getPackageName() {
        return "com.autonavi.minimap";
    }
}
