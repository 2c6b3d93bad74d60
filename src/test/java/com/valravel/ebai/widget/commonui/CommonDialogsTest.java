package com.valravel.ebai.widget.commonui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.valravel.ebai.widget.commonui.dialog.ComDialog;
import com.valravel.ebai.widget.commonui.wheel.TimeWheelPopWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogsTest {

    @Test
    public void comDialogReportsOkAndCancelsByDefault() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComDialog dialog = new ComDialog(activity);
        final int[] okClicks = {0};
        dialog.setOkClickListener((d, which) -> okClicks[0]++);
        dialog.setTitleText("删除商品");
        dialog.show();
        assertTrue(dialog.getDialog().isShowing());

        // OK reports to its listener and leaves the dialog open.
        dialog.getOkView().performClick();
        assertEquals(1, okClicks[0]);
        assertTrue(dialog.getDialog().isShowing());

        // No cancel listener was set; cancel closes the dialog by default.
        dialog.getCancelView().performClick();
        assertFalse(dialog.getDialog().isShowing());
    }

    @Test
    public void timeWheelGivesTheChosenTimeToTheOkListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = activity.getWindow().getDecorView();
        TimeWheelPopWindow window = new TimeWheelPopWindow(activity, anchor);
        final String[] chosen = {null};
        // Reads the wheels back when OK is tapped; hour and minute are unpadded, so 9 and 3 give
        // "9:3".
        window.setOnOkClickListener(v -> chosen[0] = window.getHour() + ":" + window.getMinute());
        window.show();
        // Set after show, so the values must hold on the shown wheels.
        window.setHour(9);
        window.setMinute(3);

        // The popup is found as the application's latest shown popup window.
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.ok).performClick();
        assertEquals("9:3", chosen[0]);

        popup.getContentView().findViewById(R.id.cancel).performClick();
        assertFalse(window.isShowing());
    }
}
