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

import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.activity.scan.HomeScript;
import me.ele.saas.retail.base.manager.DeliveryTraceManager;

/**
 * The location job as the home page's script starts it (LocationManager.start): DeliveryTraceManager
 * runs the location library's periodic requests over Android's location service and keeps the
 * latest position until the script stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTraceLocationTest {

    /**
     * Stamps the fix with the current wall and elapsed-realtime clocks so it counts as a fresh
     * position.
     */
    private static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    private static boolean success(HomeScript.Settled settled) {
        return ((ReadableMap) settled.value).getBoolean("success");
    }

    @Test
    public void periodicLocationFromTheHomePageKeepsTheLatestPosition() throws Exception {
        AppSession.logIn();
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        DeliveryTraceManager trace = DeliveryTraceManager.getInstance();

        // Without the location permission the script's start is refused with this message.
        HomeScript.Settled refused = HomeScript.call("LocationManager", "start");
        assertFalse(success(refused));
        assertEquals("not grant location permission", ((ReadableMap) refused.value).getString("errorMsg"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // No position is kept before the job starts.
        assertNull(trace.getLocationInfo());
        assertTrue(success(HomeScript.call("LocationManager", "start")));
        shadowOf(lm).simulateLocation(fix(22.5431, 114.0579));
        // Runs the main looper so the location callback reaches the manager.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22.5431, trace.getLocationInfo().getLatitude(), 1e-6);

        // Moves the clock on so the next fix comes a full request period after the first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        shadowOf(lm).simulateLocation(fix(22.6, 114.1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22.6, trace.getLocationInfo().getLatitude(), 1e-6);

        // Once stopped, later fixes are no longer taken, so the latest position stays 22.6.
        assertTrue(success(HomeScript.call("LocationManager", "stop")));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        shadowOf(lm).simulateLocation(fix(23.0, 115.0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22.6, trace.getLocationInfo().getLatitude(), 1e-6);
    }
}
