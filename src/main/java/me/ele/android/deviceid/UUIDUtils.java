/*
 * Reports whether a string parses as a UUID; any parse failure, including null input, yields
 * false.
 */
package me.ele.android.deviceid;

import java.util.UUID;

public class UUIDUtils {
    public static boolean match(String uuid) {
        try {
            UUID.fromString(uuid);
            return true;
        } catch (Exception exp) {
            return false;
        }
    }
}
