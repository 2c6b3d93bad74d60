package me.ele.base.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Shows, on top of an activity, why it is asking for a permission, while the system asks. */
public class PermissionViewDelegate {

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView rationaleView;
    private Runnable pendingShow;

    public PermissionViewDelegate(Activity activity) {
        this.activity = activity;
    }

    /**
     * Any rationale that is pending or shown is removed first, so at most one exists. It appears
     * after delayMillis.
     */
    public void showPermissionRationale(final String[] permissions, long delayMillis) {
        hidePermissionRationale();
        pendingShow = new Runnable() {
            @Override
            public void run() {
                // Cleared on run, so a later hide does not try to remove a callback that already
                // ran.
                pendingShow = null;
                // The activity may have finished during the delay.
                if (activity.isFinishing()) {
                    return;
                }
                ViewGroup content = activity.findViewById(android.R.id.content);
                if (content == null) {
                    return;
                }
                rationaleView = new TextView(activity);
                rationaleView.setBackgroundColor(Color.parseColor("#E6FFFFFF"));
                rationaleView.setTextColor(Color.parseColor("#333333"));
                rationaleView.setPadding(32, 32, 32, 32);
                rationaleView.setText(describe(permissions));
                // Laid over the top of the content, full width. It stays until
                // hidePermissionRationale is called.
                content.addView(rationaleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            }
        };
        handler.postDelayed(pendingShow, delayMillis);
    }

    /**
     * Works whether the view is pending, shown or absent. Call it before the activity goes away.
     */
    public void hidePermissionRationale() {
        if (pendingShow != null) {
            handler.removeCallbacks(pendingShow);
            pendingShow = null;
        }
        if (rationaleView != null && rationaleView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rationaleView.getParent()).removeView(rationaleView);
        }
        rationaleView = null;
    }

    private static String describe(String[] permissions) {
        StringBuilder sb = new StringBuilder("需要以下权限：");
        if (permissions != null) {
            for (String p : permissions) {
                // Keeps the text after the last dot: "android.permission.CAMERA" gives "CAMERA". A
                // name without a dot is kept whole.
                sb.append('\n').append(p.substring(p.lastIndexOf('.') + 1));
            }
        }
        return sb.toString();
    }
}
