package me.ele.saas.retail.im;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.PromiseImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import local.im.ImEngine;
import me.ele.im.uikit.R;
import me.ele.saas.retail.AppSession;

/** In a chat opened from the home page the shop recalls what it sent (recall is switched on by the app's IM init). */
@RunWith(RobolectricTestRunner.class)
public class IMChatRecallTest {

    private static View shownText(Activity chat, String text) {
        RecyclerView list = chat.findViewById(R.id.message_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(R.id.text);
            if (view != null && text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void theShopRecallsWhatItSent() throws Exception {
        ImHome home = ImHome.logIn();
        String shop = home.imLogin();
        ImHome.customerWrites(shop, "在吗");
        home.react.invokeNativeMethod("Screen", "open", "saasretail://native?pageName=openIMChat&conversationId=" + ImHome.CID,
                new HashMap<String, Object>(), new PromiseImpl(null, null));
        AppSession.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity chat = AppSession.next();

        EditText input = chat.findViewById(R.id.input_area);
        input.setText("发错了");
        chat.findViewById(R.id.btn_send).performClick();
        ImHome.settleUntil(() -> ImEngine.get().texts(ImHome.CID).contains(shop + ": 发错了"));
        ImHome.settleUntil(() -> shownText(chat, "发错了") != null);
        assertNotNull(shownText(chat, "在吗"));
        shownText(chat, "发错了").performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        ViewGroup items = menu.getContentView().findViewById(R.id.layout_content);
        View recall = null;
        for (int i = 0; i < items.getChildCount(); i++) {
            if ("撤回".contentEquals(((TextView) items.getChildAt(i).findViewById(R.id.tv_content)).getText())) {
                recall = items.getChildAt(i);
            }
        }
        assertNotNull(recall);
        recall.performClick();
        ImHome.settleUntil(() -> "撤回成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ImEngine.get().texts(ImHome.CID).contains(shop + ": 发错了"));
        assertTrue(ImEngine.get().texts(ImHome.CID).contains(ImHome.CUSTOMER.uid + ": 在吗"));
    }
}
