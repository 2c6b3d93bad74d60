package me.ele.im.limoo.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.ele.saas.retail.im.chat.IMChatActivity;

@RunWith(RobolectricTestRunner.class)
public class ChatFromStartTest {
    @Test
    public void openedChatShowsItsMessages() throws Exception {
        IMChatActivity chat = ChatSession.openWithCustomer("single-store-customer", "你好，在吗", "我的订单到哪了");
        System.out.println("PROBE " + ChatSession.shownTexts(chat));
        assertTrue(ChatSession.shownTexts(chat).contains("我的订单到哪了"));
    }
}
