package com.valravel.ebai.niceuilib.dialog;

import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Both justifying views draw emoji whole, whatever width the text wraps at. */
@RunWith(RobolectricTestRunner.class)
public class AutoAlignTextViewTest {

    static void assertNoHalfEmojiDrawn(TextView view) {
        view.setText("好评😀😀谢谢😀老板😀😀😀 ab😀c😀😀d");
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                assertFalse(text, text.length() == 1 && Character.isSurrogate(text.charAt(0)));
            }
        };
        for (int width = 10; width <= 40; width++) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, width, view.getMeasuredHeight());
            view.draw(canvas);
        }
    }

    @Test
    public void autoAlignTextViewDrawsEmojiWhole() {
        assertNoHalfEmojiDrawn(new AutoAlignTextView(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void centerToLeftViewDrawsEmojiWhole() {
        assertNoHalfEmojiDrawn(new AutoAlignCenterToLeftTextView(RuntimeEnvironment.getApplication()));
    }
}
