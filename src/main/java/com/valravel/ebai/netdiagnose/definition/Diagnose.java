package com.valravel.ebai.netdiagnose.definition;

import android.content.Context;
import android.os.Handler;

import com.valravel.ebai.netdiagnose.NetDiagnoseHelper;
import com.valravel.ebai.netdiagnose.model.BaseDiagnoseMo;
import com.valravel.ebai.netdiagnose.model.DiagnoseStragtegy;

import java.util.Map;
import java.util.Set;

/**
 * One diagnose item; the bind methods return the instance so they can be chained before
 * executeDiagnose is called.
 */
public interface Diagnose<T extends BaseDiagnoseMo> {

    /**
     * 执行诊断。
     *
     * @return 诊断结果
     */
    T executeDiagnose();

    /**
     * 取消正在执行的任务。
     */
    void stopDiagnose();

    /**
     * Timeout for this item; the unit and enforcement are up to the caller.
     */
    long getTimeOut();


    /**
     * Human-readable item name, copied into the result and used in time messages.
     */
    String getDiagnoseName();

    /**
     * 获取策略
     *
     * @return 诊断策略
     */
    DiagnoseStragtegy getDiagnoseStragtegy();

    /**
     * 获取节点名称。
     */
    String getNodeName();

    /**
     * 绑定上下文。
     *
     * @param context 上下文
     */
    Diagnose bindContext(Context context);

    /**
     * 绑定域名和 IP 列表。
     *
     * @param hosts 域名和 IP 列表
     */
    Diagnose bindHostsAndIps(Map<String, Set<String>> hosts);

    /**
     * 注册诊断结果回调。
     */
    Diagnose bindDiagnoseListener(DiagnoseListener resultListener);

    /**
     * 绑定 Handler 实例。
     *
     * @param handler Handler 实例
     */
    Diagnose bindHandler(Handler handler);

    /**
     * 绑定扩展数据。
     *
     * @param extraData 扩展数据
     */
    Diagnose bindExtraData(Map<String, Object> extraData);

    /**
     * 绑定诊断辅助对象，用于判断诊断是否可以终止并停止诊断流程。
     *
     * @param helper 诊断辅助对象
     */
    Diagnose bindHelper(NetDiagnoseHelper helper);
}
