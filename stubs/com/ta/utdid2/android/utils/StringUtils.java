// Stand-in for the device-id SDK's string helper (com.ta.utdid2.android.utils.StringUtils), outside
// code: only the member the chat's member lists call.
package com.ta.utdid2.android.utils;

public class StringUtils {
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
