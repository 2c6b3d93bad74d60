/*
 * Runs trace routes against the inherited mHostsAndIps map and condenses them into a
 * TraceRouteResultsMo. A single host is traced synchronously through TraceRouteUtils. Several
 * hosts go to diagnoseAll, which submits one TraceRouteTask per valid domain to a temporary
 * executor and waits for each in submission order. Both paths append to the traceResults field,
 * which execute resets first, and a trace counts as a success when getResult() is 1. The inherited
 * mHelper is checked for stop requests and told to record a network error when nothing succeeds.
 */
package com.valravel.ebai.netdiagnose.diagnose.net;

import android.text.TextUtils;

import com.valravel.ebai.netdiagnose.diagnose.BaseDiagnoseImpl;
import com.valravel.ebai.netdiagnose.model.net.TraceRouteMo;
import com.valravel.ebai.netdiagnose.model.net.TraceRouteResultsMo;
import com.valravel.ebai.netdiagnose.task.TraceRouteTask;
import com.valravel.ebai.netdiagnose.utils.ExecutorUtils;
import com.valravel.ebai.netdiagnose.utils.TraceRouteUtils;
import com.valravel.ebai.netdiagnose.utils.ValidityCheckUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs a trace route per host in mHostsAndIps and reports success and failure counts. traceResults
 * holds the results of the latest execute call that had hosts.
 */
public class TraceRouteDiagnose extends BaseDiagnoseImpl<TraceRouteResultsMo> {
    private List<TraceRouteMo> traceResults = new ArrayList<>();
    @Override
    public void stopDiagnose() {

    }

    @Override
    public String getNodeName() {
        return "traceRoute";
    }

    @Override
    public TraceRouteResultsMo execute(TraceRouteResultsMo result) {
        if(result == null){
            result = new TraceRouteResultsMo();
        }
        if(null != mHostsAndIps && mHostsAndIps.size() > 0){
            // Reset before diagnosing so the counts below cover only this call; both helpers
            // append to this list rather than returning it.
            traceResults = new ArrayList<>();
            int count = 0;
            if(mHostsAndIps.size() == 1){
                //诊断单个
                count =  diagnoseEntry(mHostsAndIps.entrySet().iterator().next());
            }else{
                //诊断所有
                count = diagnoseAll(mHostsAndIps);
            }
            result.setTraceListResult(traceResults);
            result.setCount(traceResults.size());
            // Hosts skipped as invalid, or whose trace returned null, threw or timed out, never
            // reach traceResults, so they count as neither success nor failure.
            result.setTraceFailCount(traceResults.size() - count);
            result.setTraceSuccessCount(count);
            if(count == 0){
                if (mHelper != null) mHelper.recordNetError();
            }
            // Float division keeps the fraction: for example 3 collected results with 2 successes
            // gives 2f / 3f * 100, about 66.67.
            result.setTraceSuccessRate((float)count/(float)traceResults.size() * 100);
        }else{
            result.setTraceListResult(null);
            result.setDiagnoseMsg("指定域名集合为空，不进行检测");
        }
        return result;
    }

    /**
     * Returns 1 only when the trace result equals 1, and 0 for an invalid domain. If diagnoseHost
     * returns null, it returns 0.
     */
    private int diagnoseEntry(Map.Entry<String,Set<String>> host){
        String domain = host.getKey();
        if(TextUtils.isEmpty(ValidityCheckUtils.getValidityDomain(domain))){
            return 0;
        }
        TraceRouteMo mo = TraceRouteUtils.diagnoseHost(domain);
        if (mo != null) {
            traceResults.add(mo);
        }

        return mo != null && mo.getResult() == 1 ? 1 : 0;
    }

    private int diagnoseAll(Map<String,Set<String>> hosts){
        // Requested with the full host count, so domains skipped as invalid below still count
        // toward the size passed in.
        ExecutorService tempExecutor = ExecutorUtils.getAsyncExecutor(hosts.size());
        List<FutureTask<TraceRouteMo>> allTask = new ArrayList<>();
        for(String domain : hosts.keySet()){
            if(TextUtils.isEmpty(ValidityCheckUtils.getValidityDomain(domain))){
                continue;
            }
            // Each task is wrapped in a FutureTask so it can be waited on with a timeout and
            // cancelled individually.
            FutureTask<TraceRouteMo> task = new FutureTask<>(new TraceRouteTask(domain));
            allTask.add(task);
            tempExecutor.execute(task);
        }
        int finishIndex=0;
        for(FutureTask<TraceRouteMo> task : allTask){
            try {
                //等待取消
                if(mHelper != null && mHelper.canStop()){
                    break;
                }

                // count every waited task so the remaining loop only sees unvisited ones
                ++finishIndex;
                // timeOut is in seconds and applies to each task separately; when it is zero or
                // negative the wait has no bound.
                TraceRouteMo mo = timeOut > 0 ? task.get(timeOut, TimeUnit.SECONDS) : task.get();
                if(mo == null){
                    continue;
                }
                traceResults.add(mo);
            } catch (ExecutionException e) {
                // A task that threw or timed out is cancelled with interruption, and it
                // contributes no result.
                task.cancel(true);
                e.printStackTrace();
            } catch (InterruptedException e) {
                task.cancel(true);
                e.printStackTrace();
            } catch (TimeoutException e) {
                task.cancel(true);
                e.printStackTrace();
            }
        }
        // After a stop break, this gathers tasks that finished on their own without waiting; the
        // isDone check makes get return at once, and tasks still running are dropped.
        for(int i = finishIndex; i < allTask.size(); i++){
            FutureTask<TraceRouteMo> task = allTask.get(i);
            if(task.isDone()){
                try {
                    TraceRouteMo pingMo = task.get();
                    if(pingMo != null){
                        traceResults.add(pingMo);
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // The second argument is true exactly when the helper reported a stop request.
        ExecutorUtils.stopExecutorService(tempExecutor,mHelper != null && mHelper.canStop());

        int traceSuccessCount = 0;
        //轮询
        for(int i = 0; i < traceResults.size(); i++){
            TraceRouteMo result = traceResults.get(i);
            if(result.getResult() == 1){
                traceSuccessCount += 1;
            }
        }
        return traceSuccessCount;
    }

    @Override
    public String getDiagnoseName() {
        return "路由追踪扫描";
    }
}
