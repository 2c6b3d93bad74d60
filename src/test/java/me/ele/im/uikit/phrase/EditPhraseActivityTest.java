package me.ele.im.uikit.phrase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import me.ele.im.uikit.R;

import static org.robolectric.Shadows.shadowOf;

/** Editing common phrases: adding one stores it and lists it; the count limit is kept. */
@RunWith(RobolectricTestRunner.class)
public class EditPhraseActivityTest {

    private EditPhraseActivity open(int max) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPhraseActivity.class)
                .putExtra("me.ele.im.extra.CUSTOM_PHRASES_COUNT", max);
        return Robolectric.buildActivity(EditPhraseActivity.class, intent).setup().get();
    }

    @Test
    public void addedPhraseIsStoredAndListed() {
        EditPhraseActivity activity = open(5);
        activity.findViewById(R.id.tv_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_area)).setText("稍等，正在为您查询");
        dialog.findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        RecyclerView list = activity.findViewById(R.id.phrases_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("稍等，正在为您查询", new PhraseStore(activity, 5).get().get(0).message);

        activity.findViewById(R.id.tv_complete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addingPastTheLimitIsRefused() {
        EditPhraseActivity activity = open(0);
        activity.findViewById(R.id.tv_add).performClick();
        assertEquals("最多只能添加0条常用语", ShadowToast.getTextOfLatestToast());
    }
}
