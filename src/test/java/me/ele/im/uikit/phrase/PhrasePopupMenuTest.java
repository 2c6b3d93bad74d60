package me.ele.im.uikit.phrase;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.ListView;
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
import java.util.List;

/** The long-press menu of a phrase: delete first, edit second, delete only when asked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhrasePopupMenuTest {

    private AppCompatActivity activity;
    private FrameLayout anchor;
    private final List<String> chosen = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
    }

    private PhrasePopupMenu open(boolean onlyDelete) {
        PhrasePopupMenu menu = new PhrasePopupMenu(activity, anchor);
        if (onlyDelete) {
            menu.setOnlyDel();
        }
        menu.setOnMenuSelectedListener(new PhrasePopupMenu.OnMenuSelectedListener() {
            @Override
            public void onDeleteSelected() {
                chosen.add("delete");
            }

            @Override
            public void onEditSelected() {
                chosen.add("edit");
            }
        });
        menu.show();
        ShadowLooper.idleMainLooper();
        return menu;
    }

    private ListView listOf(PhrasePopupMenu menu) throws Exception {
        java.lang.reflect.Field f = PhrasePopupMenu.class.getDeclaredField("menu");
        f.setAccessible(true);
        return ((androidx.appcompat.widget.ListPopupWindow) f.get(menu)).getListView();
    }

    @Test
    public void rowsAreDeleteThenEditAndEachPicksItsAction() throws Exception {
        ListView list = listOf(open(false));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("删除", ((TextView) list.getAdapter().getView(0, null, list).findViewById(me.ele.im.uikit.R.id.text)).getText().toString());
        list.performItemClick(null, 1, 1);
        list = listOf(open(false));
        list.performItemClick(null, 0, 0);
        assertEquals("[edit, delete]", chosen.toString());
    }

    @Test
    public void onlyDeleteShowsOneRow() throws Exception {
        assertEquals(1, listOf(open(true)).getAdapter().getCount());
    }
}
