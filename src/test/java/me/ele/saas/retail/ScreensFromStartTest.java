package me.ele.saas.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valravel.ebai.login.widget.MixLoginView;
import com.valravel.ebai.login.widget.MultiModeLoginView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import local.server.PassApis;
import me.ele.saas.retail.activity.bookinggoods.BookingGoodsActivity;
import me.ele.saas.retail.login.FindPasswordActivity;
import me.ele.saas.retail.web.NewWebContainerActivity;

/**
 * The app on a phone of 360 by 740 dp, drawn as a phone draws it, walked by touch from the first
 * screen: the privacy dialog, the login form and its tabs, the forgotten-password page, the
 * protocol page, the dialog asking to change a weak password, the login, and the booking pages the
 * home page opens with their tabs. Each screen shows its controls and texts on the screen, none
 * 0 px or covered, and each touch lands on the control it is meant for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreensFromStartTest {

    @Test
    public void eachWayInFromTheStartIsShownAndReachedByTouch() throws Exception {
        AppSession.server();
        AppSession.launch();
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertShown(privacy.getWindow().getDecorView());
        tap(privacy.getButton(DialogInterface.BUTTON_POSITIVE));

        Activity login = AppSession.next();
        MultiModeLoginView modes = (MultiModeLoginView) ((LinearLayout) login.findViewById(com.valravel.ebai.login.R.id.login_wrapper)).getChildAt(0);
        assertShown(login.getWindow().getDecorView());
        tap(modes.getSecondModeTv());
        assertShown(login.getWindow().getDecorView());
        tap(modes.getFirstModeTv());
        MixLoginView form = modes.getFirstModeLoginView();

        tap(form.getTvForgetPwd());
        FindPasswordActivity forget = (FindPasswordActivity) AppSession.next();
        assertShown(forget.getWindow().getDecorView());
        tap(forget.findViewById(com.valravel.ebai.baselib.R.id.ivLeft));
        assertTrue(forget.isFinishing());

        tap(form.getTvProtocol());
        NewWebContainerActivity protocol = (NewWebContainerActivity) AppSession.next();
        assertShown(protocol.getWindow().getDecorView());
        tap(protocol.findViewById(R.id.back_iv));
        assertTrue(protocol.isFinishing());

        // A password too weak to keep: the app asks, in a dialog, to change it.
        PassApis.of(AppSession.server()).addAccount("walker", "13900000034", "abc123");
        form.getEtUsername().setText("walker");
        form.getEtPassword().setText("abc123");
        tap(form.getIvProtocol());
        tap(form.getBtnLogin());
        int change = com.valravel.ebai.login.R.id.btn_ok;
        AppSession.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(change) != null);
        Dialog weak = ShadowDialog.getLatestDialog();
        assertShown(weak.getWindow().getDecorView());
        tap(weak.findViewById(change));
        FindPasswordActivity newPassword = (FindPasswordActivity) AppSession.next();
        assertShown(newPassword.getWindow().getDecorView());
        tap(newPassword.findViewById(com.valravel.ebai.baselib.R.id.ivLeft));

        form.getEtUsername().setText(PassApis.DEMO_ACCOUNT);
        form.getEtPassword().setText(PassApis.DEMO_PASSWORD);
        tap(form.getBtnLogin());
        AppSession.waitUntil(login::isFinishing);
        AppSession.pickShop(AppSession.next());

        BookingGoodsActivity booking = (BookingGoodsActivity) AppSession.open("screen://activity.bookinggoods.BookingGoodsActivity");
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(booking.getWindow().getDecorView());
        TabLayout tabs = booking.findViewById(R.id.tabLayout);
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(2));
        // The pager scrolls to the picked page over the frames the screen draws.
        View window = booking.getWindow().getDecorView();
        for (int frame = 0; frame < 2; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        assertEquals(2, tabs.getSelectedTabPosition());
        assertShown(booking.getWindow().getDecorView());
        tap(booking.findViewById(R.id.ivLeft));
        assertTrue(booking.isFinishing());
    }

    /**
     * Every control and text on the screen is larger than 0 px and lies within the window, and no
     * other view covers a control.
     */
    private static void assertShown(View root) {
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(root, root);
    }

    private static void assertShown(View root, View view) {
        if (view.getVisibility() != View.VISIBLE || view instanceof WebView) {
            // The browser core draws nothing here: its view is the engine's, not the layout's.
            return;
        }
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (text || view.isClickable()) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            String name = view + " on " + root;
            assertTrue("0 px: " + name, view.getWidth() > 0 && view.getHeight() > 0);
            assertTrue("off the screen: " + name, at[0] >= 0 && at[1] >= 0
                    && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
            if (view.isClickable()) {
                assertEquals("covered: " + name, view, touched(root, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f));
            }
        }
        if (view instanceof ViewGroup && !(view instanceof HorizontalScrollView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // A pager shows one page; the others wait beside the screen.
                if (!(group instanceof ViewPager) || child.getLeft() == group.getScrollX()) {
                    assertShown(root, child);
                }
            }
        }
    }

    /** Touches the middle of the view through its window, once the touch is seen to land on it. */
    private static void tap(View target) {
        View root = target.getRootView();
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        assertTrue("0 px: " + target, target.getWidth() > 0 && target.getHeight() > 0);
        assertTrue("off the screen: " + target, x < root.getWidth() && y < root.getHeight());
        assertEquals("the touch lands on", target, touched(root, x, y));
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The topmost view at the point that takes a touch, as the window hands it on. */
    private static View touched(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1]
                || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = touched(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() ? view : null;
    }
}
