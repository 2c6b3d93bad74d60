/*
 * Immutable options for continuous location updates, built through the nested Builder;
 * SuperLocationManager fills only interval and mode from PeriodConfig, so its requests carry a
 * minimum distance of 0 and no address.
 */
package me.ele.hb.superlocation;

import java.io.Serializable;

import me.ele.hb.superlocation.model.LocationMode;

public class PeriodRequest implements Serializable {
    private LocationMode mode;
    private long minDistanceM;
    private boolean isNeedAddress;
    /**
     * Copied from PeriodConfig.getInterval, in whatever unit that value uses; 0 when the builder
     * never sets it.
     */
    private long interval;

    private PeriodRequest(Builder builder) {
        mode = builder.mode;
        minDistanceM = builder.minDistanceM;
        isNeedAddress = builder.needAddress;
        interval = builder.interval;
    }

    public LocationMode getMode() {
        return mode;
    }

    public long getMinDistanceM() {
        return minDistanceM;
    }

    public boolean isNeedAddress() {
        return isNeedAddress;
    }

    public long getInterval() {
        return interval;
    }

    /**
     * Prints all four fields, so two requests with equal values give equal text.
     */
    @Override
    public String toString() {
        return "PeriodRequest{" +
                "mode=" + mode +
                ", minDistanceM=" + minDistanceM +
                ", isNeedAddress=" + isNeedAddress +
                ", interval=" + interval +
                '}';
    }

    public static final class Builder {
        /**
         * Every builder field keeps its Java default when unset: null mode, 0 distance and
         * interval, false address flag.
         */
        private LocationMode mode;
        private long minDistanceM;
        private boolean needAddress;
        private long interval;

        public Builder() {
        }

        public Builder mode(LocationMode val) {
            mode = val;
            return this;
        }

        public Builder minDistanceM(long val) {
            minDistanceM = val;
            return this;
        }

        public Builder isNeedAddress(boolean val) {
            needAddress = val;
            return this;
        }

        public Builder interval(long val) {
            interval = val;
            return this;
        }

        public PeriodRequest build() {
            return new PeriodRequest(this);
        }
    }
}
