package me.ele.saas.retail.im.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dingpaas.aim.AIMMsgContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import local.im.ImEngine;
import local.server.ImApis;
import me.ele.im.limoo.activity.ChatSession;
import me.ele.im.uikit.R;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.im.chat.IMChatActivity;

/** The chat's emoji panel loads the server's emoji pack; an emoji picked from it is sent. */
@RunWith(RobolectricTestRunner.class)
public class EmojiFromChatTest {
    @Test
    public void emojiPickedFromThePanelIsSent() throws Exception {
        // The emoji is added before the chat opens, so the panel's load finds it.
        ImApis.of(AppSession.server()).addEmoji("[微笑]");
        IMChatActivity chat = ChatSession.openWithCustomer("single-store-emoji", "你好");

        chat.findViewById(R.id.btn_emoticon).performClick();
        RecyclerView emojis = chat.findViewById(R.id.emoticon_list);
        // The panel loads its pack asynchronously; it is clicked only once items exist.
        ChatSession.waitUntil(() -> emojis.getAdapter() != null && emojis.getAdapter().getItemCount() > 0);
        // Without a measure and layout the list makes no child views, and getChildAt(0) would be
        // null.
        emojis.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        emojis.layout(0, 0, 1080, 800);
        emojis.getChildAt(0).findViewById(R.id.iv_emoticon).performClick();
        chat.findViewById(R.id.btn_send).performClick();

        // Checks the newest message stored on the IM server, which the send must have added.
        ChatSession.waitUntil(() -> {
            List<AIMMsgContent> onServer = ImEngine.get().contentsOf("single-store-emoji");
            return "[微笑]".equals(onServer.get(onServer.size() - 1).textContent.text);
        });
    }
}
