// Stands in for the network SDK setup of the ACCS long-link library (anetwork); nothing to set up here.
package anetwork.channel.http;

import android.content.Context;

public class NetworkSdkSetting {
    private static Context context;

    public static synchronized void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }
}
