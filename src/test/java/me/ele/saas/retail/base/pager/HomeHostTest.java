package me.ele.saas.retail.base.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.ReactContext;
import com.valravel.ebai.baselib.MultiBundleActivity;
import com.valravel.ebai.baselib.fragment.MultiBundleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.global.ReactHostApp;

/**
 * The page hosts: a bundle page opens in a MultiBundleActivity showing its bundle's fragment; a
 * pager host (PagerReactFragmentActivity) opened from it shows its tabs, runs the React component
 * of the tab the user picks and follows a new route to another tab.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeHostTest {

    /**
     * Looks in the app-wide React host's context, where the pages' components are run.
     */
    private static boolean ran(String component) {
        ReactContext context = ((ReactHostApp) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
        for (ReactContext.JSCall call : context.getJSCalls()) {
            if ("runApplication".equals(call.method) && component.equals(call.args[0])) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void hostsShowTheirPagesAndSwitchTabs() throws Exception {
        AppSession.logIn();
        // pageName names the page, manifest is the URL-encoded bundle manifest and
        // embeddedBundleName the bundle shipped with the app.
        MultiBundleActivity setting = (MultiBundleActivity) AppSession.open("saasretail://rn?pageName=messageSetting"
                + "&manifest=https%3A%2F%2Fbundles.example%2Fbasic-setting%2FRNEntry.json&embeddedBundleName=saas-retail-bundles_basic-setting");
        boolean bundleShown = false;
        for (Fragment fragment : setting.getSupportFragmentManager().getFragments()) {
            // The bundle page counts as shown if any fragment is a MultiBundleFragment.
            bundleShown |= fragment instanceof MultiBundleFragment;
        }
        assertTrue(bundleShown);

        PagerReactFragmentActivity host = (PagerReactFragmentActivity) AppSession.open("screen://activity.bookinggoods.BookingGoodsActivity");
        // The host's tabLayout and viewPager are read directly from this package.
        assertEquals(3, host.tabLayout.getTabCount());
        assertEquals(0, host.viewPager.getCurrentItem());
        // Opening the host runs the first tab's component.
        assertTrue(ran("bookingGoods"));

        host.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, host.viewPager.getCurrentItem());
        // The picked tab's fragment is found under the tag shoppingCart.
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("shoppingCart") instanceof PureReactFragment);
        assertTrue(ran("shoppingCart"));

        // A new route with pageId goodsOrder must move both the pager and the tab bar to tab 2.
        host.onNewIntent(new Intent().putExtra("pageId", "goodsOrder"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, host.viewPager.getCurrentItem());
        assertEquals(2, host.tabLayout.getSelectedTabPosition());
    }
}
