/*
 * Reports whether a context or event runs in a Flutter environment by reading env.isFlutter,
 * returning false whenever the event, context or env is null.
 */
package com.lorrezo.android.mist.util;

import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.event.NodeEvent;

public class FlutterUtil {

    public static boolean isFlutter(MistContext context) {
        return context != null && context.env != null ? context.env.isFlutter : false;
    }

    public static boolean isFlutter(NodeEvent event) {
        return event != null ? isFlutter(event.context) : false;
    }

}
