package me.ele.saas.retail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valravel.ebai.data.SettingsManager;
import com.valravel.ebai.login.controller.PassManager;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.activity.login.ManualLoginActivity;
import me.ele.saas.retail.base.SaasApp;

/**
 * The app's start: the privacy agreement, then the login screen. The app's singletons live as long
 * as the test JVM, as they do for the process on a device, so the start that declines runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SplashActivityTest {

    /**
     * Launches the app and returns the privacy dialog it shows. This fails unless the manifest's
     * application is SaasApp and the message names the policy.
     */
    private AlertDialog startAndShowPrivacy() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SaasApp);
        AppSession.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(text, text.contains("《翱象隐私政策》"));
        return dialog;
    }

    /**
     * Under NAME_ASCENDING "first…" sorts before "second…", so declining runs on singletons no
     * earlier start has touched.
     */
    @Test
    public void secondStartAgreeingStoresTheAgreementAndOpensTheLoginScreen() {
        AlertDialog dialog = startAndShowPrivacy();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's posted work finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Agreeing stores 1; 0 is the default read back when nothing was stored.
        assertEquals(1, SettingsManager.getInstance().getInt(SplashActivity.AGREE_PRIVACY_CONTENT, 0));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ManualLoginActivity.class.getName(), next.getComponent().getClassName());
        // Building the login screen from the started intent shows that it can come up.
        Robolectric.buildActivity(ManualLoginActivity.class, next).setup();
    }

    @Test
    public void firstStartDecliningLeavesTheAppUninitialised() {
        AlertDialog dialog = startAndShowPrivacy();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, SettingsManager.getInstance().getInt(SplashActivity.AGREE_PRIVACY_CONTENT, 0));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // No configuration means the login SDK's init never ran.
        assertNull(PassManager.getInstance().getConfiguration());
    }
}
