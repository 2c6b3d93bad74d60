package me.ele.im.uikit.phrase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.ele.im.base.phrase.Phrase;
import me.ele.im.uikit.R;

/** Adding and editing a common phrase in its sheet, and the stored list it ends up in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AddPhraseDialogTest {

    private AddPhraseDialog dialog;
    private final List<Phrase> reported = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.Theme_Eleme_IM_Dialog);
        dialog = new AddPhraseDialog(activity);
        dialog.setOnPhraseUpdatedListener(new AddPhraseDialog.OnPhraseUpdatedListener() {
            @Override
            public void onPhraseUpdated(Phrase phrase) {
                reported.add(phrase);
            }
        });
        dialog.show();
    }

    private void typeAndConfirm(String text) {
        ((EditText) dialog.findViewById(R.id.input_area)).setText(text);
        dialog.findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void typedPhraseIsReportedAsNewEditablePhrase() {
        typeAndConfirm("马上为您处理");
        assertEquals(1, reported.size());
        assertEquals("马上为您处理", reported.get(0).message);
        assertEquals("6/20", ((TextView) dialog.findViewById(R.id.indicator)).getText().toString());
    }

    @Test
    public void blankInputIsNotReported() {
        typeAndConfirm("   ");
        assertEquals(0, reported.size());
    }

    @Test
    public void editKeepsIdAndUnchangedEditIsNotReported() {
        Phrase origin = new Phrase(42L, "您好", true);
        dialog.setPhrase(origin);
        typeAndConfirm("您好");
        assertEquals(0, reported.size());

        dialog.setPhrase(origin);
        typeAndConfirm("您好，在的");
        assertEquals(42L, reported.get(0).id);
        assertEquals("您好，在的", reported.get(0).message);
    }

    @Test
    public void storedPhrasesAreAddedUpdatedAndDeletedByText() {
        PhraseDataMananger store = PhraseDataMananger.INT();
        store.clear();
        store.addData(Arrays.asList(new Phrase(1, "一", true), new Phrase(2, "二", true)));
        store.addDataAtFirst(new Phrase(3, "三", true));
        assertEquals("三", store.get().get(0).message);

        store.updateData(new Phrase(0, "二", true), new Phrase(2, "贰", true));
        assertEquals("贰", store.get().get(2).message);

        store.deleData(new Phrase(0, "一", true));
        assertEquals(2, store.get().size());
        store.deleData(null);
        assertEquals(2, store.get().size());
        store.clear();
        assertTrue(store.get().isEmpty());
    }
}
