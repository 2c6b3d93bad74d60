package me.ele.saas.retail.activity.bookinggoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.R;


/**
 * Booking goods, opened from the home page, shows its three tabs (the order tab with its six
 * status tabs when it is picked); the first tab is selected and its React component is run.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingGoodsActivityTest {

    /**
     * Collects every TabLayout under the view, depth first. A TabLayout's own children are not
     * searched.
     */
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

    /**
     * Tab bars are told apart by their tab count: 3 for the page's tabs, 6 for the order statuses.
     * The first match wins, and none is an AssertionError.
     */
    private static TabLayout findTabs(BookingGoodsActivity page, int count) {
        List<TabLayout> all = new ArrayList<>();
        collectTabs(page.getWindow().getDecorView(), all);
        for (TabLayout t : all) {
            if (t.getTabCount() == count) {
                return t;
            }
        }
        throw new AssertionError("no tabs of " + count + " shown");
    }

    /**
     * Picks the tab and lets the pager's scroll to its page end, drawing the window's frames as the
     * screen does (Robolectric draws none).
     */
    private static void pick(BookingGoodsActivity page, TabLayout tabs, int position) {
        tabs.getTabAt(position).select();
        android.view.View window = page.getWindow().getDecorView();
        // Two rounds. Each one advances the clock a second for the pager's scroll, then draws a
        // frame onto a throwaway bitmap of the window's size. The window must already have a size,
        // since a zero width or height cannot make a bitmap.
        for (int frame = 0; frame < 2; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        // Runs what the last frame posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeOpensTheTabsAndTheFirstTabRunsItsComponent() throws Exception {
        AppSession.logIn();
        BookingGoodsActivity page = (BookingGoodsActivity) AppSession.open("screen://activity.bookinggoods.BookingGoodsActivity");
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = findTabs(page, 3);
        assertEquals("要货", tabs.getTabAt(0).getText().toString());
        assertEquals("要货单", tabs.getTabAt(2).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());

        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The status tabs exist only once the order tab is picked, so they are searched for after
        // the select.
        TabLayout orderStates = findTabs(page, 6);
        assertEquals("待接单", orderStates.getTabAt(1).getText().toString());

        ReactContext context = page.getReactInstanceManager().getCurrentReactContext();
        boolean run = false;
        // Any runApplication call whose first argument is bookingGoods counts.
        for (ReactContext.JSCall call : context.getJSCalls()) {
            run |= "runApplication".equals(call.method) && "bookingGoods".equals(call.args[0]);
        }
        assertTrue(run);
    }

    @Test
    public void theBottomTabsLieWithinTheWindow() throws Exception {
        AppSession.logIn();
        BookingGoodsActivity page = (BookingGoodsActivity) AppSession.open("screen://activity.bookinggoods.BookingGoodsActivity");
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = findTabs(page, 3);
        int[] at = new int[2];
        tabs.getLocationInWindow(at);
        // A positive height rules out collapsed tabs passing the bound below.
        assertTrue(tabs.getHeight() > 0);
        // The tabs' bottom edge, window top plus height, must not pass the window's bottom.
        assertTrue(at[1] + tabs.getHeight() <= page.getWindow().getDecorView().getHeight());
    }

    @Test
    public void aTabLeftAndGoneBackToShowsItsAppStartedOnce() throws Exception {
        AppSession.logIn();
        BookingGoodsActivity page = (BookingGoodsActivity) AppSession.open("screen://activity.bookinggoods.BookingGoodsActivity");
        // No idle here; pick idles on each switch.
        TabLayout tabs = findTabs(page, 3);
        pick(page, tabs, 2);
        pick(page, tabs, 0);

        android.view.ViewGroup pager = page.findViewById(R.id.viewPager);
        android.view.View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset. If
            // several match, the last one wins.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                shown = pager.getChildAt(i);
            }
        }
        assertEquals("bookingGoods", ((ReactRootView) shown).getJSModuleName());
        // Going back to the first tab must reuse its root view, so bookingGoods is run exactly
        // once.
        int runs = 0;
        for (ReactContext.JSCall call : page.getReactInstanceManager().getCurrentReactContext().getJSCalls()) {
            runs += "runApplication".equals(call.method) && "bookingGoods".equals(call.args[0]) ? 1 : 0;
        }
        assertEquals(1, runs);
    }
}
