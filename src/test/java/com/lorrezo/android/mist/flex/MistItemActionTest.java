package com.lorrezo.android.mist.flex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.lorrezo.android.mist.flex.action.NodeActionCallback;
import com.lorrezo.android.mist.flex.action.ShowPopupAction;
import com.lorrezo.android.mist.flex.event.NodeEvent;
import com.lorrezo.android.mist.flex.template.TemplateObject;
import com.valravel.ebai.erouter.ERouter;
import com.valravel.ebai.erouter.processor.ERouterProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.ele.saas.retail.im.mist.MistInitManager;
import me.ele.saas.retail.im.mist.action.MistAction;

@RunWith(RobolectricTestRunner.class)
public class MistItemActionTest {

    final List<String> routed = new ArrayList<>();
    Activity activity;

    @Before
    public void setUp() {
        MistInitManager.init(RuntimeEnvironment.getApplication());
        ERouter.registerProcessor(new ERouterProcessor() {
            @Override
            public void route(Context context, String url) {
                routed.add(url);
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ERouter.registerProcessor(null);
    }

    View render(String onTap, String data) {
        String template = "{\"layout\":{\"style\":{\"width\":100,\"height\":40,\"background-color\":\"#eeeeee\"},"
                + "\"on-tap\":" + onTap + "}}";
        MistTemplateModelImpl model = MistTemplateModelImpl.createFromContent(MistInitManager.env, "card", "{}",
                JSON.parseObject(template));
        MistItem item = new MistItem(activity, MistInitManager.env, model, JSON.parseObject(data));
        item.buildDisplayNode();
        View view = item.renderConvertView(activity, new FrameLayout(activity), null);
        // taps closer than 800 ms to the start are dropped as double taps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return view;
    }

    @Test
    public void tapOpensTheBoundRoute() {
        View view = render("{\"openUrl\":\"${link}\"}", "{\"link\":\"retail://order/detail?id=7\"}");
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, routed.size());
        assertEquals("retail://order/detail?id=7", routed.get(0));
    }

    @Test
    public void tapRunsTheAppsImAction() {
        ShadowLog.clear();
        View view = render("{\"sendPizzaDemo\":{\"data\":{\"orderId\":\"${id}\"},\"header\":\"{\\\"v\\\":1}\"}}",
                "{\"id\":\"A1\"}");
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(MistAction.TAG);
        assertEquals("invoke: sendPizzaDemo", logs.get(0).msg);
        assertEquals("dataJson: {\"orderId\":\"A1\"}", logs.get(1).msg);
        assertEquals("headerJSON: {\"v\":1}", logs.get(2).msg);
        assertTrue(routed.isEmpty());
    }

    @Test
    public void conditionalActionSkipsWhenFalse() {
        View view = render("{\"type\":\"openUrl\",\"if\":\"${enabled}\",\"params\":\"${link}\"}",
                "{\"enabled\":false,\"link\":\"retail://x\"}");
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(routed.isEmpty());
    }

    @Test
    public void timerRunsTheActionLater() {
        ShadowLog.clear();
        View view = render("\"$:() -> mist.setTimeout(() -> mist.invokeAction('sendPizzaDemo'), 500)\"", "{}");
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag(MistAction.TAG).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(MistAction.TAG);
        assertEquals(1, logs.size());
        assertEquals("invoke: sendPizzaDemo", logs.get(0).msg);
    }

    @Test
    public void popupOverAFinishingActivityReportsAnError() {
        MistTemplateModelImpl model = MistTemplateModelImpl.createFromContent(MistInitManager.env, "card", "{}",
                JSON.parseObject("{\"layout\":{\"style\":{\"width\":100}}}"));
        MistItem item = new MistItem(activity, MistInitManager.env, model, JSON.parseObject("{}"));
        activity.finish();
        TemplateObject popup = new TemplateObject();
        popup.put("template", "sheet");
        final List<Object> errors = new ArrayList<>();
        new ShowPopupAction().invoke(NodeEvent.builder(item.getMistContext()).create("on-tap"), "showPopup", popup,
                new NodeActionCallback() {
                    @Override
                    public void success(NodeEvent event, Object value) {
                    }

                    @Override
                    public void error(NodeEvent event, Object error) {
                        errors.add(error);
                    }
                });
        assertEquals(1, errors.size());
    }

    @Test
    public void tapWithTouchEndHandlerStillOpensTheRoute() {
        String template = "{\"layout\":{\"style\":{\"width\":100,\"height\":40},"
                + "\"on-tap\":{\"openUrl\":\"retail://tap\"},\"on-touch-end\":\"$:() -> _event_.consume()\"}}";
        MistTemplateModelImpl model = MistTemplateModelImpl.createFromContent(MistInitManager.env, "card", "{}",
                JSON.parseObject(template));
        MistItem item = new MistItem(activity, MistInitManager.env, model, JSON.parseObject("{}"));
        item.buildDisplayNode();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        View view = item.renderConvertView(activity, parent, null);
        parent.addView(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(routed.toString(), routed.contains("retail://tap"));
    }

    @Test
    public void enterInATextInputWithoutConfirmTypeSendsConfirmOnce() {
        String template = "{\"layout\":{\"style\":{\"width\":200},\"children\":[{\"type\":\"text-input\","
                + "\"style\":{\"width\":150,\"height\":30},\"on-confirm\":{\"openUrl\":\"retail://confirm\"}}]}}";
        MistTemplateModelImpl model = MistTemplateModelImpl.createFromContent(MistInitManager.env, "card", "{}",
                JSON.parseObject(template));
        MistItem item = new MistItem(activity, MistInitManager.env, model, JSON.parseObject("{}"));
        item.buildDisplayNode();
        ViewGroup root = (ViewGroup) item.renderConvertView(activity, new FrameLayout(activity), null);
        EditText input = (EditText) root.getChildAt(0);
        input.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[retail://confirm]", routed.toString());
    }
}
