/*
 * Copies a delivered location's longitude, latitude, address and result into the LocationMo that
 * LocationDiagnose is filling.
 */
package com.valravel.ebai.netdiagnose.diagnose;

import com.valravel.ebai.netdiagnose.definition.LocationListener;
import com.valravel.ebai.netdiagnose.model.LocationMo;

class LocationResultListener implements LocationListener {
    final LocationDiagnose diagnose;
    final LocationMo mo;

    LocationResultListener(LocationDiagnose locationDiagnose, LocationMo locationMo) {
        diagnose = locationDiagnose;
        mo = locationMo;
    }

    @Override
    public void onLocation(LocationMo locationMo) {
        mo.setLocLng(locationMo.getLocLng());
        mo.setLocLat(locationMo.getLocLat());
        mo.setAddress(locationMo.getAddress());
        mo.setResult(locationMo.getResult());
        // Set last: as a volatile write, it makes the copied fields visible to the waiting thread
        // once the flag reads true.
        diagnose.locationDone = true;
    }
}
