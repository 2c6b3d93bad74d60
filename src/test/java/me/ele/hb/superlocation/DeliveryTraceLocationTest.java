package me.ele.hb.superlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.valravel.ebai.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import me.ele.saas.retail.base.manager.DeliveryTraceManager;

/**
 * The location job as the app's pages use it: DeliveryTraceManager runs the location library's
 * periodic requests over Android's location service and keeps the latest position.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTraceLocationTest {

    private static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Before
    public void setUp() {
        // the app and the library keep the first application they find; each test has its own
        AppUtils.setApplicationContext(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(me.ele.hb.superlocation.utils.Application.class, "cachedContext", null);
    }

    @Test
    public void periodicLocationKeepsTheLatestPosition() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        DeliveryTraceManager trace = DeliveryTraceManager.getInstance();
        assertFalse(trace.isForegroundLocationPermissionGranted());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(trace.isForegroundLocationPermissionGranted());
        assertNull(trace.getLocationInfo());

        trace.startPeriodLocation();
        shadowOf(lm).simulateLocation(fix(22.5431, 114.0579));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22.5431, trace.getLocationInfo().getLatitude(), 1e-6);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        shadowOf(lm).simulateLocation(fix(22.6, 114.1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22.6, trace.getLocationInfo().getLatitude(), 1e-6);

        trace.stopPeriodLocation();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        shadowOf(lm).simulateLocation(fix(23.0, 115.0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22.6, trace.getLocationInfo().getLatitude(), 1e-6);
    }
}
