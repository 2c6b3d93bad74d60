package me.ele.saas.retail.base.manager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valravel.ebai.login.controller.PassManager;
import com.valravel.ebai.login.net.NetworkInterface;
import com.valravel.ebai.look.EBLook;
import com.valravel.ebai.reactnative.RnConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.ele.privacycheck.PrivacyManager;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.im.mist.MistInitManager;
import me.ele.saas.retail.push.agoo.PushSDK;

/** Agreeing to the privacy terms at the first start runs each SDK's init (AppInitManager.initAPP). */
@RunWith(RobolectricTestRunner.class)
public class AppInitManagerTest {

    @Test
    public void agreeingToThePrivacyTermsInitialisesEachSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each check reads something one SDK's init sets.
        AppSession.start();

        // assertSame: the SDKs must hold the app object itself, not just an equal one.
        assertSame(app, me.ele.foundation.Application.getApplicationContext());
        assertSame(app, PrivacyManager.getInstance().getApplication());
        assertTrue(EBLook.isInit());
        assertNotNull(PassManager.getInstance().getConfiguration());
        assertNotNull(NetworkInterface.mOkHttpClient);
        assertSame(app, MistInitManager.getAppContext());
        assertSame(app, RnConfigs.mApplication);
        assertNotNull(PushSDK.getAccsClient());
    }
}
