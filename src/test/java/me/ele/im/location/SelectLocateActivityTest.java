package me.ele.im.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Picking a place to send: the map centres on the fix, lists the places around it and sends the chosen one with a snapshot. */
@RunWith(RobolectricTestRunner.class)
public class SelectLocateActivityTest {

    @Test
    public void placesAroundTheFixAreListedAndTheChosenOneSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted up front. Without them the activity asks for them
        // instead, as the second test expects.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // near is about 20 m from the last known location (0.0002° of latitude ≈ 22 m). far is
        // about 8 km away (0.07° of latitude ≈ 7.7 km, 0.026° of longitude ≈ 2.5 km at this
        // latitude).
        PoiItem near = new PoiItem("p1", new LatLonPoint(31.2306, 121.4738), "人民广场店", "黄浦区人民大道1号");
        PoiItem far = new PoiItem("p2", new LatLonPoint(31.30, 121.50), "远处仓库", "宝山区");
        // far is given first, but the list must end up holding only near.
        PoiSearch.setPlaces(Arrays.asList(far, near));

        SelectLocateActivity activity = Robolectric.buildActivity(SelectLocateActivity.class).setup().get();
        // This gives about 4 s of main-looper time in 200 ms steps. The short real sleep lets work
        // running on other threads post its results back before the next idle.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }

        SuggestionAddressView suggestions = activity.findViewById(R.id.suggestion_address);
        assertEquals(1, suggestions.getItems().size());
        assertEquals("人民广场店", suggestions.getItems().get(0).getTitle());

        activity.findViewById(R.id.tv_confirm).performClick();
        // Another 2 s of looper time, so the snapshot can be written and the result set.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        LocationResult result = shadowOf(activity).getResultIntent().getParcelableExtra(SelectLocateActivity.KEY_DATA);
        assertNotNull(result);
        assertEquals("人民广场店", result.getLocationName());
        // The snapshot must already be on disk when the result is handed back.
        assertTrue(new java.io.File(result.getFilePath()).exists());
    }

    @Test
    public void openingWithoutLocationPermissionAsksForIt() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        SelectLocateActivity activity = Robolectric.buildActivity(SelectLocateActivity.class).setup().get();

        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }
}
