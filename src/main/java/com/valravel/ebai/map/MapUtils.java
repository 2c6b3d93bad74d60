/*
 * Opens third-party map apps for a route or marker by building their URI schemes into Intents, and
 * converts coordinates between the AMap and Baidu systems. Each launcher catches any exception,
 * including no app handling the URI, and shows a short not-installed alert instead. Only the Baidu
 * launcher converts the destination first.
 */
package com.valravel.ebai.map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps2d.model.LatLng;
import com.valravel.ebai.util.AlertMessage;

import java.util.ArrayList;
import java.util.List;

public class MapUtils {

	/**
	 * 地图应用名称列表
	 */
	public static List<String> getMapApkName() {
		// Display names in fixed order Baidu, AMap, Tencent; a new list is built on each call.
		List<String> apkNames = new ArrayList<>();
		apkNames.add("百度地图");
		apkNames.add("高德地图");
		apkNames.add("腾讯地图");
		return apkNames;
	}

	/**
	 * 启动高德App地图，路线规划
	 */
	public static void startToGaodeMap(Context context, LatLng destinationLatLng, String endAddress) {
		try {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("androidamap://route?");
			stringBuilder.append("sourceApplication=").append(context.getResources().getString(R.string.app_name));//source=applicationName
			stringBuilder.append("&sname=我的位置");
			stringBuilder.append("&dlat=").append(destinationLatLng.latitude);//dlat
			stringBuilder.append("&dlon=").append(destinationLatLng.longitude);//dlon
			stringBuilder.append("&dname=").append(endAddress);//cellDesc
			stringBuilder.append("&dev=0&t=3");
			Intent intent = Intent.getIntent(stringBuilder.toString());
			context.startActivity(intent); //启动调用
		} catch (Exception e) {
			AlertMessage.showShort("您尚未安装高德地图或地图版本过低");
		}
	}

	public static void startToBaiduMap(Context context, LatLng destinationLatLng, String routeName, String routeDesc) {
		try {
			Intent intent = new Intent();
			// Baidu expects its own offset coordinates, so the AMap point is converted first; the
			// array holds latitude then longitude, matching the location= order.
			double[] bdlatlng = gaoDeToBaidu(destinationLatLng.latitude, destinationLatLng.longitude);
			intent.setData(Uri.parse("baidumap://map/marker?" +
					"location=" + bdlatlng[0] + "," + bdlatlng[1] +
					"&title=" + routeName + "&content=" + routeDesc + "&traffic=on"));
			context.startActivity(intent);
		} catch (Exception e) {
			AlertMessage.showShort("您尚未安装百度地图或地图版本过低");
		}
	}

	public static void startToTengxun(Context context, LatLng destinationLatLng, String endAddress) {
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addCategory("android.intent.category.DEFAULT");
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("qqmap://map/routeplan?");
			// tocoord puts latitude first, the reverse of the loc= strings built elsewhere.
			stringBuilder.append("type=cycling");
			stringBuilder.append("&to=").append(endAddress); // 目的地地址
			stringBuilder.append("&tocoord=").append(destinationLatLng.latitude).append(",").append(destinationLatLng.longitude); // 终点坐标
			Uri uri = Uri.parse(stringBuilder.toString());
			intent.setData(uri);
			context.startActivity(intent);
		} catch (Exception e) {
			AlertMessage.showShort("您尚未安装腾讯地图或地图版本过低");
		}
	}

	/**
	 * Reverses gaoDeToBaidu: removes the fixed offsets, then subtracts the small radius and angle
	 * corrections, returning latitude first; (0.006, 0.0065) gives (0, 0).
	 */
	public static double[] bdToGaoDe(double lat, double lon) {
		// Scale for the small sine and cosine corrections; both converters use it so they
		// approximately undo each other.
		double PI = 52.35987755982988; // π * 3000 / 180
		double x = lon - 0.0065;
		double y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
		double gg_lon = z * Math.cos(theta);
		double gg_lat = z * Math.sin(theta);
		return new double[]{gg_lat, gg_lon};
	}

	/**
	 * Applies a slight radius and angle correction in polar form, then adds fixed offsets,
	 * returning latitude first; (0, 0) gives z of 0 and so (0.006, 0.0065).
	 */
	public static double[] gaoDeToBaidu(double lat, double lon) {
		double PI = 52.35987755982988; // π * 3000 / 180
		double x = lon;
		double y = lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * PI);
		double bd_lon = z * Math.cos(theta) + 0.0065;
		double bd_lat = z * Math.sin(theta) + 0.006;
		return new double[]{bd_lat, bd_lon};
	}


}
