package me.ele.saas.retail.im;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import local.im.ImEngine;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.im.constants.SessionEvents;

/** The home page's chat list: told when a customer writes, it lists the chat with its last message and unread count. */
@RunWith(RobolectricTestRunner.class)
public class IMConversationListTest {

    @Test
    public void theListShowsWhatTheCustomerWroteAsItArrives() throws Exception {
        ImHome home = ImHome.logIn();
        String shop = home.imLogin();
        ImHome.customerWrites(shop, "在吗", "今天营业到几点？");
        // Reads the list only after the page was told of a session update. Otherwise the count
        // could be taken before both texts arrived.
        AppSession.waitUntil(() -> home.react.getJSCalls().toString().contains(SessionEvents.EVENT_UPDATE_SESSION));

        ReadableMap conversation = home.onlyConversation();
        assertEquals(ImHome.CID, conversation.getString("conversationId"));
        // Both delivered texts are unread, so the count is 2.
        assertEquals(2, conversation.getInt("unReadCount"));
        // The last text delivered becomes the chat's last message.
        assertEquals("今天营业到几点？", conversation.getMap("lastMessage").getString("content"));
    }

    @Test
    public void theListKeepsTheChatsGroupTag() throws Exception {
        ImHome home = ImHome.logIn();
        String shop = home.imLogin();
        ImHome.customerWrites(shop, "在吗");
        // The extension is set after the chat exists; the list must pick it up on its next read.
        ImEngine.get().setConversationExtension(ImHome.CID, "groupTag", "VIP");
        assertEquals("VIP", home.onlyConversation().getString("groupTag"));
    }
}
