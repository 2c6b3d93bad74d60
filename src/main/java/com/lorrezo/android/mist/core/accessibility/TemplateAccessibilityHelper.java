/*
 * Hides template placeholder text from accessibility services. A shared AccessibilityDelegate
 * checks each host view's content description whenever its node info is built, and
 * setViewAccessibilityDelegate installs that delegate on a ViewDelegate.
 */
package com.lorrezo.android.mist.core.accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;

import com.lorrezo.android.mist.delegate.ViewDelegate;

public class TemplateAccessibilityHelper {
    /**
     * One stateless instance is reused for every view, because it reads everything it needs from
     * the host on each call.
     */
    private static View.AccessibilityDelegate accessibilityDelegate = new View.AccessibilityDelegate() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host,
                                                      AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            String contentDescription =
                    host.getContentDescription() == null ? null : host.getContentDescription().toString().trim();
            // A trimmed description wrapped in braces, such as "{title}", is treated as
            // unresolved. ImageViews get a non-breaking space instead, and other views get no
            // description at all.
            if (contentDescription != null && contentDescription.startsWith("{") && contentDescription.endsWith("}")) {
                if (host instanceof ImageView) {
                    info.setContentDescription("\u00a0");
                } else {
                    info.setContentDescription(null);
                }
            }
        }
    };

    public static void setViewAccessibilityDelegate(ViewDelegate viewDelegate) {
        // A null delegate is ignored rather than throwing.
        if (viewDelegate != null) {
            viewDelegate.setAccessibilityDelegate(accessibilityDelegate);
        }
    }
}
