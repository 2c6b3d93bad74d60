// Stand-in for the gateway client SDK's per-request statistics (mtopsdk.mtop.util.MtopStatistics).
package mtopsdk.mtop.util;

public class MtopStatistics {
    public int statusCode;
    public String url;
    public String clientTraceId;
    public long allTime;
    public long netTotalTime;
    public long requestPocTime;
    public long callbackPocTime;
    public NetStats netStats = new NetStats();

    public static class NetStats {
        public int retryTimes;
        public String ip_port;
    }
}
