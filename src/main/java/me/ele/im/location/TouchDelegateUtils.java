package me.ele.im.location;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class TouchDelegateUtils {

    /** Widens the view's touch area by dp on every side. */
    public static void expandHitRect(final View view, final int dp) {
        // The delegate goes on the direct parent, so the wider area only works inside the parent's
        // bounds, and it replaces any delegate the parent already had.
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        // Posted so the hit rect is read after layout; before layout it is empty.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                int px = DimenUtil.dip2px(dp);
                // A negative inset grows the rect: 10dp at density 2 adds 20px on each side.
                rect.inset(-px, -px);
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }
}
