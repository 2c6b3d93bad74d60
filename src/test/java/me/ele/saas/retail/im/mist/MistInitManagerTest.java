package me.ele.saas.retail.im.mist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;

import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import me.ele.saas.retail.im.mist.action.MistImageResProvider;

/**
 * Each test starts from a fresh Robolectric application, so init runs again in every test.
 */
@RunWith(RobolectricTestRunner.class)
public class MistInitManagerTest {

    @Test
    public void initStartsEngineWithAppAdapters() {
        Application app = RuntimeEnvironment.getApplication();
        MistInitManager.init(app);

        com.lorrezo.android.mist.api.Config config = MistCore.getInstance().getConfig();
        assertTrue(config instanceof MistConfig);
        assertSame(app, config.getClientInfoProvider().getApplicationContext());
        assertTrue(((MistConfig.MistResProvider) config.getResProvider()).providers.get("image") instanceof MistImageResProvider);
        assertTrue(MistCore.getInstance().isDebug());
        // the engine logs through the app's logger
        assertSame(config.getLogger(), ExpressionContext.getLogger());
    }

    @Test
    public void badExpressionIsLoggedNotThrown() {
        MistInitManager.init(RuntimeEnvironment.getApplication());
        // With parser debugging off, a bad expression must come back as null and leave exactly one
        // error line.
        ExpressionParser.setDEBUG(false);
        // Clears what init logged, so that the count at 53 holds only this parse.
        ShadowLog.clear();

        assertNull(ExpressionParser.parse("a +* )"));

        // The tag the app's logger writes under.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LMagex.MistSDK");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertTrue(logs.get(0).msg.contains("a +* )"));
    }

    @Test
    public void loggerDropsEmptyAndSuppressedWarnings() {
        MistConfig.MistLogger logger = new MistConfig.MistLogger();
        // Of the three calls, only the third reaches the log. The "no action define" warning is
        // suppressed, and the empty message is dropped even at ERROR.
        ShadowLog.clear();
        logger.log(Log.WARN, "There's no action define in template 'x'.", null);
        logger.log(Log.ERROR, "", null);
        logger.log(Log.WARN, "real warning", null);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LMagex.MistSDK");
        assertEquals(1, logs.size());
        // A line that passes is written with the "log: " prefix.
        assertEquals("log: real warning", logs.get(0).msg);
    }
}
