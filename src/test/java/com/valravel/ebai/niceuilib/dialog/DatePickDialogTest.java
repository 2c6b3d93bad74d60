package com.valravel.ebai.niceuilib.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.R;

/** A page's script asks for a delivery date: the bottom dialog shows it and hands the chosen day back. */
@RunWith(RobolectricTestRunner.class)
public class DatePickDialogTest {

    @Test
    public void chosenDateGoesBackToThePage() throws Exception {
        Activity home = AppSession.logIn();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        Map<String, Object> options = new HashMap<>();
        // Sent as milliseconds in a string. The answer's timeInterval is parsed back the same way.
        options.put("timeInterval", String.valueOf(day.getTimeInMillis()));
        options.put("title", "送达日期");
        List<Object> results = new ArrayList<>();
        // The promise's resolve adds its first argument to results. Reject is null.
        AppSession.reactContext(home).invokeNativeMethod("ActionSheet", "showDeliveryPickTimeDateView", options,
                new PromiseImpl(args -> results.add(args[0]), null));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("送达日期", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // Confirms without scrolling, so the dialog must return the day it was opened with.
        dialog.findViewById(R.id.tv_sure).performClick();

        Calendar chosen = Calendar.getInstance();
        chosen.setTimeInMillis(Long.parseLong(((ReadableMap) results.get(0)).getString("timeInterval")));
        // Only year and day of year are compared, so the time of day returned may differ.
        assertEquals(day.get(Calendar.YEAR), chosen.get(Calendar.YEAR));
        assertEquals(day.get(Calendar.DAY_OF_YEAR), chosen.get(Calendar.DAY_OF_YEAR));
        // Confirming also closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
