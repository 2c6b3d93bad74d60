package me.ele.im.uikit.shortcut;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dingpaas.base.DPSUserId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import local.im.ImEngine;
import me.ele.im.limoo.activity.ChatSession;
import me.ele.im.uikit.R;
import me.ele.saas.retail.im.chat.IMChatActivity;

/**
 * In an order's group the shortcut strip offers no @ buttons: the app opens every chat with the @
 * panel off, and no toolbar loader is set, so the strip stays hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class AtMemberFromChatTest {
    /**
     * Tests here run in one process and its singletons outlive a test, so each test class uses a
     * fixed conversation id.
     */
    static final String CID = "group-order";
    static final DPSUserId RIDER = new DPSUserId("35900009", "eleme");

    @Test
    public void groupChatOffersNoAtStrip() throws Exception {
        // an order's group: the store, its customer and the rider, as the business server lists them
        DPSUserId store = ChatSession.logIn();
        // The group has three members: the logged-in store, the customer and the rider.
        ImEngine.get().openGroup(CID, "订单群", store, ChatSession.CUSTOMER, RIDER);
        ImEngine.get().setConversationExtension(CID, "userProfiles", "["
                + "{\"userIdImPaaS2\":\"" + store.uid + "\",\"nickName\":\"门店\",\"userType\":30},"
                + "{\"userIdImPaaS2\":\"" + ChatSession.CUSTOMER.uid + "\",\"nickName\":\"王先生\",\"userType\":10},"
                + "{\"userIdImPaaS2\":\"" + RIDER.uid + "\",\"nickName\":\"张师傅\",\"userType\":20}]");
        // A delivered message gives the opened chat a row, so the page is fully drawn when the
        // strip is checked.
        ImEngine.get().deliverText(CID, RIDER, "已到店");
        IMChatActivity chat = ChatSession.open(CID);
        RecyclerView strip = chat.findViewById(R.id.rv_function);
        // Settle first, so that work still pending on the main looper cannot show the strip after
        // the check.
        ChatSession.settle();
        // the store's launcher opens chats with the @ panel off (CoreInterceptor: setShowAtPanel(false))
        assertEquals(View.GONE, strip.getVisibility());
        // An empty adapter is checked too, so hiding the strip alone does not satisfy the test.
        assertEquals(0, strip.getAdapter().getItemCount());
    }
}
