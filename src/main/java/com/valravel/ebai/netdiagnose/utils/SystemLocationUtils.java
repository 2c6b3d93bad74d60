/*
 * Finds the device's position for the diagnosis and hands each fix to the caller's
 * LocationListener as a LocationMo. getCurLocation moves the work onto the main thread.
 * getLocation then checks permissions, removes the previous request's platform listeners,
 * registers GPS updates (only with fine permission) and network updates, reports each provider's
 * last known fix at once, and also starts AMapLocationUtils with the same listener. Every non-null
 * fix goes through updateLocation, which reverse-geocodes it with getAddress, so one request can
 * call the listener more than once. The lazily created LocationManager is shared by getLocation
 * and isLocationOpen.
 */
package com.valravel.ebai.netdiagnose.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.valravel.ebai.netdiagnose.definition.LocationListener;
import com.valravel.ebai.netdiagnose.model.LocationMo;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import p.r.o.x.y.PrivacyLocation;

public class SystemLocationUtils {

    /**
     * Index 0 is fine location and index 1 is coarse location; getLocation relies on this order.
     */
    private static final String[] locationPermission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Created lazily by getLocationManager; callers run that getter first and then read this
     * field, treating null as no location service.
     */
    private static volatile LocationManager locationManager = null;
    // The latest request's listeners; the next request removes them, so a provider that gives no
    // fix keeps one listener, not one per call.
    private static android.location.LocationListener gpsListener, networkListener;




    /**
     * Reverse-geocodes one coordinate and returns text cut from the first Address's toString();
     * with no match or an IOException, the failure text is returned unchanged.
     */
    public static String getAddress(Context context, double lat, double lon) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        String address = "获取失败";
        try {
            List<Address> lstAddress = geocoder.getFromLocation(lat, lon, 1);
            if (lstAddress != null && lstAddress.size() > 0) {
                address = lstAddress.get(0).toString();
                //截取locality=重庆市, feature=渝中区,之间的重庆市渝中区
                int start = address.indexOf("locality=") + 9;
                String city = address.substring(start, address.indexOf(",", start));
                start = address.indexOf("feature=") + 8;
                city+=address.substring(start, address.indexOf(",", start));
                address = city;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * 直接通过LocationListener获取位置信息
     * @param context
     */
    public static void getCurLocation(final Context context, final LocationListener locationListener) {
        // Only the main thread calls getLocation directly. From any other thread the work is
        // posted to the main looper and this method returns before it runs.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            getLocation(context, locationListener);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    getLocation(context, locationListener);
                }
            });
        }
    }

    private static void getLocation(final Context context, final LocationListener locationListener){
        // The request fails only when both permissions are denied, reporting result 0 with a
        // message. With coarse permission alone the GPS block is skipped, and only the network and
        // AMap sources are used.
        if (ActivityCompat.checkSelfPermission(context, locationPermission[0]) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, locationPermission[1]) != PackageManager.PERMISSION_GRANTED)  {
            if (locationListener != null){
                LocationMo locationMo = new LocationMo();
                locationMo.setResult(0);
                locationMo.setDiagnoseMsg("定位权限未开启");
                locationListener.onLocation(locationMo);
            }
            return;
        }

        getLocationManager(context);
        // Without a LocationManager the method returns with no callback, so the listener hears
        // nothing.
        if (locationManager == null){
            return;
        }
        if (gpsListener != null){
            locationManager.removeUpdates(gpsListener);
        }
        if (networkListener != null){
            locationManager.removeUpdates(networkListener);
        }
        //使用GPS_PROVIDER
        if (ActivityCompat.checkSelfPermission(context, locationPermission[0]) == PackageManager.PERMISSION_GRANTED) {
        // GPS updates come at most every 1000 ms and 1 m. The assignment inside the argument
        // records the listener for the next request, and the listener unregisters itself after its
        // first non-null fix.
        PrivacyLocation.requestLocationUpdates(locationManager, LocationManager.GPS_PROVIDER, 1000L, 1.0F, gpsListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if(location!= null){
                    updateLocation(context, location, locationListener);
                    locationManager.removeUpdates(this);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        });
        // The cached GPS fix is reported before any live update; updateLocation ignores null.
        Location locationByGPS = PrivacyLocation.getLastKnownLocation(locationManager, LocationManager.GPS_PROVIDER);
        updateLocation(context, locationByGPS, locationListener);
        }
        //使用NETWORK_PROVIDER provider
        PrivacyLocation.requestLocationUpdates(locationManager, LocationManager.NETWORK_PROVIDER, 1000L, 10.0F, networkListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Uses the same one-shot pattern as the GPS listener, registered with a 10 m
                // minimum distance.
                if(location!= null){
                    updateLocation(context, location, locationListener);
                    locationManager.removeUpdates(this);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        });
        Location locationByNetwork = PrivacyLocation.getLastKnownLocation(locationManager, LocationManager.NETWORK_PROVIDER);
        updateLocation(context, locationByNetwork, locationListener);
        // A new AMapLocationUtils is created for each request and gets the same listener.
        AMapLocationUtils aMapLocationUtils = new AMapLocationUtils(context);
        aMapLocationUtils.start(locationListener);
    }

    /**
     * Turns a non-null fix into a LocationMo with result 1, the coordinates and the geocoded
     * address; a null location produces no callback.
     */
    private static void updateLocation(Context context, Location location, LocationListener locationListener){
        if (location != null){
            String address = SystemLocationUtils.getAddress(context, location.getLatitude(), location.getLongitude());

            LocationMo locationMo = new LocationMo();
            locationMo.setAddress(address);
            locationMo.setLocLat(location.getLatitude());
            locationMo.setLocLng(location.getLongitude());
            locationMo.setResult(1);
            locationMo.setDiagnoseMsg("获取定位信息成功");

            if (locationListener != null){
                locationListener.onLocation(locationMo);
            }
        }
    }


    /**
     * Synchronized, so concurrent first calls create the manager only once; it calls
     * getSystemService on the given context itself.
     */
    public static synchronized LocationManager getLocationManager(Context context) {
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }

    /**
     * 功能描述:判断GPS是否开启定位
     *
     * @param context
     * @return
     */
    public static final boolean isLocationOpen(Context context) {
        // True when either the GPS or the network provider is enabled; false when both are off or
        // no LocationManager exists.
        getLocationManager(context);
        if (locationManager == null) {
            return false;
        }
        boolean gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkStatus = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (gpsStatus || networkStatus) {
            return true;
        }
        return false;
    }
}
