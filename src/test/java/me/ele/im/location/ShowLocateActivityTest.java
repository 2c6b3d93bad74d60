package me.ele.im.location;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opening a location message: its place is marked on the map with its title and address. */
@RunWith(RobolectricTestRunner.class)
public class ShowLocateActivityTest {

    @Test
    public void locationMessageIsShownOnTheMap() {
        LatLng place = new LatLng(31.2306, 121.4738);
        // The place, title and address all come from these extras. The key name
        // KEY_SUGGESTION_ADRESS is used as declared.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowLocateActivity.class)
                .putExtra(LocationUtils.KEY_LOCATION, place)
                .putExtra(LocationUtils.KEY_SUGGESTION_TITLE, "人民广场店")
                .putExtra(LocationUtils.KEY_SUGGESTION_ADRESS, "黄浦区人民大道1号");
        ShowLocateActivity activity = Robolectric.buildActivity(ShowLocateActivity.class, intent).setup().get();

        assertEquals("人民广场店", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("黄浦区人民大道1号", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());
        MapView map = activity.findViewById(R.id.map_view);
        // The camera must be centred exactly on the passed point, with a single marker for it.
        assertEquals(place, map.getMap().getCameraPosition().target);
        assertEquals(1, map.getMap().getMapScreenMarkers().size());

        // The back view only has to finish the activity; no result is checked.
        activity.findViewById(R.id.v_back).performClick();
        assertEquals(true, activity.isFinishing());
    }
}
