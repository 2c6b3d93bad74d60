/*
 * Distance, speed and display helpers for locations. getDistanceOfMeter uses the haversine formula
 * on a sphere of EARTH_RADIUS_KM and returns whole meters. getLineSpeed divides a distance by the
 * elapsed time in whole units of 1000 and rounds to two decimals. The two string helpers turn
 * system and AMap locations into log text.
 */
package me.ele.hb.superlocation.utils;

import android.location.Location;

import com.amap.api.location.AMapLocation;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class GeoUtils {

  /**
   * Equatorial radius in kilometers, so the haversine result is first in kilometers.
   */
  private static double EARTH_RADIUS_KM = 6378.137;

  /**
   * 经度为负为西经，正为东经
   * 纬度为负为南纬，正为北纬
   */
  public static double getDistanceOfMeter(double lat_a, double lng_a, double lat_b, double lng_b) {

    double radLat_a = toRadians(lat_a);

    double radLat_b = toRadians(lat_b);

    double a = radLat_a - radLat_b;
    double b = toRadians(lng_a) - toRadians(lng_b);
    // Haversine central angle in radians, built from the latitude difference a and the longitude
    // difference b.
    double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
        Math.cos(radLat_a) * Math.cos(radLat_b) * Math.pow(Math.sin(b / 2), 2)));

    s = s * EARTH_RADIUS_KM;
    // 千米转为米（整数除法截断）
    s = Math.round(s * 10000) / 10;
    return s;
  }

  /**
   * Prints the distance between two fixed points, as a quick check of getDistanceOfMeter.
   */
  public static void main(String[] args) {

    double distanceOfMeter = GeoUtils.getDistanceOfMeter(41.702634, 123.473031, 41.701079, 123.474359);
    System.out.println(distanceOfMeter);

  }

  /**
   * Convert degrees to Radians
   */
  private static double toRadians(double degrees) {
    return (degrees * Math.PI / 180);
  }


  public static String stringSysLoc(Location loc) {
    // A null location gives a marker string, not an exception.
    if (loc == null) return "loc == null";
    String reuslt = loc.toString();
    // Takes the text between the first and second space of loc.toString() and replaces each
    // occurrence of it with the full latitude,longitude values.
    int startIndex = reuslt.indexOf(" ");
    int endIndex = reuslt.indexOf(" ",startIndex+1);
    String hasLatDatat = reuslt.substring(startIndex + 1, endIndex);
    reuslt = reuslt.replace(hasLatDatat, "" + loc.getLatitude() + "," + loc.getLongitude());
    return reuslt;
  }

  public static String stringAMapLoc(AMapLocation loc) {
    if (loc == null) return "loc == null";
    return loc.toString();
  }

  public static double getLineSpeed(double distance, long startTime, long endTime) {
    double lineSpeed;
    try {
      // Long division runs before the cast, so 4500 becomes 4. The +1.0 below keeps the divisor
      // nonzero: distance 100 then gives 100 / 5.0 = 20.0.
      float speedDiff = Math.abs(startTime - endTime) / 1000;
      DecimalFormat speedDF = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
      // US symbols keep a decimal point whatever the device locale, so the text parses back. Any
      // failure is caught and returns 0.0.
      lineSpeed = Double.valueOf(speedDF.format(distance / (speedDiff + 1.0)));
    } catch (Exception e) {
      lineSpeed = 0.0;
      SLog.e("GeoUtils", "get lineSpeed return " + lineSpeed + ", error : " + e.toString());
    }
    return lineSpeed;
  }
}
