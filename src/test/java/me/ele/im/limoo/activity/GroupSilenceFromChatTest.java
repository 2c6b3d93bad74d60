package me.ele.im.limoo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.dingpaas.base.DPSUserId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import local.im.ImEngine;
import me.ele.im.base.constant.EIMGroupStateEnum;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.uikit.R;
import me.ele.im.uikit.menu.MuteMenu;
import me.ele.saas.retail.im.chat.IMChatActivity;

/**
 * An extra-large group opened from the home page: its input bar follows the group's silence as the
 * IM server changes it, and its toolbar menu mutes and unmutes the conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSilenceFromChatTest {
    static final String CID = "big-group";

    private DPSUserId me;

    /** Logs in and opens the store's extra-large group (the business server's flag on it), silenced for all or not. */
    private IMChatActivity openBigGroup(boolean silenceAll) throws Exception {
        me = ChatSession.logIn();
        ImEngine.get().openGroup(CID, "门店粉丝大群", me, ChatSession.CUSTOMER, ChatSession.OTHER_CUSTOMER);
        ImEngine.get().setConversationExtension(CID, EIMConversation.LARGE_GROUP, "bigGroup");
        ImEngine.get().silenceAll(CID, silenceAll);
        ImEngine.get().deliverText(CID, ChatSession.CUSTOMER, "群里有人吗");
        return ChatSession.open(CID);
    }

    private static boolean silenced(IMChatActivity chat) {
        TextView disabled = chat.findViewById(R.id.tv_disable);
        return disabled.getVisibility() == View.VISIBLE && "禁言中".contentEquals(disabled.getText());
    }

    @Test
    public void theInputBarFollowsTheGroupsSilence() throws Exception {
        IMChatActivity chat = openBigGroup(true);
        // silenced for all when it opens; the customer's message names the IM user who sent it
        ChatSession.waitUntil(() -> silenced(chat));
        TextView sender = ChatSession.rowWithText(chat, "群里有人吗").findViewById(R.id.nickname);
        assertEquals(ChatSession.CUSTOMER.uid, sender.getText().toString());

        // the admin lets the store speak, then lifts the silence
        ImEngine.get().silenceMember(CID, me, true, 0);
        ChatSession.waitUntil(() -> !silenced(chat));
        ImEngine.get().silenceMember(CID, me, false, 0);
        ChatSession.waitUntil(() -> silenced(chat));
        ImEngine.get().silenceAll(CID, false);
        ChatSession.waitUntil(() -> !silenced(chat));

        // the store alone is silenced for an hour
        ImEngine.get().silenceMember(CID, me, false, System.currentTimeMillis() + 3_600_000);
        ChatSession.waitUntil(() -> silenced(chat));
    }

    @Test
    public void theMuteItemMutesAndUnmutesTheGroup() throws Exception {
        IMChatActivity chat = openBigGroup(false);
        Menu menu = ((Toolbar) chat.findViewById(R.id.toolbar)).getMenu();
        MenuItem mute = null;
        for (int i = 0; i < menu.size(); i++) {
            if (String.valueOf(menu.getItem(i).getTitle()).startsWith(MuteMenu.CLOSE_MUTE)) mute = menu.getItem(i);
        }
        assertNotNull("no mute item in a large group", mute);

        ShadowToast.reset();
        menu.performIdentifierAction(mute.getItemId(), 0);
        MenuItem item = mute;
        ChatSession.waitUntil(() -> String.valueOf(item.getTitle()).startsWith(MuteMenu.OPEN_MUTE));
        assertTrue(ImEngine.get().mutedFor(CID, me));
        assertEquals(MuteMenu.OPEN_RES_ID, shadowOf(item.getIcon()).getCreatedFromResId());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        menu.performIdentifierAction(mute.getItemId(), 0);
        ChatSession.waitUntil(() -> String.valueOf(item.getTitle()).startsWith(MuteMenu.CLOSE_MUTE));
        assertFalse(ImEngine.get().mutedFor(CID, me));
        assertEquals(MuteMenu.CLOSE_RES_ID, shadowOf(item.getIcon()).getCreatedFromResId());
    }

    @Test
    public void aGroupStateKeepsItsNumber() {
        assertEquals(EIMGroupStateEnum.SHUTUP, EIMGroupStateEnum.forNumber(EIMGroupStateEnum.SHUTUP.getValue()));
        assertEquals(EIMGroupStateEnum.UN_SHUTUP, EIMGroupStateEnum.forNumber(EIMGroupStateEnum.UN_SHUTUP.getValue()));
    }
}
