package me.ele.im.limoo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import local.im.ImEngine;
import me.ele.im.uikit.R;
import me.ele.im.uikit.message.ReadStatusDialog;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.im.chat.IMChatActivity;

/** In a chat, the store sees how many have read its message, and who. */
@RunWith(RobolectricTestRunner.class)
public class ReadStatusFromChatTest {
    static String indicator(IMChatActivity chat) {
        TextView view = ChatSession.rowWithText(chat, "下单时填写抬头即可").findViewById(R.id.read_indicator);
        return view.getText().toString();
    }

    /** The store sends its message and waits until the row shows its read indicator. */
    static void send(IMChatActivity chat) {
        EditText input = chat.findViewById(R.id.input_area);
        input.setText("下单时填写抬头即可");
        chat.findViewById(R.id.btn_send).performClick();
        // The indicator is filled in after sending, so the test waits for a non-empty one as well
        // as the row.
        ChatSession.waitUntil(() -> ChatSession.rowWithText(chat, "下单时填写抬头即可") != null
                && indicator(chat).length() > 0);
    }

    @Test
    public void messageReadByOneCustomerShowsItsReadersAndTheOthers() throws Exception {
        IMChatActivity chat = ChatSession.openGroup("group-store", "门店顾客群");
        send(chat);
        // The first indicator text isn't asserted; it is kept only to notice when it changes.
        String before = indicator(chat);

        ImEngine.get().read("group-store", ChatSession.CUSTOMER);
        // Reading happens on the engine, so wait for the row to change.
        ChatSession.waitUntil(() -> !before.equals(indicator(chat)));
        // The group has two customers: one has read and one has not.
        assertEquals("1人未读", indicator(chat));
        ChatSession.rowWithText(chat, "下单时填写抬头即可").findViewById(R.id.read_indicator).performClick();
        ChatSession.waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity dialog = AppSession.next();
        assertEquals(ReadStatusDialog.class, dialog.getClass());
        // A sheet over the chat, which stays in sight around it.
        assertTrue(dialog.getWindow().isFloating());
        assertEquals("已读(1)", ((TextView) dialog.findViewById(R.id.tv_read)).getText().toString());
        // One reader and one non-reader.
        assertEquals("未读(1)", ((TextView) dialog.findViewById(R.id.tv_unread)).getText().toString());
    }

    @Test
    public void messageInASingleChatReadsUnreadAndItsEmptyReadTabSaysNoneHaveRead() throws Exception {
        IMChatActivity chat = ChatSession.openWithCustomer("single-read", "在吗");
        send(chat);
        // A single chat shows 未读 without a count.
        assertEquals("未读", indicator(chat));

        ChatSession.rowWithText(chat, "下单时填写抬头即可").findViewById(R.id.read_indicator).performClick();
        ChatSession.waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ReadStatusDialog dialog = (ReadStatusDialog) AppSession.next();
        // The first fragment is the read tab, which is empty here because the customer hasn't read
        // the message.
        TextView hint = dialog.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.tv_hint);
        assertEquals("暂无已读成员", hint.getText().toString());
    }
}
