/*
 * Launches external map apps through their URI schemes: Gaode for a route, Baidu for a marker and
 * Tencent for a cycling route plan, each showing a not-installed toast when launching throws. It
 * also supplies the fixed app-name list used by MapHelper and the coordinate conversion applied
 * before the Baidu launch.
 */
package me.ele.saas.retail.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.valravel.ebai.util.AlertMessage;

import java.util.ArrayList;
import java.util.List;

public class MapUtil {

    public static void startToGaodeMap(Context context, LatLng point, String destinationName) {
        Intent intent;
        try {
            double lat = point.latitude;
            double lng = point.longitude;
            String[] items = new String[]{"androidamap://route?sourceApplication=", "&sname=", "&dlat=", "&dlon=", "&dname=", "&dev=", "&t="};
            String packageName = "示例应用";
            String sourceName = "我的位置";//起点名称
            StringBuilder sb = new StringBuilder();
            sb.append(items[0]).append(packageName).append(items[1]).append(sourceName)
                    .append(items[2]).append(lat).append(items[3]).append(lng)
                    .append(items[4]).append(destinationName).append(items[5]).append(0)
                    .append(items[6]).append(3);

            intent = Intent.getIntent(sb.toString());
            context.startActivity(intent);
        } catch (Exception e) {
            // Any exception, such as no app handling the URI or a null point, ends up in this
            // toast.
            AlertMessage.showShort("您尚未安装高德地图或地图版本过低");
        }
    }


    public static void startToBaiduMap(Context context, LatLng point, String gonglu, String bottomAddress) {
        try {
            // gcj-02到bd-09坐标转换
            double[] lonAndLat = gaoDeToBaidu(point.latitude, point.longitude);

            String destinationName = gonglu;
            // The first array element, the latitude, is written first, so location reads lat,lon.
            String urlString = "baidumap://map/marker?" +
                    "location=" + lonAndLat[0] + "," + lonAndLat[1] + "&" +
                    "title=" + destinationName + "&" +
                    "content=" + bottomAddress + "&" +
                    "traffic=on";

            Intent intent = new Intent();
            intent.setData(Uri.parse(urlString));
            context.startActivity(intent);
        } catch (Exception e) {
            AlertMessage.showShort("您尚未安装百度地图或地图版本过低");
        }
    }

    public static void startToTengxun(Context context, LatLng point, String gonglu) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("qqmap://map/routeplan?type=cycling&to=" +
                    gonglu + "&tocoord=" + point.latitude + "," + point.longitude));
            context.startActivity(intent);
        } catch (Exception e) {
            AlertMessage.showShort("您尚未安装腾讯地图或地图版本过低");
        }
    }

    /**
     * Returns the same three names on every call without checking which apps are installed, so
     * MapHelper always sees size 3.
     */
    public static List<String> getMapApkName() {
        List<String> mapApkList = new ArrayList<>();
        mapApkList.add("百度地图");
        mapApkList.add("高德地图");
        mapApkList.add("腾讯地图");
        return mapApkList;
    }

    /**
     * Works in polar form: the radius and angle of (lon, lat) get small sine and cosine
     * corrections, then the point is converted back and shifted by 0.0065 in longitude and 0.006
     * in latitude. For (0, 0): z is 0 and theta is 0.000003, giving {0.006, 0.0065}; the result is
     * ordered {lat, lon}.
     */
    public static double[] gaoDeToBaidu(double gg_lat, double gg_lon) {
        double x = gg_lon;
        double y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 52.35987755982988);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lat, bd_lon};
    }
}
