// Stand-in for the gateway client SDK's cache-hit event (mtopsdk.mtop.common.MtopCacheEvent).
package mtopsdk.mtop.common;

import mtopsdk.mtop.domain.MtopResponse;

public class MtopCacheEvent {
    private final MtopResponse mtopResponse;

    public MtopCacheEvent(MtopResponse mtopResponse) {
        this.mtopResponse = mtopResponse;
    }

    public MtopResponse getMtopResponse() {
        return mtopResponse;
    }

    @Override
    public String toString() {
        return "MtopCacheEvent [mtopResponse=" + mtopResponse + "]";
    }
}
