/*
 * Single-method callback that delivers a SignalIntensity value to its receiver.
 */
package com.valravel.ebai.netdiagnose.definition;

import com.valravel.ebai.netdiagnose.model.SignalIntensity;

public interface SignalStrengthListener {
    void onResult(SignalIntensity intensity);
}
