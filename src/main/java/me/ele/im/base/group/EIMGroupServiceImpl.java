package me.ele.im.base.group;

import me.ele.im.base.EIMState;

/**
 * Holds the shared SDK state. The interface declares no calls, so this class adds none.
 */
public class EIMGroupServiceImpl implements EIMGroupService {
    private final EIMState state;

    public EIMGroupServiceImpl(EIMState state) {
        this.state = state;
    }
}
