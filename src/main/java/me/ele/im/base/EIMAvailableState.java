package me.ele.im.base;

/**
 * Which IM version the online config enables.
 */
public enum EIMAvailableState {
    /**
     * ALL's value 3 equals IM1 | IM2.
     */
    IM1(1), IM2(2), ALL(3);

    public final int state;

    EIMAvailableState(int state) {
        this.state = state;
    }
}
