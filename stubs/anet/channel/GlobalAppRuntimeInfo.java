// Stands in for the network channel library's runtime info; keeps the user id set by the app.
package anet.channel;

public class GlobalAppRuntimeInfo {
    private static volatile String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }
}
