package me.ele.saas.retail.router.arouter.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterMain;
import me.ele.saas.retail.AppSession;

@RunWith(RobolectricTestRunner.class)
public class AxFlutterActivityTest {

    @Test
    public void homeOpensTheFlutterPageOnItsRouteAndItsPluginAnswers() throws Exception {
        AppSession.logIn();
        AxFlutterActivity page = (AxFlutterActivity) AppSession.open("flutter:///shop/setting");
        assertEquals("/shop/setting", page.getInitialRoute());
        assertTrue(FlutterMain.getInitializationArgs().get(0).startsWith("--user-authorization-code="));
        assertTrue(page.getFlutterEngine().getDartExecutor().hasMessageHandler("FLUTTER_POP"));

        final Object[] answer = new Object[1];
        new MethodChannel(page.getFlutterEngine().getDartExecutor(), "ali_elm_tc_common_plugin")
                .invokeMethod("getPlatformVersion", null, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answer[0] = errorCode;
                    }

                    @Override
                    public void notImplemented() {
                        answer[0] = null;
                    }
                });
        assertEquals("Android " + Build.VERSION.RELEASE, answer[0]);
    }

    @Test
    public void popEventsAreTakenWithoutAnAnswer() {
        AxFlutterActivity page = Robolectric.buildActivity(AxFlutterActivity.class,
                new FlutterActivity.NewEngineIntentBuilder(AxFlutterActivity.class).build(
                        org.robolectric.RuntimeEnvironment.getApplication())).setup().get();
        final Object[] answer = {"none"};
        new MethodChannel(page.getFlutterEngine().getDartExecutor(), "FLUTTER_POP")
                .invokeMethod("popEnable", null, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answer[0] = errorCode;
                    }

                    @Override
                    public void notImplemented() {
                        answer[0] = null;
                    }
                });
        assertEquals("none", answer[0]);
        assertEquals(FlutterActivity.DEFAULT_INITIAL_ROUTE, page.getInitialRoute());
    }

    @Test
    public void aChannelWithoutHandlerAnswersNothing() {
        AxFlutterActivity page = Robolectric.buildActivity(AxFlutterActivity.class).setup().get();
        final Object[] answer = {"none"};
        new MethodChannel(page.getFlutterEngine().getDartExecutor(), "UNKNOWN")
                .invokeMethod("x", null, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answer[0] = errorCode;
                    }

                    @Override
                    public void notImplemented() {
                        answer[0] = null;
                    }
                });
        assertNull(answer[0]);
        assertNotNull(page.getFlutterEngine());
    }
}
