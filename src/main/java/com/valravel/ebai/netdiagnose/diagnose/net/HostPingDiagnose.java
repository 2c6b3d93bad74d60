/*
 * Pings each host in the configured host-to-IP map and, where a host has bound IPs, marks the ping
 * failed if the address it resolved to is not among them. execute resets pingResults, then pings a
 * single entry inline through pingEntry or several through pingHostMap on a pool, and fills the
 * PingResultsMo counts and rate from the collected list. It records a network error with the
 * helper unless every collected ping succeeded, and calls tryToStop according to the diagnose
 * strategy. The pool path honours the helper's canStop flag, then gathers any futures that have
 * already finished.
 */
package com.valravel.ebai.netdiagnose.diagnose.net;

import com.valravel.ebai.netdiagnose.NetDiagnoseHelper;
import com.valravel.ebai.netdiagnose.diagnose.BaseDiagnoseImpl;
import com.valravel.ebai.netdiagnose.model.DiagnoseStragtegy;
import com.valravel.ebai.netdiagnose.model.net.PingMo;
import com.valravel.ebai.netdiagnose.model.net.PingResultsMo;
import com.valravel.ebai.netdiagnose.task.PingTask;
import com.valravel.ebai.netdiagnose.utils.ExecutorUtils;
import com.valravel.ebai.netdiagnose.utils.PingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 指定ip集域名检测
 */

@SuppressWarnings("WeakerAccess")
public class HostPingDiagnose extends BaseDiagnoseImpl<PingResultsMo> {


    /**
     * Replaced with a new list by each execute call that has hosts to ping.
     */
    private List<PingMo> pingResults = new ArrayList<>();

    /*ping操作次数*/
    private int pingCount = 3;


    /**
     * Defaults are three pings per host and a timeOut of 5, which pingHostMap uses as seconds for
     * each future wait.
     */
    public HostPingDiagnose() {
        super(5L);
    }

    public HostPingDiagnose(int pingCount) {
        super(5L);
        this.pingCount = pingCount;
    }

    public HostPingDiagnose(int pingCount, long timeOut) {
        super(timeOut);
        this.pingCount = pingCount;
    }

    public HostPingDiagnose(int pingCount, long timeOut, DiagnoseStragtegy strategy) {
        super(timeOut, strategy);
        this.pingCount = pingCount;
    }

    public HostPingDiagnose(DiagnoseStragtegy strategy) {
        super(strategy);
    }

    public HostPingDiagnose(long timeOut, DiagnoseStragtegy strategy) {
        super(timeOut, strategy);
    }


    @Override
    public String getNodeName() {
        return "hostsPing";
    }

    /**
     * Used inline for a single entry; it returns 1 or 0 as a success count, and a null ping adds
     * nothing, so execute then sees an empty list.
     */
    private int pingEntry(Map.Entry<String, Set<String>> entry) {
        int value = 0;
        String domain = entry.getKey();
        PingMo ping = PingUtils.getPingResult(domain, pingCount, timeOut);
        if (ping == null) {
            return value;
        }

        // 重新检验并且赋值ip集合
        Set<String> ips = entry.getValue();
        // A null or empty IP set leaves the ping's own result untouched. Example: with bound set
        // {A, B} and a ping that resolved to C, the result becomes 0 with the mismatch
        // description, even though PingUtils reported success.
        if (ips != null && ips.size() > 0) {
            ping.setIps(ips);
            if (!ips.contains(ping.getIp())) {
                ping.setResult(0);
                ping.setResultDes("失败，通过ping获取到的地址不存在于绑定的ip地址集合");
            }
        }

        // Only code 1 counts, and it is read after the IP check may have overridden it.
        value = (ping.getResult() == 1) ? 1 : 0;
        pingResults.add(ping);

        return value;
    }

    /**
     * 指定域名ping 使用线程池
     *
     * @param hostAndIpsMap 域名 -ip集合
     * @return 返回ping成功的个数
     */
    private int pingHostMap(Map<String, Set<String>> hostAndIpsMap) {

        // The pool is sized by the number of hosts, and every host gets a PingTask without any
        // validity filtering.
        ExecutorService executorService = ExecutorUtils.getAsyncExecutor(hostAndIpsMap.size());
        List<FutureTask<PingMo>> futures = new ArrayList();

        Set<String> hosts = hostAndIpsMap.keySet();
        for (String host : hosts) {
            FutureTask<PingMo> futureTask = new FutureTask<>(
                    new PingTask(host, pingCount, timeOut));
            futures.add(futureTask);
            executorService.execute(futureTask);
        }

        // Advanced for every future that was waited on, so the sweep below starts after them.
        int completeIndex = 0;
        // Futures are waited on in submission order; a canStop check before each wait can end the
        // loop early, and completeIndex records how many were waited on.
        for (FutureTask<PingMo> futureTask : futures) {
            try {
                if(mHelper != null && mHelper.canStop()){
                    // 诊断被取消,不再向下执行任何诊断
                    break;
                }
                completeIndex ++;
                PingMo pingMo;
                if (timeOut <= 0) {
                    pingMo = futureTask.get();
                } else {
                    // Each wait is bounded by its own timeOut seconds, and zero or less waits
                    // indefinitely; a failure cancels the future and leaves it out of pingResults.
                    pingMo = futureTask.get(timeOut, TimeUnit.SECONDS);
                }
                if(pingMo == null){
                    continue;
                }

                // The result passes through the bound-IP check before it is stored.
                addPingResult(hostAndIpsMap, pingMo);
            } catch (ExecutionException e) {
                futureTask.cancel(true);
                e.printStackTrace();
            } catch (InterruptedException e) {
                futureTask.cancel(true);
                e.printStackTrace();
            } catch (TimeoutException e) {
                futureTask.cancel(true);
                e.printStackTrace();
            }
        }
        // 收集剩余任务中已完成的结果
        for (int i = 0 + completeIndex; i < futures.size(); i++) {
            // Only futures already done are read, so a stopped run keeps its finished pings
            // without blocking on the rest; CancellationException is caught here as well.
            FutureTask<PingMo> futureTask = futures.get(i);
            if(futureTask.isDone()){
                try {
                    PingMo ping = futureTask.get();
                    if (ping != null) {
                        addPingResult(hostAndIpsMap, ping);
                    }
                } catch (CancellationException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // The flag passed reflects whether the helper reports it can stop at this point.
        ExecutorUtils.stopExecutorService(executorService,mHelper != null && mHelper.canStop());



        // Success is counted from stored results after the IP check, so a ping downgraded by
        // addPingResult counts as a failure.
        int value = 0;
        for (int i = 0; i < pingResults.size(); i++) {
            if (pingResults.get(i).getResult() == 1) {
                value++;
            }
        }

        return value;
    }

    /**
     * 添加检测结果
     * @param hostAndIpsMap 域名 - ip集合
     * @param ping ping结果
     */
    private void addPingResult(Map<String, Set<String>> hostAndIpsMap, PingMo ping) {
        // 重新检验并且赋值ip集合
        Set<String> ips = hostAndIpsMap.get(ping.getHost());
        // The lookup uses the host reported in the ping result; if that matches no map key, no IP
        // set is found and the ping is stored unchecked.
        if (ips != null && ips.size() > 0) {
            ping.setIps(ips);
            if (!ips.contains(ping.getIp())) {
                ping.setResult(0);
                ping.setResultDes("失败，通过ping获取到的地址不存在于绑定的ip地址集合");
            }
        }

        pingResults.add(ping);
    }

    @Override
    public PingResultsMo execute(PingResultsMo diagnoseLevel) {

        if (diagnoseLevel == null) {
            diagnoseLevel = new PingResultsMo();
        }

        if (mHostsAndIps != null && mHostsAndIps.size() > 0) {
            pingResults = new ArrayList<>();
            int pingSuccessCount;
            if (mHostsAndIps.size() == 1) {
                Map.Entry<String, Set<String>> entry = mHostsAndIps.entrySet().iterator().next();
                pingSuccessCount = pingEntry(entry);
            } else {
                pingSuccessCount = pingHostMap(mHostsAndIps);

            }
            // Example: 3 collected with 2 successes gives count 3, fail 1, success 2 and rate 2/3
            // × 100 ≈ 66.7.
            diagnoseLevel.setPingResultList(pingResults);
            diagnoseLevel.setCount(pingResults.size());
            diagnoseLevel.setPingFailCount(pingResults.size() - pingSuccessCount);
            diagnoseLevel.setPingSuccessCount(pingSuccessCount);
            diagnoseLevel.setPingSuccessRate((float) pingSuccessCount / (float) pingResults.size() * 100);
            if(mHelper != null){
                // True whenever not every collected ping succeeded, including when nothing was
                // collected, so only an all-success run skips recording; for example, 3 results
                // with 2 successes leave 1 failure and record an error.
                if(pingSuccessCount == 0 || (pingResults.size() - pingSuccessCount > 0)){
                    // 记录异常，判断
                    mHelper.recordNetError();
                }
            }

            if(getDiagnoseStragtegy() == DiagnoseStragtegy.FailCanStop && pingSuccessCount  == 0
                    || (getDiagnoseStragtegy() == DiagnoseStragtegy.SuccessCanStop && pingSuccessCount > 0)
                    || getDiagnoseStragtegy() == DiagnoseStragtegy.BothCanStop){
                // 当检测类型为仅当失败时停止，并且所有检测ping都失败时，则进行停止检测判断
                // 当检测类型为仅当成功时停止，并且只要有一个ping成功时，则进行停止检测判断
                // 当检测类型为仅当成功失败均停止时，不管成功或失败，都会停止
                // 满足以上条件，则进行尝试停止检测判断
                tryToStop(getNodeName());
            }

        } else {
            // With a null or empty map the model gets a null list and a message, and no counts,
            // error record or stop decision follow.
            diagnoseLevel.setPingResultList(null);
            diagnoseLevel.setDiagnoseMsg("指定域名集合为空，不进行检测");
        }

        return diagnoseLevel;
    }

    @Override
    public String getDiagnoseName() {
        return "指定域名ping";
    }


}
