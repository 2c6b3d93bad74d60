/*
 * Pings every host that the helper lists as a common host and fills a PingResultsMo with the
 * per-host results, counts and a success rate. execute resets the shared pingResults list, then
 * sends a single host through pingSingleHost on the calling thread or several hosts through
 * pingHostSet on a thread pool; both append to that list and return a success count. Afterwards
 * the diagnose strategy decides whether to call tryToStop. Under FailCanStop that decision also
 * reads flags that NetAgencyDiagnose and NetTypeDiagnose put into mExtraData, so they must have
 * written into the same map earlier for those keys to count.
 */
package com.valravel.ebai.netdiagnose.diagnose.net;

import com.valravel.ebai.netdiagnose.NetDiagnoseHelper;
import com.valravel.ebai.netdiagnose.diagnose.BaseDiagnoseImpl;
import com.valravel.ebai.netdiagnose.model.DiagnoseStragtegy;
import com.valravel.ebai.netdiagnose.model.NetworkType;
import com.valravel.ebai.netdiagnose.model.net.PingMo;
import com.valravel.ebai.netdiagnose.model.net.PingResultsMo;
import com.valravel.ebai.netdiagnose.task.PingTask;
import com.valravel.ebai.netdiagnose.utils.ExecutorUtils;
import com.valravel.ebai.netdiagnose.utils.PingUtils;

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
 * 通用域名ping检测<br/>
 * 该检测可以直接访问ping通用域名
 */

@SuppressWarnings("WeakerAccess")
public class CommonPingDiagnose extends BaseDiagnoseImpl<PingResultsMo> {


    /*ping操作次数*/
    private int pingCount = 2;


    /**
     * Results of the current run; execute starts a new list on each call, so a reused instance
     * reports only the hosts of the latest run.
     */
    private List<PingMo> pingResults = new ArrayList<>();

    /**
     * Defaults are two pings per host and a timeOut of 5, which pingHostSet uses as seconds when
     * waiting on each future.
     */
    public CommonPingDiagnose() {
        super(5L);
    }

    public CommonPingDiagnose(int pingCount) {
        super(5L);
        this.pingCount = pingCount;
    }

    public CommonPingDiagnose(int pingCount, long timeOut) {
        super(timeOut);
        this.pingCount = pingCount;
    }

    public CommonPingDiagnose(int pingCount, long timeOut, DiagnoseStragtegy strategy) {
        super(timeOut, strategy);
        this.pingCount = pingCount;
    }

    public CommonPingDiagnose(DiagnoseStragtegy strategy) {
        super(strategy);
    }

    public CommonPingDiagnose(long timeOut, DiagnoseStragtegy strategy) {
        super(timeOut, strategy);
    }


    @Override
    public String getNodeName() {
        return "commonPing";
    }


    /**
     * 通用域名ping
     *
     * @param host commonPing集合的域名
     * @return 0 ping失败, 1 ping成功
     */
    private int pingSingleHost(String host) {
        // Runs on the caller's thread; a null result records nothing, so the host counts as
        // neither success nor failure in execute's totals.
        PingMo ping = PingUtils.getPingResult(host, pingCount, timeOut);
        int value = 0;
        if (ping == null) {
            return value;
        }

        // Only a result code of exactly 1 counts as success; any other code yields 0.
        value = (ping.getResult() == 1) ? 1 : 0;
        pingResults.add(ping);

        return value;
    }


    /**
     * 通用域名ping 使用线程池
     *
     * @param hosts  域名集合
     * @return 返回ping成功的个数
     */
    private int pingHostSet(Set<String> hosts) {

        // Requests a pool sized to the number of hosts, with one PingTask future per host.
        ExecutorService executorService = ExecutorUtils.getAsyncExecutor(hosts.size());
        List<FutureTask<PingMo>> futures = new ArrayList();
        for (String host : hosts) {
            FutureTask<PingMo> futureTask = new FutureTask<>(
                    new PingTask(host, pingCount, timeOut));
            futures.add(futureTask);
            executorService.execute(futureTask);
        }

        // Futures are awaited in submission order and each wait gets its own timeOut seconds, so
        // the waits can add up: with 3 hanging hosts and timeOut 5 collection can take about 15
        // seconds. A timeOut of zero or less waits without limit.
        for (FutureTask<PingMo> futureTask : futures) {
            try {
                PingMo pingMo;
                if (timeOut <= 0) {
                    pingMo = futureTask.get();
                } else {
                    pingMo = futureTask.get(timeOut, TimeUnit.SECONDS);
                }
                if (pingMo != null) {
                    pingResults.add(pingMo);
                }
            } catch (ExecutionException e) {
                // A failed, interrupted or timed-out host is cancelled and left out of
                // pingResults, so it counts toward neither the success nor the fail total.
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

        // The pool is stopped only after every future has been read or cancelled.
        ExecutorUtils.stopExecutorService(executorService);

        // Counted over the whole list of the current run.
        int value = 0;
        // A result code of exactly 1 is counted, the same rule pingSingleHost applies.
        for (int i = 0; i < pingResults.size(); i++) {
            if (pingResults.get(i).getResult() == 1) {
                value++;
            }
        }


        return value;
    }

    @Override
    public PingResultsMo execute(PingResultsMo diagnoseLevel) {
        // A null argument gets a fresh model, so callers may pass null and use the return value.
        if (diagnoseLevel == null) {
            diagnoseLevel = new PingResultsMo();
        }

        Set<String> commonPingHosts = null;
        if (mHelper != null) {
            commonPingHosts = mHelper.getCommonPingHosts();
        }

        // With no helper or an empty host set, the run ends here with a null result list and a
        // message; no counts are set and no stop decision is made.
        if (commonPingHosts == null || commonPingHosts.size() <= 0) {
            diagnoseLevel.setPingResultList(null);
            diagnoseLevel.setDiagnoseMsg("commonPingHosts集合为空，不进行检测");
            return diagnoseLevel;
        }
        pingResults = new ArrayList<>();
        int pingSuccessCount;
        // A single host skips the pool and is pinged inline.
        if (commonPingHosts.size() == 1) {
            String commonPingHost = commonPingHosts.iterator().next();
            pingSuccessCount = pingSingleHost(commonPingHost);
        } else {
            pingSuccessCount = pingHostSet(commonPingHosts);

        }
        diagnoseLevel.setPingResultList(pingResults);
        // Totals come only from collected results. Example: 4 hosts, one timed out, 2 of the
        // remaining 3 succeed, giving count 3, fail 1, success 2 and rate 2/3 × 100 ≈ 66.7.
        diagnoseLevel.setCount(pingResults.size());
        diagnoseLevel.setPingFailCount(pingResults.size() - pingSuccessCount);
        diagnoseLevel.setPingSuccessCount(pingSuccessCount);
        diagnoseLevel.setPingSuccessRate((float) pingSuccessCount / (float) pingResults.size() * 100);

        // A missing extra-data key makes its condition false, so without those flags an all-failed
        // FailCanStop run neither stops nor records an error here.
        if (getDiagnoseStragtegy() == DiagnoseStragtegy.FailCanStop && pingSuccessCount == 0) {
            // ping全失败时，仅当使用代理、信号强度低或使用wifi时才停止检测并记录异常
            if (mExtraData != null && mHelper != null) {
                if (   // 使用代理
                        (mExtraData.containsKey(NetAgencyDiagnose.EXTRA_KEY_IS_WIFI_PROXY)
                                && ((boolean) mExtraData.get(NetAgencyDiagnose.EXTRA_KEY_IS_WIFI_PROXY)))
                                ||

                                // 信号强度低
                                (mExtraData.containsKey(NetTypeDiagnose.EXTRA_KEY_INTENSITY)
                                        && ((int) mExtraData.get(NetTypeDiagnose.EXTRA_KEY_INTENSITY)) <= 1)
                                ||

                                (mExtraData.containsKey(NetTypeDiagnose.EXTRA_KEY_NETWORK_TYPE)
                                        && (NetworkType.NETWORK_TYPE_WIFI == mExtraData.get(NetTypeDiagnose.EXTRA_KEY_NETWORK_TYPE)))) {
                    tryToStop(getNodeName());
                    mHelper.recordNetError();  // 记录异常
                }
            }
        } else if (getDiagnoseStragtegy() == DiagnoseStragtegy.SuccessCanStop && pingSuccessCount > 0
                || getDiagnoseStragtegy() == DiagnoseStragtegy.BothCanStop) {
            // Reached under SuccessCanStop with at least one success, or under BothCanStop
            // whatever the outcome, since && binds tighter than ||.
            tryToStop(getNodeName());


        }

        return diagnoseLevel;
    }

    @Override
    public String getDiagnoseName() {
        return "通用域名ping";
    }


}
