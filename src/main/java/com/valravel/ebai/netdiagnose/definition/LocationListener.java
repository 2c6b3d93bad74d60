/*
 * Callback that is handed a LocationMo when a location result arrives.
 */
package com.valravel.ebai.netdiagnose.definition;

import com.valravel.ebai.netdiagnose.model.LocationMo;

public interface LocationListener {
    void onLocation(LocationMo locationResult);
}
