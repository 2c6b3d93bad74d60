package com.calriria.debugger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calriria.debugger.network.DebugNetworkActivity;
import com.calriria.debugger.network.DebugNetworkDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import me.ele.saas.retai.debugger.R;
import me.ele.saas.retail.AppSession;
import okhttp3.Request;

// The app opens the debugger (DebugHelper.openDebugger) in debug builds only and BuildConfig.DEBUG
// is false, so the test opens it itself and needs no start: the plain Application runs.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DebuggerActivityTest {

    @Test
    public void theDebuggerShowsMemoryAndOpensTheRecordedRequests() {
        // A record as the network list reads it: isHttp, timeStr and the OkHttp request.
        Map<String, Object> record = new HashMap<>();
        record.put("isHttp", true);
        record.put("timeStr", "10:15:02");
        record.put("request", new Request.Builder().url("http://127.0.0.1/shop/orders").build());
        // Appended before the pages open, so the list has a row to show.
        DebugNetworkDataHelper.appendData(record);

        DebuggerActivity activity = Robolectric.buildActivity(DebuggerActivity.class).setup().get();
        String memory = ((TextView) activity.findViewById(R.id.tv_memory)).getText().toString();
        // The memory label is filled while the page is set up.
        assertTrue(memory, memory.startsWith("app当前占用内存："));

        activity.findViewById(R.id.tv_network_data_monitor).performClick();
        // The click only records the start, so the network page is built from that intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DebugNetworkActivity.class.getName(), next.getComponent().getClassName());

        DebugNetworkActivity list = Robolectric.buildActivity(DebugNetworkActivity.class, next).setup().get();
        // Runs the work posted to the main looper, which fills the list.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = findRecycler(list.getWindow().getDecorView());
        // measure(0, 0) passes UNSPECIFIED specs. The layout then gives the list a 1080x1920
        // frame, so its rows are created.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        TextView title = rv.getChildAt(0).findViewById(R.id.tv_title);
        assertTrue(title.getText().toString(), title.getText().toString().contains("http://127.0.0.1/shop/orders"));
    }

    /**
     * Searches the view tree depth-first and returns the first RecyclerView found, or null when
     * there is none.
     */
    private static RecyclerView findRecycler(android.view.View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tappingAnHttpRequestShowsItsDetail() {
        Map<String, Object> record = new HashMap<>();
        record.put("isHttp", true);
        record.put("timeStr", "10:16:40");
        record.put("request", new Request.Builder().url("http://127.0.0.1/shop/goods").build());
        DebugNetworkDataHelper.appendData(record);

        // Opened without an intent, since the list needs none.
        DebugNetworkActivity list = Robolectric.buildActivity(DebugNetworkActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = findRecycler(list.getWindow().getDecorView());
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        // The newest record is the first row; its detail is formatted off the main thread.
        rv.getChildAt(0).findViewById(R.id.tv_title).performClick();
        TextView detail = rv.getChildAt(0).findViewById(R.id.tv_detail);
        // The detail shows only after the formatting posts back.
        AppSession.waitUntil(() -> detail.getVisibility() == android.view.View.VISIBLE);
        assertTrue(detail.getText().length() > 0);
    }
}
