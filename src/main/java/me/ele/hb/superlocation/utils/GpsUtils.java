/*
 * Reports whether GPS is on, using two sources: the LocationManager GPS provider state, or whether
 * the secure allowed-providers setting contains "gps". Either source being true is enough.
 */
package me.ele.hb.superlocation.utils;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;

import p.r.o.x.y.PrivacyDevice;

public class GpsUtils {

  public static final boolean isGpsOpen(Context context) {
    // Assumes the context returns a LocationManager; it is not checked for null.
    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    boolean locationEnable = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

    String gpsString = PrivacyDevice.getSecureString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
    // Empty or null setting text counts as "gps not listed" and does not throw.
    return (locationEnable || (!TextUtils.isEmpty(gpsString) && gpsString.contains(LocationManager.GPS_PROVIDER)));
  }
}
