package me.ele.im.limoo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import me.ele.im.uikit.R;
import me.ele.saas.retail.im.chat.IMChatActivity;

/** A chat longer than its first page shows the newest page; pulling down at the top loads the older messages above it. */
@RunWith(RobolectricTestRunner.class)
public class OlderMessagesFromChatTest {

    /** The customer's texts of all rows, in order, laid out on a screen tall enough to hold them. */
    static List<String> allTexts(IMChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.message_list);
        // A 40000 px tall list gives every row a view. Only texts of the form 第N条 are kept, so
        // other rows are dropped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text);
            if (text != null && text.getText().toString().matches("第\\d+条")) texts.add(text.getText().toString());
        }
        return texts;
    }

    static List<String> said(int from, int to) {
        List<String> texts = new ArrayList<>();
        // Both ends are inclusive: said(6, 35) is 30 texts.
        for (int i = from; i <= to; i++) texts.add("第" + i + "条");
        return texts;
    }

    /**
     * Scrolls the list to its top and drags a finger down it, as a user pulls it for older messages.
     * The layout asks for them when its spinner's animation ends, which a device's drawn frames
     * finish and Robolectric does not, so the test ends it.
     */
    static void pullDown(IMChatActivity chat) throws Exception {
        SwipeRefreshLayout layout = chat.findViewById(R.id.refresh_layout);
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 1920);
        RecyclerView list = chat.findViewById(R.id.message_list);
        // Scrolls up until the list reaches its top, at most 100 steps of 1000 px.
        for (int i = 0; i < 100 && list.canScrollVertically(-1); i++) list.scrollBy(0, -1000);
        long t = SystemClock.uptimeMillis();
        // Down at y=100, moves in 50 px steps down to 1500, then up at 1600 ms: a long drag from
        // the top.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 100, 0));
        for (int y = 150; y <= 1500; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 540, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 540, 1500, 0));
        // The drag must have started the refresh before its animation is ended.
        assertTrue(layout.isRefreshing());
        // View.onAnimationEnd is not public, so it is called by reflection on every child except
        // the list, which covers the spinner.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) != list) animationEnd.invoke(layout.getChildAt(i));
        }
    }

    @Test
    public void pullingDownLoadsTheOlderPageAboveTheNewest() throws Exception {
        IMChatActivity chat = ChatSession.openWithCustomer("single-store-customer", said(1, 35).toArray(new String[0]));
        ChatSession.waitUntil(() -> allTexts(chat).contains("第35条"));
        // Of the 35 texts, the newest 30 (6 to 35) form the first page.
        assertEquals(said(6, 35), allTexts(chat));

        pullDown(chat);
        ChatSession.waitUntil(() -> allTexts(chat).contains("第1条"));
        // The 5 older texts are inserted above the page, oldest first.
        assertEquals(said(1, 35), allTexts(chat));
    }
}
