package com.valravel.ebai.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps2d.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The map job: a destination is handed to the map app, which shows the point.
 */
@RunWith(RobolectricTestRunner.class)
public class MapUtilsTest {

    @Test
    public void aDestinationGoesToTheMapApp() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The destination goes to the map app as an androidamap: URI carrying dlat, dlon and
        // dname.
        MapUtils.startToGaodeMap(page, new LatLng(31.2304, 121.4737), "外滩");
        Intent intent = shadowOf(page).getNextStartedActivity();
        Uri uri = intent.getData();
        assertEquals("androidamap", uri.getScheme());
        assertEquals("31.2304", uri.getQueryParameter("dlat"));
        assertEquals("121.4737", uri.getQueryParameter("dlon"));
        assertEquals("外滩", uri.getQueryParameter("dname"));
    }

    @Test
    public void withoutTheMapAppTheUserIsTold() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // With checkActivities on, starting an intent no installed activity handles throws, as on
        // a phone without the map app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MapUtils.startToBaiduMap(page, new LatLng(31.2304, 121.4737), "外滩", "门店");
        // Nothing is started and the user gets the not-installed toast instead.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("您尚未安装百度地图或地图版本过低", ShadowToast.getTextOfLatestToast());
    }
}
