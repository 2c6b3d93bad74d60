package me.ele.im.limoo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import me.ele.im.uikit.R;
import me.ele.saas.retail.im.chat.IMChatActivity;

/** The long-press menu of a message: copy it, and recall one the store sent. */
@RunWith(RobolectricTestRunner.class)
public class LongPressMenuFromChatTest {

    /** Long-presses the row's text and taps the menu item with the label. */
    static void menu(IMChatActivity chat, String text, String label) {
        View row = ChatSession.rowWithText(chat, text);
        assertNotNull(text, row);
        // The long press goes to the text view, not to the row.
        row.findViewById(R.id.text).performLongClick();
        // Lets the popup open before it is looked up.
        ChatSession.settle();
        // The latest popup window is the menu just opened by the long press.
        PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = window.getContentView().findViewById(R.id.layout_content);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView item = items.getChildAt(i).findViewById(R.id.tv_content);
            // The label must match exactly; the first matching item is tapped.
            if (label.contentEquals(item.getText())) {
                items.getChildAt(i).performClick();
                ChatSession.settle();
                return;
            }
        }
        throw new AssertionError("no " + label + " in the menu");
    }

    @Test
    public void messageIsCopiedAndASentOneRecalled() throws Exception {
        IMChatActivity chat = ChatSession.openWithCustomer("single-store-customer", "能便宜点吗");
        EditText input = chat.findViewById(R.id.input_area);
        input.setText("满50减5");
        chat.findViewById(R.id.btn_send).performClick();
        ChatSession.waitUntil(() -> ChatSession.shownTexts(chat).contains("满50减5"));

        // Copying works on the customer's message.
        menu(chat, "能便宜点吗", "复制");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("能便宜点吗", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Recall is tried on the store's own message.
        menu(chat, "满50减5", "撤回");
        // The recalled row is replaced by a notice, and the original text is gone.
        ChatSession.waitUntil(() -> ChatSession.shownTexts(chat).contains("你撤回了一条消息"));
        assertFalse(ChatSession.shownTexts(chat).contains("满50减5"));
    }
}
