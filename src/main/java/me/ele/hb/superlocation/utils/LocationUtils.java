/*
 * Checks and reports location results. Time validity compares a fix's elapsed-realtime stamp with
 * the current clock in milliseconds. AMap and system locations are treated as errors when null or
 * when either coordinate is exactly zero. AMap checks also log mock-provider fixes and errors as
 * counted events through TrackUtils.
 */
package me.ele.hb.superlocation.utils;

import android.location.Location;
import android.os.Build;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;

import java.util.HashMap;

import me.ele.hb.superlocation.model.CustomLocation;
import me.ele.hb.superlocation.service.LocationError;

public class LocationUtils {
  private static final long TIMEOUT_MILLIS = 1000 * 20;
  public static final long NANOS_TO_MILLIS = 1000000L;

  private LocationUtils() {
  }

  /**
   * 某一次定位是否在有效时间内
   * @param location 定位回调信息
   * @param validTimeInMilli 有效时间
   */
  public static boolean isLocationTimeValid(CustomLocation location, long validTimeInMilli) {
    if (location == null) {
      return false;
    }
    // Both times come from the elapsed-realtime clock, so the age is not affected by changes to
    // the wall clock.
    long realTimeInMillis = location.getElapsedRealtimeNanos() / NANOS_TO_MILLIS;
    long systemTime = SystemClock.elapsedRealtimeNanos() / NANOS_TO_MILLIS;
    // Strictly less than: a fix at 5,000 ms checked at 25,000 ms with a 20,000 ms window is
    // invalid, because 20,000 is not below 20,000.
    return systemTime - realTimeInMillis < validTimeInMilli;
  }

  /**
   * 是否是无效高德定位
   */
  private boolean isInvalidAMapLocation(AMapLocation aMapLocation) {
    // An exact zero in either coordinate counts as invalid, as does any nonzero error code.
    return aMapLocation.getErrorCode() != 0
        || aMapLocation.getLatitude() == 0
        || aMapLocation.getLongitude() == 0;
  }

  /**
   * 高德地图定位请求可能返回null 或者错误信息
   *
   * 检查定位信息是否可用，并记录此次定位是否使用了模拟定位
   */
  public static LocationError isAMapLocationError(AMapLocation loc) {
    LocationError error = null;
    // The null or zero-coordinate check wins over the error code, so such a fix reports
    // LOCATION_NULL even when it also has an error code.
    if (loc == null || loc.getLongitude() == 0 || loc.getLatitude() == 0) {
      error = LocationError.LOCATION_NULL;
    } else if (loc.getErrorCode() != 0) {
      error = new LocationError(loc.getErrorCode(), loc.getErrorInfo());
    }
    // Both trackers run on every call, including a null loc or no error, because each one checks
    // for null itself.
    trackMockProvider(loc);
    trackLocationError(error);
    // Null means the location passed every check.
    return error;
  }

  /**
   * 公共检校入口
   */
  public static LocationError isLocationError(Location loc) {
    // Unlike the AMap check, this one has no error code to read and sends no tracking events.
    LocationError error = null;
    if (loc == null || loc.getLongitude() == 0 || loc.getLatitude() == 0) {
      error = LocationError.LOCATION_NULL;
    }
    return error;
  }

  /**
   * 是否使用模拟定位
   */
  public static boolean trackMockProvider(AMapLocation loc) {
    try {
      // isFromMockProvider is only consulted on API 18 and above; older versions always return
      // false.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        if (loc != null && loc.isFromMockProvider()) {
          SLog.i("SuperLocationManager", "isFromMockProvider");
          HashMap<String, Object> params = new HashMap<>();
          params.put("location", loc.toString());
          TrackUtils.logCount(TrackUtils.Event.MOCK_PROVIDER, params);
          return true;
        }
      }
    } catch (Exception e) {
      SLog.i("SuperLocationManager", "trackMockProvider error = " + e);
    }
    return false;
  }

  // 上报错误信息到分析平台
  public static void trackLocationError(LocationError error) {
    // A null error is a no-op; reporting failures are logged and never reach the caller.
    if (error != null) {
      try {
        SLog.i("SuperLocationManager", "error = " + error);
        HashMap<String, Object> params = new HashMap<>();
        params.put("error", error.toString());
        TrackUtils.logCount(TrackUtils.Event.LOCATION_ERROR, params);
      } catch (Exception e) {
        SLog.i("SuperLocationManager", "trackLocationError error = " + e);
      }
    }
  }
}
