package me.ele.im.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dingpaas.aim.AIMMsgContent;
import com.alibaba.dingpaas.aim.AIMMsgContentType;
import com.alibaba.dingpaas.aim.AIMMsgGeoContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;

import local.im.ImEngine;
import me.ele.im.limoo.activity.ChatSession;
import me.ele.im.uikit.R;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.im.chat.IMChatActivity;

/** A place the customer sends shows in the chat and opens on the map. */
@RunWith(RobolectricTestRunner.class)
public class LocationMessageFromChatTest {

    /**
     * Gives the first row on screen that holds the location image, or null while none is laid out
     * yet. waitUntil polls this until the delivered message appears.
     */
    static View locationRow(IMChatActivity chat) {
        RecyclerView list = ChatSession.messageList(chat);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.iv_location) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void sentPlaceIsShownAndOpensOnTheMap() throws Exception {
        IMChatActivity chat = ChatSession.openWithCustomer("single-store-customer", "我在这里，送到这");
        AIMMsgContent content = new AIMMsgContent();
        content.contentType = AIMMsgContentType.CONTENT_TYPE_GEO;
        content.geoContent = new AIMMsgGeoContent();
        content.geoContent.picUrl = AppSession.server().baseUrl() + "/files/map-snapshot.png";
        content.geoContent.latitude = 31.2306;
        content.geoContent.longitude = 121.4738;
        // The name is split at "&&". The part before it must be the chat row's title, and the part
        // after it must be the address on the map page.
        content.geoContent.locationName = "人民广场&&黄浦区人民大道1号";
        ImEngine.get().deliver("single-store-customer", ChatSession.CUSTOMER, content, new HashMap<>());
        ChatSession.waitUntil(() -> locationRow(chat) != null);

        View row = locationRow(chat);
        // the store has let the app use its location before
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals("人民广场", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // Permissions are granted before the tap, so the map opens as it would for a store that
        // already allowed location.
        row.findViewById(R.id.iv_location).performClick();
        Activity map = AppSession.next();
        assertNotNull(map);
        assertEquals(ShowLocateActivity.class, map.getClass());
        // This is the address half of locationName, the part after "&&".
        assertEquals("黄浦区人民大道1号", ((TextView) map.findViewById(me.ele.im.location.R.id.tv_address)).getText().toString());
    }
}
