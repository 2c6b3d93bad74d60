package me.ele.im.uikit.phrase;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dingpaas.aim.AIMMsgContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import local.im.ImEngine;
import me.ele.im.limoo.activity.ChatSession;
import me.ele.im.uikit.R;
import me.ele.saas.retail.im.chat.IMChatActivity;

/** A common phrase chosen in the chat's phrase panel is sent at once. */
@RunWith(RobolectricTestRunner.class)
public class PhraseFromChatTest {
    @Test
    public void choosingAPhraseSendsIt() throws Exception {
        IMChatActivity chat = ChatSession.openWithCustomer("single-store-customer", "东西还有吗");
        chat.findViewById(R.id.btn_phrases).performClick();
        ChatSession.settle();

        RecyclerView phrases = chat.findViewById(R.id.phrases_list);
        View row = phrases.getChildAt(1);
        String phrase = ((TextView) row.findViewById(R.id.text)).getText().toString();
        row.performClick();
        ChatSession.waitUntil(() -> ChatSession.shownTexts(chat).contains(phrase));

        List<AIMMsgContent> onServer = ImEngine.get().contentsOf("single-store-customer");
        assertEquals(phrase, onServer.get(onServer.size() - 1).textContent.text);
    }
}
