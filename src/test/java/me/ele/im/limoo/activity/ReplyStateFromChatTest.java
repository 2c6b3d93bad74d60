package me.ele.im.limoo.activity;

import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.alibaba.dingpaas.aim.AIMMsgContent;
import com.alibaba.dingpaas.aim.AIMMsgContentType;
import com.alibaba.dingpaas.aim.AIMMsgCustomContent;
import com.alibaba.dingpaas.base.DPSUserId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import local.im.ImEngine;
import me.ele.im.uikit.R;
import me.ele.saas.retail.im.chat.IMChatActivity;

/** The store's reply state in the chat: the server's auto-reply, and the reminder when a customer waits. */
@RunWith(RobolectricTestRunner.class)
public class ReplyStateFromChatTest {
    static final String CID = "single-store-customer";
    /**
     * Must match the app's reminder text exactly, since rows are found by their text.
     */
    static final String REMINDER = "已超过5分钟未回复，请尽快回复消息，保障商家信誉度";

    @Test
    public void autoReplyFromTheServerShowsItsText() throws Exception {
        IMChatActivity chat = ChatSession.openWithCustomer(CID, "在吗");
        // the server answers for the store with its auto-reply (custom type 4)
        AIMMsgContent content = new AIMMsgContent();
        content.contentType = AIMMsgContentType.CONTENT_TYPE_CUSTOM;
        content.customContent = new AIMMsgCustomContent();
        content.customContent.type = 4;
        // The payload's title is the text the row shows.
        content.customContent.binaryData = "{\"title\":\"您好，门店正在备货，稍后回复您\"}".getBytes();
        // The sender is the store's own IM id.
        ImEngine.get().deliver(CID, new DPSUserId(com.valravel.retail.im.impl.manager.helper.MangerHelper.getRolePrefixedUserId(), "eleme"), content, new HashMap<>());
        ChatSession.waitUntil(() -> ChatSession.shownTexts(chat).contains("您好，门店正在备货，稍后回复您"));
        // The message must not fall back to the unsupported-message placeholder.
        assertFalse(ChatSession.shownTexts(chat).contains("[当前消息不支持，请升级版本]"));
    }

    @Test
    public void customerLeftFiveMinutesWithoutReplyBringsTheReminder() throws Exception {
        DPSUserId store = ChatSession.logIn();
        ImEngine.get().openSingleConversation(CID, store, ChatSession.CUSTOMER);
        // the business server lists the chat's customer on it
        ImEngine.get().setConversationExtension(CID, "userProfiles",
                "[{\"userIdImPaaS2\":\"" + ChatSession.CUSTOMER.uid + "\",\"nickName\":\"王先生\",\"userType\":10}]");
        ImEngine.get().deliverText(CID, ChatSession.CUSTOMER, "在吗");
        IMChatActivity chat = ChatSession.open(CID);

        // answered in time: no reminder
        EditText input = chat.findViewById(R.id.input_area);
        input.setText("在的");
        chat.findViewById(R.id.btn_send).performClick();
        ChatSession.waitUntil(() -> ChatSession.shownTexts(chat).contains("在的"));
        // Six minutes of looper time passes the five-minute limit, but the customer has already
        // been answered.
        ShadowLooper.idleMainLooper(6, TimeUnit.MINUTES);
        // Lets any work started by the time jump run out before checking.
        ChatSession.settle();
        assertFalse(ChatSession.shownTexts(chat).contains(REMINDER));

        // left waiting five minutes: the reminder
        ImEngine.get().deliverText(CID, ChatSession.CUSTOMER, "人呢");
        ChatSession.waitUntil(() -> ChatSession.shownTexts(chat).contains("人呢"));
        // Six minutes pass again, this time with the customer's last message unanswered.
        ShadowLooper.idleMainLooper(6, TimeUnit.MINUTES);
        // The reminder may arrive through the engine's threads, so wait for it rather than
        // asserting at once.
        ChatSession.waitUntil(() -> ChatSession.shownTexts(chat).contains(REMINDER));
    }
}
