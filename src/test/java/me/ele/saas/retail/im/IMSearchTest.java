package me.ele.saas.retail.im;

import static org.junit.Assert.assertEquals;

import com.alibaba.dingpaas.base.DPSUserId;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import local.im.ImEngine;

/** The home page searches the chats by keyword (IMManager.searchChatByKeyword), page by page from an offset, each chat with its own hits. */
@RunWith(RobolectricTestRunner.class)
public class IMSearchTest {

    @Test
    public void searchPagesTheChatsWithTheKeywordFromTheOffset() throws Exception {
        // The newest chat is the first hit; from offset 1 the older chat is left, with its own
        // hits from the same offset.
        ReadableArray results = searchTwoChats(1, "苹果多少钱", "香蕉", "苹果还有吗");
        // From offset 1 only one chat is left.
        assertEquals(1, results.size());
        ReadableMap found = results.getMap(0);
        assertEquals(ImHome.CID, found.getMap("conversation").getString("conversationId"));
        // totalCount counts both hits in the chat, including the one before the offset.
        assertEquals(2, found.getInt("totalCount"));
        // Only the hit after the offset is listed.
        assertEquals(1, found.getArray("messageList").size());
    }

    @Test
    public void aWordInTwoChatsIsFoundInEach() throws Exception {
        // With offset 0, both chats contain the keyword.
        ReadableArray results = searchTwoChats(0, "苹果多少钱");
        assertEquals(2, results.size());
        for (int i = 0; i < results.size(); i++) {
            ReadableMap found = results.getMap(i);
            // The order of the chats is not asserted, so each one is matched by its id to the text
            // written in it.
            String text = ImHome.CID.equals(found.getMap("conversation").getString("conversationId")) ? "苹果多少钱" : "要两个苹果";
            assertEquals(text, found.getArray("messageList").getMap(0).getString("content"));
        }
    }

    /** The customer writes the texts in the first chat, another customer "要两个苹果" in a second; the home page searches "苹果". */
    private static ReadableArray searchTwoChats(int offset, String... texts) throws Exception {
        // Logs in with a fresh IM server, so only the two chats made here exist.
        ImHome home = ImHome.logIn();
        String shop = home.imLogin();
        ImHome.customerWrites(shop, texts);
        // A second customer with its own id gets a separate chat with the shop.
        DPSUserId other = new DPSUserId("10cust2", "eleme");
        ImEngine.get().openSingleConversation("c-shop-cust2", new DPSUserId(shop, "eleme"), other);
        ImEngine.get().deliverText("c-shop-cust2", other, "要两个苹果");

        Map<String, Object> query = new HashMap<>();
        query.put("keyword", "苹果");
        query.put("offset", offset);
        // maxNum is above the number of chats, so the offset alone decides what is left out.
        query.put("maxNum", 10);
        return (ReadableArray) home.call("IMManager", "searchChatByKeyword", query);
    }
}
