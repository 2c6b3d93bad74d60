package me.ele.saas.retail.activity.bookinggoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import me.ele.saas.retail.global.ReactHostApp;

/**
 * Booking goods shows its three tabs (the order tab with its six status tabs); the tab asked for
 * by the route is selected and its React component is run. (SaasApp is not in the build yet: a React host application hosts the test.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BookingGoodsActivityTest.HostApp.class)
public class BookingGoodsActivityTest {

    public static class HostApp extends ReactHostApp {
        @Override
        protected List<ReactPackage> getReactPackages() {
            return new ArrayList<>();
        }

        @Override
        protected boolean getReactUseDeveloperSupport() {
            return false;
        }
    }

    private static void collectTabs(android.view.View view, List<TabLayout> out) {
        if (view instanceof TabLayout) {
            out.add((TabLayout) view);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTabs(group.getChildAt(i), out);
            }
        }
    }

    @Test
    public void tabsShowAndTheRoutedTabRunsItsComponent() {
        BookingGoodsActivity page = Robolectric.buildActivity(BookingGoodsActivity.class,
                new Intent().putExtra("pageId", "shoppingCart")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<TabLayout> all = new ArrayList<>();
        collectTabs(page.getWindow().getDecorView(), all);
        TabLayout tabs = null;
        TabLayout orderStates = null;
        for (TabLayout t : all) {
            if (t.getTabCount() == 3) {
                tabs = t;
            } else if (t.getTabCount() == 6) {
                orderStates = t;
            }
        }
        assertTrue(tabs != null && orderStates != null);
        assertEquals("要货", tabs.getTabAt(0).getText().toString());
        assertEquals("要货单", tabs.getTabAt(2).getText().toString());
        assertEquals(1, tabs.getSelectedTabPosition());

        ReactContext context = page.getReactInstanceManager().getCurrentReactContext();
        boolean cartRun = false;
        for (ReactContext.JSCall call : context.getJSCalls()) {
            cartRun |= "runApplication".equals(call.method) && "shoppingCart".equals(call.args[0]);
        }
        assertTrue(cartRun);
    }
}
