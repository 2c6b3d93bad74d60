/*
 * Immutable options for a single location fix, built with the nested Builder, whose values the
 * private constructor copies so later builder calls leave a built request untouched.
 */
package me.ele.hb.superlocation;

import java.io.Serializable;

import me.ele.hb.superlocation.model.LocationMode;

public class OnceRequest implements Serializable {
    private LocationMode mode;
    private long minDistanceM;
    private boolean isNeedAddress;

    private OnceRequest(Builder builder) {
        mode = builder.mode;
        minDistanceM = builder.minDistanceM;
        isNeedAddress = builder.needAddress;
    }

    public LocationMode getMode() {
        return mode;
    }

    public boolean isNeedAddress() {
        return isNeedAddress;
    }

    public long getMinDistanceM() {
        return minDistanceM;
    }

    public static final class Builder {
        /**
         * Stays null unless mode() is called; the boolean overload in SuperLocationManager sets
         * it.
         */
        private LocationMode mode;
        /**
         * SuperLocationManager never sets it, so its requests carry 0.
         */
        private long minDistanceM;
        private boolean needAddress;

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

        public OnceRequest build() {
            return new OnceRequest(this);
        }
    }
}
