package me.ele.im.limoo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.alibaba.dingpaas.aim.AIMMsgContent;
import com.alibaba.dingpaas.aim.AIMMsgContentType;
import com.alibaba.dingpaas.aim.AIMMsgStructContent;
import com.alibaba.dingpaas.aim.AIMMsgStructElement;
import com.alibaba.dingpaas.aim.AIMMsgStructElementAt;
import com.alibaba.dingpaas.aim.AIMMsgStructElementType;
import com.alibaba.dingpaas.aim.AIMMsgStructElementUid;
import com.alibaba.dingpaas.aim.AIMMsgTextContent;
import com.alibaba.dingpaas.base.DPSUserId;
import com.valravel.retail.im.impl.manager.helper.MangerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import local.im.ImEngine;
import me.ele.im.base.EIMClient;
import me.ele.im.uikit.R;
import me.ele.saas.retail.im.chat.IMChatActivity;

/** The chat window opened from the home page: it shows the conversation and sends what is typed and shows what arrives. */
@RunWith(RobolectricTestRunner.class)
public class ChatFromStartTest {
    @Test
    public void openedChatShowsItsMessagesSendsWhatIsTypedAndShowsArrivals() throws Exception {
        IMChatActivity chat = ChatSession.openWithCustomer("single-store-customer", "你好，在吗", "我的订单到哪了");
        assertTrue(ChatSession.shownTexts(chat).containsAll(java.util.Arrays.asList("你好，在吗", "我的订单到哪了")));

        EditText input = chat.findViewById(R.id.input_area);
        input.setText("骑手已取货，马上送到");
        chat.findViewById(R.id.btn_send).performClick();
        ChatSession.waitUntil(() -> ChatSession.shownTexts(chat).contains("骑手已取货，马上送到"));

        assertEquals("", input.getText().toString());
        List<AIMMsgContent> onServer = ImEngine.get().contentsOf("single-store-customer");
        assertEquals("骑手已取货，马上送到", onServer.get(onServer.size() - 1).textContent.text);

        ImEngine.get().deliverText("single-store-customer", ChatSession.CUSTOMER, "好的，谢谢");
        ChatSession.waitUntil(() -> ChatSession.shownTexts(chat).contains("好的，谢谢"));
    }

    @Test
    public void aMessageMentioningTheStoreInItsGroupIsShown() throws Exception {
        IMChatActivity chat = ChatSession.openGroup("store-group", "本店粉丝群");
        DPSUserId store = new DPSUserId(MangerHelper.getRolePrefixedUserId(), "eleme");
        // a customer writes "@门店" to the store, as the app builds such a message
        String text = "@门店 今天营业吗";
        ArrayList<AIMMsgStructElement> elements = new ArrayList<>();
        elements.add(new AIMMsgStructElement(AIMMsgStructElementType.ELEMENT_TYPE_AT, new AIMMsgTextContent(text, new HashMap<String, String>()),
                new AIMMsgStructElementUid(store, "门店", ""), new AIMMsgStructElementAt(false, store, "门店")));
        elements.add(new AIMMsgStructElement(AIMMsgStructElementType.ELEMENT_TYPE_TEXT, new AIMMsgTextContent(text, new HashMap<String, String>()), null, null));
        AIMMsgContent content = new AIMMsgContent();
        content.contentType = AIMMsgContentType.CONTENT_TYPE_AT;
        content.structContent = new AIMMsgStructContent(elements);
        ImEngine.get().deliver("store-group", ChatSession.CUSTOMER, content, new HashMap<String, String>());
        ChatSession.waitUntil(() -> ChatSession.shownTexts(chat).contains(text));
    }

    @Test
    public void theChatClosesItsInputWhenItsConversationIsRemovedAfterAnother() throws Exception {
        IMChatActivity chat = ChatSession.openWithCustomer("single-store-customer", "你好，在吗");
        String user = chat.getIntent().getStringExtra("me.ele.im.extra.EIM_USER_ID");
        DPSUserId store = new DPSUserId(MangerHelper.getRolePrefixedUserId(), "eleme");
        ImEngine.get().openSingleConversation("other-customer", store, ChatSession.OTHER_CUSTOMER);
        // another customer's chat is removed, and comes back when he writes again
        EIMClient.getConversationService().removeLocalConversation(user, "other-customer");
        ChatSession.settle();
        ImEngine.get().deliverText("other-customer", ChatSession.OTHER_CUSTOMER, "还在吗");
        ChatSession.settle();
        assertEquals(View.GONE, chat.findViewById(R.id.tv_disable).getVisibility());

        EIMClient.getConversationService().removeLocalConversation(user, "single-store-customer");
        ChatSession.waitUntil(() -> chat.findViewById(R.id.tv_disable).getVisibility() == View.VISIBLE);
    }
}
