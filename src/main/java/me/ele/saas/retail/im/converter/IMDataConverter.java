/*
 * Two-way converter contract: fromNative maps SDK type I1 to bridge type O1, and fromReact maps
 * React input I2 to model O2.
 */
package me.ele.saas.retail.im.converter;

public interface IMDataConverter<I1, O1, I2, O2> {

    O1 fromNative(I1 i1);

    O2 fromReact(I2 i2);
}
