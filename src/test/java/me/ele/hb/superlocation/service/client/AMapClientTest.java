package me.ele.hb.superlocation.service.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.ele.hb.superlocation.LocationListener;
import me.ele.hb.superlocation.OnceRequest;
import me.ele.hb.superlocation.PeriodRequest;
import me.ele.hb.superlocation.config.ConfigManager;
import me.ele.hb.superlocation.config.SuperConfig;
import me.ele.hb.superlocation.model.CustomLocation;
import me.ele.hb.superlocation.model.LocationMode;
import me.ele.hb.superlocation.model.LocationType;
import me.ele.hb.superlocation.service.LocationError;

@RunWith(RobolectricTestRunner.class)
public class AMapClientTest {

    /**
     * The test's Android location service. Each test's fixes are simulated on it.
     */
    private Application app;
    private LocationManager locationManager;
    /**
     * Every callback the client makes lands here in order, for the assertions to count.
     */
    private final List<CustomLocation> fixes = new ArrayList<>();
    private final List<LocationError> errors = new ArrayList<>();

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationSuccess(CustomLocation location) {
            fixes.add(location);
        }

        @Override
        public void onLocationFailed(LocationError error) {
            errors.add(error);
        }

        @Override
        public String getServiceId() {
            return "test";
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The client reads its app key from the config manager, so this must be set before any
        // client is built.
        ConfigManager.getInstance().setConfig(new SuperConfig.Builder().aMapAppkey("key").build());
    }

    private static Location fix(String provider, double lat, double lng) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    /**
     * High accuracy without an address, so the result depends only on the location service's
     * position.
     */
    private OnceRequest once() {
        return new OnceRequest.Builder().mode(LocationMode.HIGHT_ACCURACY).isNeedAddress(false).build();
    }

    @Test
    public void onceRequestReportsThePositionOfTheLocationService() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix is simulated before the request, so the once request reports this last known
        // position.
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 31.2304, 121.4737));

        new AMapClient(app).startOnceLocation(once(), listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, fixes.size());
        assertEquals(31.2304, fixes.get(0).getLatitude(), 1e-6);
        assertEquals(121.4737, fixes.get(0).getLongitude(), 1e-6);
        // A fix from the GPS provider is reported as AMAP_GPS.
        assertEquals(LocationType.AMAP_GPS, fixes.get(0).getLocationType());
    }

    @Test
    public void periodRequestReportsEachNewPosition() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        AMapClient client = new AMapClient(app);
        client.registerPeriodLocationListener(listener);
        // The 500 ms interval is shorter than the 2 s the clock moves between fixes, so each fix
        // is due.
        client.startPeriodLocation(new PeriodRequest.Builder().mode(LocationMode.BATTERY_SAVING).interval(500).build());

        shadowOf(locationManager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 30.0, 120.0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        shadowOf(locationManager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 30.5, 120.5));
        // Both fixes are reported: one report per new position.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, fixes.size());
        assertEquals(30.5, fixes.get(1).getLatitude(), 1e-6);
        // A fix from the network provider is reported as AMAP_NETWORK.
        assertEquals(LocationType.AMAP_NETWORK, fixes.get(1).getLocationType());

        // After stop, a further fix must not be reported; the count stays 2.
        client.stopPeriodLocation();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        shadowOf(locationManager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 29.0, 119.0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fixes.size());
    }

    @Test
    public void withoutPermissionOrFixTheRequestFails() {
        // Neither permission nor an enabled provider is set up here.
        new AMapClient(app).startOnceLocation(once(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fixes.isEmpty());
        assertEquals(1, errors.size());
        // no position at all counts as a null location before the SDK error code is looked at
        assertEquals(LocationError.LOCATION_NULL, errors.get(0));

        // Permission and an enabled provider, but no fix, still end in a failure and no position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        new AMapClient(app).startOnceLocation(once(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, errors.size());
        assertTrue(fixes.isEmpty());
    }

    @Test
    public void periodRequestAfterAOnceRequestKeepsReporting() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 30.0, 120.0));
        AMapClient client = new AMapClient(app);
        client.startOnceLocation(once(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fixes.size());

        // The period request is made on the same client after the once request has finished. The
        // last report must be the newest fix.
        client.registerPeriodLocationListener(listener);
        client.startPeriodLocation(new PeriodRequest.Builder().mode(LocationMode.BATTERY_SAVING).interval(500).build());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        shadowOf(locationManager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 30.2, 120.2));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        shadowOf(locationManager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 30.5, 120.5));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(30.5, fixes.get(fixes.size() - 1).getLatitude(), 1e-6);
    }
}
