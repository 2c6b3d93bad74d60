/*
 * When the handler runs it, passes one result to the bound listener together with the item's node
 * name, then drops the item's listener reference.
 */
package com.valravel.ebai.netdiagnose.diagnose;

import com.valravel.ebai.netdiagnose.model.BaseDiagnoseMo;

class DiagnoseResultNotifier implements Runnable  {
    final BaseDiagnoseImpl impl;
    final BaseDiagnoseMo mo;

    DiagnoseResultNotifier(BaseDiagnoseImpl baseDiagnoseImpl, BaseDiagnoseMo baseDiagnoseMo) {
        impl = baseDiagnoseImpl;
        mo = baseDiagnoseMo;
    }

    @Override
    public void run() {
        impl.mDiagnoseListener.onDiagnoseResultUpdate(impl.getNodeName(), mo);
        impl.mDiagnoseListener = null;
    }
}
