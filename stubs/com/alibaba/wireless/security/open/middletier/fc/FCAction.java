// Stand-in for the security SDK's flow-control actions (com.alibaba.wireless.security.open.middletier.fc.FCAction).
package com.alibaba.wireless.security.open.middletier.fc;

public class FCAction {
    public enum FCMainAction {
        SUCCESS,
        FAIL,
        CANCEL,
        TIMEOUT,
        RETRY
    }

    public enum FCSubAction {
        WUA(1L),
        FL(2L),
        LOGIN(4L),
        NC(8L),
        DENY(16L);

        private final long value;

        FCSubAction(long value) {
            this.value = value;
        }

        public long getValue() {
            return value;
        }
    }
}
