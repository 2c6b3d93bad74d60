package me.ele.saas.retail.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.valravel.ebai.erouter.ERouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.ele.saas.retail.router.arouter.provider.AxFlutterActivity;
import me.ele.saas.retail.router.arouter.provider.FlutterService;
import me.ele.saas.retail.router.arouter.provider.IFlutterService;

@RunWith(RobolectricTestRunner.class)
public class ARouterTablesTest {

    private Application app;

    /**
     * ERouter is set up before each test and destroyed after it, so routes and processors don't
     * carry over between tests.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ERouter.init(app);
    }

    @After
    public void tearDown() {
        ERouter.getInstance().destory();
    }

    @Test
    public void providerFromTheTablesOpensTheFlutterPage() {
        // The provider is looked up by its interface. The second lookup must return the same
        // instance.
        IFlutterService service = ARouter.getInstance().navigation(IFlutterService.class);
        assertTrue(service instanceof FlutterService);
        assertSame(service, ARouter.getInstance().navigation(IFlutterService.class));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        service.goFlutterService(activity, "/ticket_pick/home");

        // The Flutter page is started from the given activity, not from the application.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AxFlutterActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void unknownPathIsReportedLostAndStartsNothing() {
        final boolean[] lost = {false};
        ERouter.getInstance().build("/nothing/here").navigation(app, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
            }

            @Override
            public void onLost(Postcard postcard) {
                lost[0] = true;
            }
        });
        // onLost must have run before navigation returns, because nothing waits for it.
        assertTrue(lost[0]);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void routeWithoutProcessorIsDropped() {
        // With no processor registered, route drops the path and starts nothing.
        ERouter.registerProcessor(null);
        ERouter.route(app, "/scan/scanBarcode");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
