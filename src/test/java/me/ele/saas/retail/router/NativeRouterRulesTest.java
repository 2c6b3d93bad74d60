package me.ele.saas.retail.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.ele.saas.retail.helper.NativeRouter;
import me.ele.saas.retail.router.core.AppRouter;

/** The rules the app's links rest on: which URLs a router takes, phone numbers, query values. */
@RunWith(RobolectricTestRunner.class)
public class NativeRouterRulesTest {

    @Test
    public void phoneExtensionBecomesADialPause() {
        Application app = RuntimeEnvironment.getApplication();
        // The hyphen becomes a comma, a dial pause: "010-8888" gives "tel:010,8888". ACTION_DIAL
        // only fills in the number.
        new NativeRouter().route("saasretail://native?pageName=makecall&phone=010-8888", null, null, null, -1);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010,8888", dial.getData().toString());
    }

    @Test
    public void queryValuesKeepTheirEqualsSigns() {
        // Only the first '=' splits key from value, so trailing padding such as "==" stays in the
        // value.
        assertEquals("ab==", new NativeRouter().parseUrlToMap("pageName=openIMChat&conversationId=ab==").get("conversationId"));
    }

    @Test
    public void urlsNoRouterTakesAreDropped() {
        assertTrue(AppRouter.getInstance().supportRoute("saasretail://rn?pageName=x"));
        assertFalse(AppRouter.getInstance().supportRoute("saasretail://react?appName=x"));
        AppRouter.getInstance().dispatch("saasretail://react?appName=x", null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
