package me.ele.im.limoo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dingpaas.base.DPSUserId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.valravel.retail.im.impl.manager.init.InitManager;
import com.valravel.retail.im.impl.manager.init.InitParam;

import local.im.ImEngine;
import me.ele.im.base.AppName.AppNameType;
import me.ele.im.base.industry.IndustryType;
import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMRequestCallback;
import me.ele.im.base.user.EIMAuthResultCallback;
import me.ele.im.base.user.EIMAuthToken;
import me.ele.im.limoo.IFetchToken;
import me.ele.im.limoo.LIMManager;
import me.ele.im.limoo.network.RequestTokenBody;
import me.ele.im.uikit.R;

/** The chat window: opens a conversation, sends what is typed and shows what arrives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LIMActivityTest {

    private static final String ROLE = "34";
    private static final String ME = "100";
    private static final String OTHER = "200";
    private static final String CID = "single-100-200";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ImEngine.reset();
        InitManager.init(new InitParam.Builder().context(app)
                .appKey("retail-saas-im")
                .appNameType(AppNameType.AELOPHY_APP)
                .industryType(IndustryType.RETAIL_SAAS)
                .deviceId("")
                .env(EIMClient.EIMEnv.DEBUG)
                .build());
        final AtomicReference<String> loggedIn = new AtomicReference<>();
        LIMManager.loginIM(app, ME, ROLE, new EIMRequestCallback<String>() {
            @Override
            public void onSuccess(String userId) {
                loggedIn.set(userId);
            }

            @Override
            public void onFailed(String code, String msg) {
                loggedIn.set("failed " + code + " " + msg);
            }
        }, new IFetchToken() {
            @Override
            public void onFetch(String url, RequestTokenBody body, EIMAuthResultCallback callback) {
                ImEngine.get().acceptToken(ROLE + ME, "token-" + ME);
                callback.onSuccess(new EIMAuthToken("token-" + ME, "refresh-" + ME));
            }
        }, false);
        waitFor(loggedIn);
        assertEquals(ROLE + ME, loggedIn.get());
        ImEngine.get().openSingleConversation(CID, new DPSUserId(ROLE + ME, "eleme"), new DPSUserId(ROLE + OTHER, "eleme"));
    }

    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private LIMActivity open() throws InterruptedException {
        Intent intent = LIMLaunchIntent.builder().setConversation(ROLE + ME, CID, 1).build().intent(app);
        ActivityController<LIMActivity> controller = Robolectric.buildActivity(LIMActivity.class, intent).setup();
        settle();
        return controller.get();
    }

    private static List<String> shownTexts(LIMActivity activity) {
        RecyclerView list = activity.findViewById(R.id.message_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void typedTextIsSentAndArrivalsAreShown() throws Exception {
        LIMActivity activity = open();
        assertTrue(!activity.isFinishing());

        EditText input = activity.findViewById(R.id.input_area);
        assertNotNull(input);
        input.setText("您好，订单已发出");
        settle();
        activity.findViewById(R.id.btn_send).performClick();
        settle();
        assertTrue(shownTexts(activity).toString(), shownTexts(activity).contains("您好，订单已发出"));
        assertEquals("", input.getText().toString());

        ImEngine.get().deliverText(CID, new DPSUserId(ROLE + OTHER, "eleme"), "收到，谢谢");
        settle();
        assertTrue(shownTexts(activity).toString(), shownTexts(activity).contains("收到，谢谢"));
    }

    @Test
    public void longPressCopiesAMessage() throws Exception {
        LIMActivity activity = open();
        EditText input = activity.findViewById(R.id.input_area);
        input.setText("请核对地址");
        settle();
        activity.findViewById(R.id.btn_send).performClick();
        settle();
        shownTexts(activity);

        RecyclerView list = activity.findViewById(R.id.message_list);
        View textView = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text);
            if (text != null && "请核对地址".contentEquals(text.getText())) {
                textView = text;
            }
        }
        assertNotNull(textView);
        textView.performLongClick();
        settle();

        android.widget.PopupWindow window = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        assertNotNull(window);
        android.view.ViewGroup items = window.getContentView().findViewById(R.id.layout_content);
        View copy = null;
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView label = items.getChildAt(i).findViewById(R.id.tv_content);
            if ("复制".contentEquals(label.getText())) {
                copy = items.getChildAt(i);
            }
        }
        assertNotNull(copy);
        copy.performClick();
        settle();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("请核对地址", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
