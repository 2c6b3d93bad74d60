// Stand-in for the map vendor's SDK initializer (com.amap.api.maps.MapsInitializer): records the
// privacy consent the caller reports.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    private static boolean privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) { }

    public static void updatePrivacyAgree(Context context, boolean isAgree) { privacyAgreed = isAgree; }

    public static boolean isPrivacyAgreed() { return privacyAgreed; }
}
