package me.ele.im.limoo.member_activity.sidebar;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import me.ele.im.uikit.R;

/** The member list's letter bar: touching a letter names it and shows it until the finger lifts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SideBarLayoutTest {

    @Test
    public void touchedLetterIsReportedAndTipHiddenOnRelease() {
        // A started activity gives the layout a themed context.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // An empty attribute set, so the layout uses its defaults.
        SideBarLayout layout = new SideBarLayout(activity, Robolectric.buildAttributeSet().build());
        final List<String> letters = new ArrayList<>();
        // Records each reported letter in order; repeats would show up as duplicates.
        layout.setOnUpdateExternalComponentListener(new SideBarLayout.OnUpdateExternalComponentListener() {
            @Override
            public void onUpdate(String letter) {
                letters.add(letter);
            }
        });
        // The row math below depends on this 560 px height.
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(560, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 300, 560);
        View bar = layout.findViewById(R.id.sidebarView);
        TextView tip = layout.findViewById(R.id.sidebarTip);

        // 28 entries over 560px: row 3 ("C") spans y 60..80.
        long t = SystemClock.uptimeMillis();
        // y=70 falls in row 3, so C is reported and shown in the tip.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 70, 0));
        assertEquals("[C]", letters.toString());
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("C", tip.getText().toString());

        // Moving within the same row reports nothing new; the next row reports D.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 75, 0));
        // y=90 falls in row 4, which spans 80 to 100, so D is reported.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 90, 0));
        assertEquals("[C, D]", letters.toString());

        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 90, 0));
        // Lifting the finger hides the tip.
        assertEquals(View.GONE, tip.getVisibility());
    }
}
