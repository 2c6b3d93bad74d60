/*
 * Wraps a Diagnose as a Callable for an executor: the constructor binds every dependency through
 * the chained bind methods, and call runs executeDiagnose. When the diagnose is a
 * BaseDiagnoseImpl, its bindings are cleared after a run, so a second call would run without them.
 */
package com.valravel.ebai.netdiagnose.task;

import android.content.Context;
import android.os.Handler;

import com.valravel.ebai.netdiagnose.NetDiagnoseHelper;
import com.valravel.ebai.netdiagnose.definition.Diagnose;
import com.valravel.ebai.netdiagnose.definition.DiagnoseListener;
import com.valravel.ebai.netdiagnose.definition.TransformToJSON;
import com.valravel.ebai.netdiagnose.model.BaseDiagnoseMo;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class DiagnoseTask implements Callable<TransformToJSON> {
    private Diagnose diagnose;

    public DiagnoseTask(Diagnose diagnose,
                        Context context,
                        NetDiagnoseHelper mHelper,
                        Map<String, Set<String>> aLinkIpMap,
                        Handler handler,
                        DiagnoseListener listener,
                        Map<String, Object> extraData) {
        this.diagnose = diagnose;
        diagnose
                .bindContext(context)
                .bindHelper(mHelper)
                .bindHostsAndIps(aLinkIpMap)
                .bindHandler(handler)
                .bindDiagnoseListener(listener)
                .bindExtraData(extraData);
    }

    @Override
    public BaseDiagnoseMo call() {
        // Through the raw Diagnose type this returns a BaseDiagnoseMo, which fits the declared
        // TransformToJSON result type.
        return diagnose.executeDiagnose();
    }

}
