package me.ele.im.uikit.phrase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dingpaas.aim.AIMMsgContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import local.im.ImEngine;
import me.ele.im.limoo.activity.ChatSession;
import me.ele.im.limoo.activity.LIMActivity;
import me.ele.im.uikit.R;
import me.ele.saas.retail.im.chat.IMChatActivity;

/** Phrases edited from the chat's phrase panel come back to the panel, are sent, and stay for the next chat. */
@RunWith(RobolectricTestRunner.class)
public class EditPhraseFromChatTest {

    /** Lays the list out on a phone-sized screen, as ChatSession.messageList does. */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static List<String> panelTexts(LIMActivity chat) {
        RecyclerView list = laidOut(chat.findViewById(R.id.phrases_list));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return texts;
    }

    private static void add(EditPhraseActivity editor, String text) {
        editor.findViewById(R.id.tv_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_area)).setText(text);
        dialog.findViewById(R.id.btn_confirm).performClick();
        ChatSession.settle();
    }

    @Test
    public void phrasesEditedFromTheChatAreListedSentAndKept() throws Exception {
        IMChatActivity chat = ChatSession.openWithCustomer("edit-phrase-customer", "在吗");
        chat.findViewById(R.id.btn_phrases).performClick();
        ChatSession.settle();
        List<String> fixed = panelTexts(chat);

        chat.findViewById(R.id.add_phrase).performClick();
        Intent request = shadowOf(chat).peekNextStartedActivityForResult().intent;
        EditPhraseActivity editor = Robolectric.buildActivity(EditPhraseActivity.class, request).setup().get();
        add(editor, "稍等片刻");
        add(editor, "马上发货");

        // the first stored phrase is deleted through its row menu; the other one stays
        RecyclerView rows = laidOut(editor.findViewById(R.id.phrases_list));
        String kept = ((TextView) rows.getChildAt(1).findViewById(R.id.text)).getText().toString();
        rows.getChildAt(0).findViewById(R.id.menu).performClick();
        ChatSession.settle();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ChatSession.settle();

        editor.findViewById(R.id.tv_complete).performClick();
        shadowOf(chat).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        ChatSession.settle();

        List<String> expected = new ArrayList<>(fixed);
        expected.add(0, kept);
        assertEquals(expected, panelTexts(chat));

        laidOut(chat.findViewById(R.id.phrases_list)).getChildAt(0).performClick();
        ChatSession.waitUntil(() -> ChatSession.shownTexts(chat).contains(kept));
        List<AIMMsgContent> onServer = ImEngine.get().contentsOf("edit-phrase-customer");
        assertEquals(kept, onServer.get(onServer.size() - 1).textContent.text);

        IMChatActivity again = Robolectric.buildActivity(IMChatActivity.class, chat.getIntent()).setup().get();
        again.findViewById(R.id.btn_phrases).performClick();
        ChatSession.settle();
        assertEquals(expected, panelTexts(again));
    }
}
