package me.ele.saas.retail.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.dingpaas.base.DPSUserId;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import local.im.ImEngine;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.im.chat.IMChatActivity;

/**
 * The shop's fan group, opened from the home page by its page name: a live group opens its chat;
 * once the group is dismissed, opening it removes it from the list and tells the shop instead.
 */
@RunWith(RobolectricTestRunner.class)
public class IMGroupChatTest {

    /**
     * Opens the chat the way the page does, by page name and conversation id in the route. The
     * promise is ignored; the outcome shows as a started activity or a toast.
     */
    private static void openChat(ImHome home, String cid) {
        home.react.invokeNativeMethod("Screen", "open", "saasretail://native?pageName=openIMChat&conversationId=" + cid,
                new HashMap<String, Object>(), new PromiseImpl(null, null));
    }

    @Test
    public void aLiveGroupOpensADismissedOneIsRemoved() throws Exception {
        ImHome home = ImHome.logIn();
        String shop = home.imLogin();
        ImEngine.get().openGroup("g1", "本店粉丝群", new DPSUserId(shop, "eleme"), ImHome.CUSTOMER);
        ImEngine.get().setConversationExtension("g1", "groupType", "3");
        ImEngine.get().deliverText("g1", ImHome.CUSTOMER, "有优惠吗");

        openChat(home, "g1");
        // Peeks so the started activity stays queued for AppSession.next.
        AppSession.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(AppSession.next() instanceof IMChatActivity);

        // Dismissing the group on the IM server is the only change between the two opens.
        ImEngine.get().dismissGroup("g1");
        openChat(home, "g1");
        AppSession.waitUntil(() -> "被退群或者群解散".equals(ShadowToast.getTextOfLatestToast()));
        // The dismissed group opens no chat; the toast is the only reply.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Map<String, Object> page = new HashMap<>();
        page.put("offset", 0);
        page.put("count", 20);
        // Opening the dismissed group also removed it from the list, which is now empty.
        assertEquals(0, ((ReadableArray) home.call("IMManager", "getEIMConversationList", page)).size());
    }
}
