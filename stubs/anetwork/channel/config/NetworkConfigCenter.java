// Stand-in for the network SDK's config center (anetwork.channel.config): keeps the SSL switch.
package anetwork.channel.config;

public class NetworkConfigCenter {
    private static volatile boolean sslEnabled = true;

    public static boolean isSSLEnabled() {
        return sslEnabled;
    }
}
