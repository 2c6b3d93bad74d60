/*
 * Resolves each configured host against the device's local DNS servers and collects one DNSMo per
 * host into a DNSResultsMo. execute resets the shared dnsResults list, reads the local DNS set
 * from the context, and passes a copy of it either to diagnoseEntry for a single host or to
 * diagnoseHostMap for several, which runs DnsDiagnoseTask futures on a pool. Hosts that fail the
 * domain validity check are skipped. The pool path stops waiting once the helper reports it can
 * stop, and then keeps only the results that have already finished.
 */
package com.valravel.ebai.netdiagnose.diagnose.net;

import android.content.Context;
import android.text.TextUtils;

import com.valravel.ebai.netdiagnose.NetDiagnoseHelper;
import com.valravel.ebai.netdiagnose.diagnose.BaseDiagnoseImpl;
import com.valravel.ebai.netdiagnose.model.net.DNSMo;
import com.valravel.ebai.netdiagnose.model.net.DNSResultsMo;
import com.valravel.ebai.netdiagnose.task.DnsDiagnoseTask;
import com.valravel.ebai.netdiagnose.utils.DNSUtils;
import com.valravel.ebai.netdiagnose.utils.ExecutorUtils;
import com.valravel.ebai.netdiagnose.utils.ValidityCheckUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * DNS解析
 */

public class DNSDiagnose extends BaseDiagnoseImpl<DNSResultsMo> {


    /**
     * Replaced with a new list at the start of each execute call.
     */
    private List<DNSMo> dnsResults;

    public DNSDiagnose() {
        dnsResults = new ArrayList<>();
    }


    @Override
    public String getNodeName() {
        return "dnsLookUp";
    }




    /**
     * dns解析 单个域名对应ip集合检测
     *
     * @param entry    域名 - ip集合
     * @param localDNS 本地dns集合
     */
    private void diagnoseEntry(Map.Entry<String, Set<String>> entry, Set<String> localDNS) {
        // The entry's IP set plays no part here; only the host key is checked and resolved.
        String host = entry.getKey();
        // A host whose validity check yields an empty string gets no DNSMo, so it does not appear
        // in the result list.
        if (TextUtils.isEmpty(ValidityCheckUtils.getValidityDomain(host))) {
            return;
        }

        // Runs on the calling thread; a null result is not recorded.
        DNSMo dnsMo = DNSUtils.diagnoiseHost(host, localDNS);
        if (dnsMo != null) {
            dnsResults.add(dnsMo);
        }

    }


    /* 多个域名对应ip集合检测 */
    private void diagnoseHostMap(final Map<String, Set<String>> hostAndIpsMap, final Set<String> localDNS) {

        // The pool is sized by the whole map, but invalid hosts get no task, so futures can be
        // shorter than the map.
        ExecutorService executorService = ExecutorUtils.getAsyncExecutor(hostAndIpsMap.size());
        List<FutureTask<DNSMo>> futures = new ArrayList();

        // 循环遍历所有的域名
        for (String host : hostAndIpsMap.keySet()) {
            if (TextUtils.isEmpty(ValidityCheckUtils.getValidityDomain(host))) {
                continue;
            }
            FutureTask<DNSMo> futureTask = new FutureTask<>(
                    new DnsDiagnoseTask(host,localDNS));
            futures.add(futureTask);
            executorService.execute(futureTask);
        }

        DNSMo dnsMo;
        // Counts futures fetched in order; it is advanced before each wait, so the sweep below
        // only visits futures not yet fetched.
        int completeIndex = 0;
        // canStop is checked before each wait; once it is true, the remaining futures are not
        // waited on, but the sweep below can still pick them up if they are already done.
        for (FutureTask<DNSMo> futureTask : futures) {
            try {
                if(mHelper != null && mHelper.canStop()){
                    // 诊断被取消,不再向下执行任何诊断
                    break;
                }
                completeIndex ++;
                if (timeOut <= 0) {
                    dnsMo = futureTask.get();
                } else {
                    // Each wait is bounded by its own timeOut seconds, and a value of zero or less
                    // waits without limit; a failure cancels that task and drops its result.
                    dnsMo = futureTask.get(timeOut, TimeUnit.SECONDS);
                }
                if (dnsMo != null) {
                   dnsResults.add(dnsMo);
                }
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
        for (int i = completeIndex; i < futures.size(); i++) {
            // Non-blocking sweep. Example: with 4 futures and canStop turning true before the
            // third wait, completeIndex is 2, so indexes 2 and 3 are checked and added only if
            // isDone.
            FutureTask<DNSMo> futureTask = futures.get(i);
            if(futureTask.isDone()){
                try {
                    DNSMo mo = futureTask.get();
                    if (mo != null) {
                        dnsResults.add(mo);
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // The second argument tells stopExecutorService whether the run was stopped, as read from
        // canStop at this moment.
        ExecutorUtils.stopExecutorService(executorService, mHelper != null && mHelper.canStop());

    }


    @Override
    public DNSResultsMo execute(DNSResultsMo diagnoseLevel) {
        // Reset first, so results from an earlier run never carry into this one, even when the
        // host map is empty.
        dnsResults = new ArrayList<>();
        if (diagnoseLevel == null) {
            diagnoseLevel = new DNSResultsMo();
        }

        // 获取本地dns
        Set<String> localDNS = null;
        if (mContext != null) {
            localDNS = DNSUtils.getLocalDNSList(mContext);
        }

        // The local DNS list is reported even when there are no hosts to resolve, and it is null
        // when there is no context.
        diagnoseLevel.setLocalDNSList(localDNS);

        if (mHostsAndIps != null && mHostsAndIps.size() > 0) {
            // The tasks get this separate HashSet rather than the set stored in the model; a null
            // local list becomes an empty set.
            Set<String> localDNSNew = new HashSet<>();
            if (localDNS != null) {
                for (String dns : localDNS) {
                    localDNSNew.add(dns);
                }
            }

            if (mHostsAndIps.size() == 1) {
                Map.Entry<String, Set<String>> entry = mHostsAndIps.entrySet().iterator().next();
                diagnoseEntry(entry, localDNSNew);
            } else {
                diagnoseHostMap(mHostsAndIps, localDNSNew);

            }

            diagnoseLevel.setDnsResultList(dnsResults);
        } else {
            diagnoseLevel.setDnsResultList(null);
            diagnoseLevel.setDiagnoseMsg("指定域名集合为空，不进行检测");
        }
        return diagnoseLevel;
    }

    @Override
    public void stopDiagnose() {
        super.stopDiagnose();

    }

    @Override
    public String getDiagnoseName() {
        return "DNS解析";
    }



}
