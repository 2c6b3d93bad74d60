/*
 * Runs a list of Diagnose items as DiagnoseTask callables on an executor and stores each result in
 * an index-keyed map. It then folds the results into one JSON object, which is posted with
 * netErrorCount to the listener on the main thread. diagnose() moves the work off the main thread.
 * runDiagnose resets the per-run state, puts an IndexMo at key 0, runs runSync or runAsync, then
 * calls mergeResults. Each task is handed this helper, so stopped and netErrorCount can change
 * through stopDiagnose and recordNetError during a run. releaseRes clears most fields.
 */
package com.valravel.ebai.netdiagnose;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valravel.ebai.netdiagnose.task.DiagnoseTask;
import com.valravel.ebai.netdiagnose.definition.Diagnose;
import com.valravel.ebai.netdiagnose.definition.DiagnoseListener;
import com.valravel.ebai.netdiagnose.definition.TransformToJSON;
import com.valravel.ebai.netdiagnose.model.BaseDiagnoseMo;
import com.valravel.ebai.netdiagnose.model.FailMo;
import com.valravel.ebai.netdiagnose.model.IndexMo;
import com.valravel.ebai.netdiagnose.model.net.DNSMo;
import com.valravel.ebai.netdiagnose.model.net.DNSResultsMo;
import com.valravel.ebai.netdiagnose.model.net.MixtureResultMo;
import com.valravel.ebai.netdiagnose.model.net.PingMo;
import com.valravel.ebai.netdiagnose.model.net.PingResultsMo;
import com.valravel.ebai.netdiagnose.model.net.TraceRouteMo;
import com.valravel.ebai.netdiagnose.model.net.TraceRouteResultsMo;
import com.valravel.ebai.netdiagnose.utils.ExecutorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetDiagnoseHelper {

    /**
     * Seconds that runAsync waits on each future; 0 or less means no limit. runSync ignores this
     * field and uses each Diagnose's own getTimeOut.
     */
    private int timeOut = -1;
    /**
     * 诊断队列
     */
    private DiagnoseQueue diagnoseQueue;
    /**
     * 诊断时是否允许不同的检测类别交叉进行
     */
    private boolean canAsync = false;
    /**
     * 诊断结果保存
     */
    private Map<Integer, TransformToJSON> results = new LinkedHashMap<Integer, TransformToJSON>();
    /**
     * Next key in results. Key 0 is the IndexMo, and every diagnose slot uses up one key even when
     * nothing is stored, so keys follow queue order.
     */
    private int resultIndex = 0;
    /**
     * Bound to the main looper so the finish callback runs on the main thread. releaseRes sets it
     * to null.
     */
    private Handler handler;
    /**
     * 诊断监听器
     */
    DiagnoseListener listener;
    /**
     * 诊断结果集合，最后圆整好的结果
     */
    JSONObject resultJson;

    /**
     * The application context, taken in the constructor so the helper does not hold the caller's
     * own context.
     */
    private Context context;
    private Map<String, Object> extraData;
    /**
     * 判断相关诊断是否应该被停止，停止后其它诊断不再进行，直接汇总结果
     */
    private boolean stopped = false;
    /**
     * Reset to 1 at the start of each run, lowered by one per recordNetError, and passed to the
     * listener with the result. For example, two calls give -1. diagnose() reports 2 when nothing
     * is queued.
     */
    int netErrorCount = 1;

    /**
     * Set only when diagnose() is called from the main thread; releaseRes interrupts it.
     */
    private Thread diagnoseThread;

    private Set<String> commonPingHosts;

    private Map<String, Set<String>> hostsAndIps;

    /**
     * The builder's collections and queue are assigned by reference, so later changes made through
     * the builder are seen here.
     */
    public NetDiagnoseHelper(NetDiagnoseHelperBuilder builder) {
        this.context = builder.context.getApplicationContext();
        this.canAsync = builder.canAsync;
        this.listener = builder.diagnoseListener;
        this.hostsAndIps = builder.hostsAndIps;
        this.diagnoseQueue = builder.diagnoseQueue;
        this.timeOut = builder.timeOut;
        this.commonPingHosts = builder.commonPingHosts;
        this.extraData = builder.extraData;
        this.resultJson = new JSONObject();
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 创建诊断任务，每一个任务为一个检测项
     */
    private DiagnoseTask createDiagnoseTask(Diagnose diagnose) {
        // Each task gets the handler and listener as they are now, plus this helper for reading
        // and changing shared run state.
        return new DiagnoseTask(diagnose, context, this, hostsAndIps, handler, listener, extraData);
    }

    /**
     * 整理优化检测结果保存
     */
    private void mergeResults() {

        // Results are read in insertion order, since results is a LinkedHashMap. Ping results
        // named hostsPing, traceroute results and per-host DNS results are grouped by host into
        // one MixtureResultMo each. For example, a host found in all three ends as one object with
        // ping, trace and DNS set. All other results, including the IndexMo, go whole under their
        // own node name.
        Iterator<Map.Entry<Integer, TransformToJSON>> iter = results.entrySet().iterator();

        // 合并host
        Map<String, MixtureResultMo> mixtureHostResult = new HashMap<String, MixtureResultMo>();

        Map.Entry<Integer, TransformToJSON> entry;

        while (iter.hasNext()) {

            entry = iter.next();
            TransformToJSON diagnoseResult = entry.getValue();

            try {

                // A ping result under any other node name falls to the last branch and is written
                // unchanged.
                if (diagnoseResult instanceof PingResultsMo
                        && "hostsPing".equals(diagnoseResult.getNodeName())) {
                    // 整理host的ping结果
                    PingResultsMo results = (PingResultsMo) diagnoseResult;
                    List<PingMo> pingResults = results.getPingResultList();

                    if (pingResults == null) {
                        continue;
                    }

                    for (PingMo pingResult : pingResults) {
                        String host = pingResult.getHost();
                        if (mixtureHostResult.containsKey(host)) {

                            MixtureResultMo mo = mixtureHostResult.get(host);
                            mo.setPingResult(pingResult);
                            continue;
                        }

                        MixtureResultMo mo = new MixtureResultMo();
                        mo.setHost(host);
                        mo.setPingResult(pingResult);
                        mixtureHostResult.put(host, mo);
                    }
                } else if (diagnoseResult instanceof TraceRouteResultsMo) {
                    // 整理mixture的traceRoute结果
                    TraceRouteResultsMo results = (TraceRouteResultsMo) diagnoseResult;
                    List<TraceRouteMo> traceResults = results.getTraceListResult();
                    if (traceResults == null) {
                        continue;
                    }
                    for (TraceRouteMo result : traceResults) {
                        String host = result.getHost();
                        if (mixtureHostResult.containsKey(host)) {
                            MixtureResultMo mo =  mixtureHostResult.get(host);
                            mo.setTraceResult(result);
                            continue;
                        }

                        MixtureResultMo mo = new MixtureResultMo();
                        mo.setHost(host);
                        mo.setTraceResult(result);
                        mixtureHostResult.put(host, mo);
                    }

                } else if (diagnoseResult instanceof DNSResultsMo) {
                    // DNS的结果为每个网站的
                    DNSResultsMo results = (DNSResultsMo) diagnoseResult;
                    // 输出本地DNS列表
                    Set<String> localDNSs = results.getLocalDNSList();
                    // An empty array is written even when the local DNS set is null.
                    // JSONObject.put replaces the key, so the last DNS result processed sets
                    // localDNSList.
                    JSONArray ja = new JSONArray();
                    if (localDNSs != null) {
                        for (String dns : localDNSs) {
                            ja.put(dns);
                        }
                    }
                    resultJson.put("localDNSList", ja);

                    // 整理每个网址的DNS结果
                    List<DNSMo> dnsResults = results.getDnsResultList();
                    if (dnsResults == null) {
                        continue;
                    }
                    for (DNSMo result : dnsResults) {
                        String host = result.getHost();
                        if (mixtureHostResult.containsKey(host)) {

                            MixtureResultMo mo = mixtureHostResult.get(host);
                            mo.setDnsResult(result);
                            continue;
                        }

                        MixtureResultMo mo = new MixtureResultMo();
                        mo.setHost(host);
                        mo.setDnsResult(result);
                        mixtureHostResult.put(host, mo);
                    }

                } else {
                    // IndexMo, FailMo and any other result type land here, keyed by getNodeName; a
                    // later result with the same node name replaces an earlier one.
                    resultJson.put(diagnoseResult.getNodeName(),
                            diagnoseResult.toJSONObj());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Entries come out in HashMap order, so hostsDiagnose does not keep the order in which
        // hosts were first seen.
        JSONArray ja = new JSONArray();
        Iterator<Map.Entry<String, MixtureResultMo>> iterator = mixtureHostResult.entrySet().iterator();
        Map.Entry<String, MixtureResultMo> e;
        while (iterator.hasNext()) {
            e = iterator.next();
            ja.put(e.getValue().toJSONObj());
        }
        try {
            resultJson.put("hostsDiagnose", ja);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 诊断失败时调用
     */
    private void recordFailure(int resultIndex, Diagnose diagnose,
                               String failMsg) {
        // The FailMo is put at the failed diagnose's own index, so the merged JSON shows a failure
        // under that diagnose's node name.
        FailMo failMo = new FailMo();
        failMo.setNodeName(diagnose.getNodeName());
        failMo.setDiagnoseName(diagnose.getDiagnoseName());
        failMo.setResult(null);
        failMo.setDiagnoseFailMsg(failMsg);
        results.put(resultIndex, failMo);
    }

    /**
     * Runs on whichever thread diagnose() chose. The resets below let the same helper run again,
     * but only until releaseRes is called.
     */
    void runDiagnose(List<Diagnose> diagnoses) {
        long time = System.currentTimeMillis();
        //netErrorCount初始值为1
        netErrorCount = 1;
        resultIndex = 0;
        stopped = false;
        results.clear();
        resultJson = new JSONObject();
        IndexMo indexMo = new IndexMo();
        indexMo.setDiagnoseTime(time);
        indexMo.setHosts(hostsAndIps);
        // The IndexMo is stored before the run and its end time and cost are set afterwards. This
        // works because the map holds the same object. For example, a start of 1000 and an end of
        // 4500 give a cost of 3500 ms.
        results.put(resultIndex, indexMo);
        resultIndex++;
        try {
            if (canAsync) {
                runAsync(diagnoses);
            } else {
                runSync(diagnoses);
            }
            long endTime = System.currentTimeMillis();
            indexMo.setDiagnoseEndTime(endTime);
            indexMo.setCost(endTime - time);
            mergeResults();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read once: releaseRes may null the field meanwhile, and a released helper is not posted to.
        Handler handler = this.handler;
        if (listener != null && handler != null) {
            // The listener is reached through a post rather than called here, so it runs on the
            // main thread.
            handler.post(new FinishedRunnable(this));
        }
    }

    private void runAsync(List<Diagnose> diagnoses) {
        // Every diagnose is submitted before any result is awaited, so they run at the same time
        // on an executor sized by their count.
        ExecutorService pool = ExecutorUtils.getAsyncExecutor(diagnoses.size());
        List<FutureTask<TransformToJSON>> futures = new ArrayList<FutureTask<TransformToJSON>>();
        FutureTask<TransformToJSON> future;
        for (Diagnose diagnose : diagnoses) {
            future = new FutureTask<TransformToJSON>(createDiagnoseTask(diagnose));
            futures.add(future);
            pool.execute(future);
        }

        // Counts the futures the first loop has handled, so the second loop starts at the first
        // one left after a break.
        int i = 0;
        for (FutureTask<TransformToJSON> futureTask : futures) {
            try {
                TransformToJSON diagnoseResult = null;
                // The limit applies to each get in turn, counted from when that get starts. With
                // timeOut 10 and three slow tasks, the caller may wait up to 30 seconds.
                if (timeOut <= 0) {
                    diagnoseResult = futureTask.get();
                } else {
                    diagnoseResult = futureTask.get(timeOut, TimeUnit.SECONDS);
                }

                results.put(resultIndex, diagnoseResult);

                i++;
                resultIndex++;
                // The stop flag is checked only after a result is stored. For example, with four
                // diagnoses and a stop during the second, keys 1 and 2 are stored and the tail
                // loop handles keys 3 and 4.
                if (stopped) {
                    break;
                }
                continue;
            } catch (ExecutionException e) {
                // A failed or late task is cancelled. Its key gets no entry, because unlike
                // runSync this path records no FailMo.
                futureTask.cancel(true);
                e.printStackTrace();
            } catch (InterruptedException e) {
                futureTask.cancel(true);
                e.printStackTrace();
            } catch (TimeoutException e) {
                futureTask.cancel(true);
                e.printStackTrace();
            }
            i++;
            resultIndex++;
        }

        // After a break, tasks that already finished keep their result, with null if get failed.
        // Unfinished tasks are cancelled, and each still uses up a key.
        for (; i < futures.size(); i++) {
            FutureTask<TransformToJSON> task = futures.get(i);
            BaseDiagnoseMo diagnoseResult = null;
            if (task.isDone()) {
                try {
                    diagnoseResult = (BaseDiagnoseMo) task.get();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                results.put(resultIndex, diagnoseResult);
            } else {
                task.cancel(true);
            }
            resultIndex++;
        }
        ExecutorUtils.stopExecutorService(pool, true);
    }

    private void runSync(List<Diagnose> diagnoses) {
        // Each diagnose is submitted only after the previous one has finished, failed or timed
        // out, because get blocks before the loop moves on.
        ExecutorService pool = ExecutorUtils.getSyncExecutor();
        FutureTask<TransformToJSON> future;
        for (Diagnose diagnose : diagnoses) {
            future = new FutureTask<TransformToJSON>(createDiagnoseTask(diagnose));
            pool.execute(future);

            // Each Diagnose's own timeout in seconds, which shadows the field; 0 or less waits
            // without limit.
            long timeOut = diagnose.getTimeOut();
            TransformToJSON diagnoseResult = null;
            try {
                if (timeOut <= 0) {
                    diagnoseResult = future.get();
                } else {
                    diagnoseResult = future.get(timeOut, TimeUnit.SECONDS);
                }
                results.put(resultIndex, diagnoseResult);
                // 按队列顺序同步执行，完成执行则按顺序下一个
                if (stopped) {
                    // After a stop, the diagnoses still queued are never submitted.
                    break;
                }
            } catch (ExecutionException e) {
                // The task is cancelled and a FailMo takes its slot, and the loop goes on to the
                // next diagnose.
                future.cancel(true);
                recordFailure(resultIndex, diagnose, "诊断执行异常");
                e.printStackTrace();
            } catch (InterruptedException e) {
                future.cancel(true);
                recordFailure(resultIndex, diagnose, "诊断执行被中断");
                e.printStackTrace();
            } catch (TimeoutException e) {
                future.cancel(true);
                recordFailure(resultIndex, diagnose, "诊断执行超时");
                e.printStackTrace();
            }
            resultIndex++;
        }
        ExecutorUtils.stopExecutorService(pool);
    }

    /**
     * Read-only view of the stop flag for code that holds this helper, such as the tasks.
     */
    public final boolean canStop() {
        return stopped;
    }

    /**
     * 开始进行诊断
     */
    public void diagnose() {
        // diagnoseQueue is null when nothing was added through the builder, or after releaseRes.
        List<Diagnose> diagnoses = diagnoseQueue != null ? diagnoseQueue.getDiagnoses() : null;
        if (diagnoses != null && diagnoses.size() > 0) {
            // On the main thread the work moves to a new thread. Elsewhere the caller blocks until
            // the run and merge finish.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                diagnoseThread = new Thread(
                        new DiagnoseRunnable(this, diagnoses), "netDiagnoseThread");
                diagnoseThread.start();
            } else {
                runDiagnose(diagnoses);
            }
        } else if (listener != null) {
            // An empty or missing queue is reported at once on the calling thread, with a null
            // result and a count of 2.
            listener.onDiagnoseFinished(null, 2);
        }
    }

    /**
     * 获取诊断时配置的常用ping的网站，这个不同于配置的诊断的网址
     */
    public final Set<String> getCommonPingHosts() {
        return commonPingHosts;
    }

    public final void recordNetError() {
        // Only changes the counter; the value reaches the listener when the run finishes.
        netErrorCount--;
    }

    /**
     * 中止诊断
     */
    public final void stopDiagnose() {
        // Only sets the flag; running tasks are not interrupted here. The flag is read after each
        // result is stored, so the current diagnose still finishes.
        stopped = true;
    }

    public final void releaseRes() {
        stopped = true;
        if (handler != null) {
            // Removes any FinishedRunnable still waiting in the queue, so no result is delivered
            // after release.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        context = null;

        if (diagnoseQueue != null) {
            diagnoseQueue.clear();
            diagnoseQueue = null;
        }

        if (diagnoseThread != null) {
            // The catch takes any exception from either call, so the fields below are still
            // cleared.
            try {
                diagnoseThread.interrupt();
                diagnoseThread.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            diagnoseThread = null;
        }

        hostsAndIps = null;
        listener = null;
        extraData = null;
        commonPingHosts = null;
        resultJson = null;
        // After this, diagnose() finds diagnoseQueue and listener null and does nothing.
        results = null;
    }

}
