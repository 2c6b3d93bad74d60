package me.ele.saas.retail.im.mist;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import me.ele.im.limoo.activity.ChatSession;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.im.chat.IMChatActivity;

/** A card whose template the server does not hold shows the card's own error tip. */
@RunWith(RobolectricTestRunner.class)
public class MistCardErrorTest {

    @Test
    public void cardWithoutATemplateOnTheServerShowsItsErrorTip() throws Exception {
        IMChatActivity chat = ChatSession.openWithCustomer(MistCardInChatTest.CID);
        // This layout was never published, so the server has no template for it.
        MistCardInChatTest.sendCard("retired_card", "7", "鲜果店");
        ChatSession.waitUntil(() -> MistCardInChatTest.cards(chat).size() == 1
                && MistCardInChatTest.cards(chat).get(0) instanceof TextView);
        List<View> cards = MistCardInChatTest.cards(chat);
        assertEquals(1, cards.size());
        // The error text comes from the card's own "error" field.
        assertEquals("[卡片加载失败]", ((TextView) cards.get(0)).getText().toString());
        // The template was asked for once; the failed query is not repeated.
        assertEquals(1, MistCardInChatTest.templateQueries());
    }
}
