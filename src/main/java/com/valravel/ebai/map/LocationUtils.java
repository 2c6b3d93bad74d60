/*
 * Produces location strings of the form loc=longitude,latitude. getGaoDeLocation builds one from
 * shop coordinates saved in shared preferences, and getLocation from the device's last known fix.
 * Both return an empty string when no position is available, and each call overwrites the static
 * fields.
 */
package com.valravel.ebai.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.valravel.ebai.data.SharedPrefManager;
import com.valravel.ebai.util.AppUtils;

import p.r.o.x.y.PrivacyLocation;

public class LocationUtils {

	private static LocationManager locationManager;
	private static String provider;
	private static String locationStr;
	private static String GDLatitude;
	private static String GDLongitude;
	public static final String SHOP_LATITUDE = "shop_latitude";
	public static final String SHOP_LONGITUDE = "shop_longitude";

	public static String getGaoDeLocation() {
		SharedPrefManager sharedPrefManager = new SharedPrefManager(AppUtils.getApplicationContext());
		GDLatitude = sharedPrefManager.getString(SHOP_LATITUDE, "");
		GDLongitude = sharedPrefManager.getString(SHOP_LONGITUDE, "");
		// Either coordinate missing yields an empty string; longitude comes first, so lat 31.2 and
		// lon 121.5 give loc=121.5,31.2.
		if (TextUtils.isEmpty(GDLongitude) || TextUtils.isEmpty(GDLatitude)) {
			return "";
		}
		return "loc=" + GDLongitude + "," + GDLatitude;
	}

	public static String getLocation() {
		try {
			// Must be set before the provider checks below, which read this field.
			locationManager = (LocationManager) AppUtils.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
			// Returns empty only when both fine and coarse permission are denied; either one is
			// enough to continue.
			if (ContextCompat.checkSelfPermission(AppUtils.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(AppUtils.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return "";
			}
			// The network provider is preferred whenever enabled; GPS is used only as the
			// fallback.
			if (isNetWorkEnabled()) {
				provider = LocationManager.NETWORK_PROVIDER;
			} else if (IsGpsEnabled()) {
				provider = LocationManager.GPS_PROVIDER;
			} else {
				return "";
			}
			Location location = PrivacyLocation.getLastKnownLocation(locationManager ,provider);
			if (location != null) {
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				locationStr = "loc=" + longitude + "," + latitude;
				return locationStr;
			} else {
				return "";
			}
		} catch (Exception e) {
		}
		// Any exception is swallowed and also yields an empty string.
		return "";
	}

	private static boolean IsGpsEnabled() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	private static boolean isNetWorkEnabled() {
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
