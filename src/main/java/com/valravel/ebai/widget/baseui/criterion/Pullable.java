/*
 * Lets a pullable view report whether pulling down or up is allowed.
 */
package com.valravel.ebai.widget.baseui.criterion;

public interface Pullable {
    boolean canPullDown();

    boolean canPullUp();

}
