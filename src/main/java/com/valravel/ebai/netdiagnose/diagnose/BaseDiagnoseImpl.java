/*
 * Base for one diagnose item: executeDiagnose creates a result of the subclass's type argument,
 * stamps start time and names, lets the subclass's execute fill it, then stamps end time and cost.
 * Callers attach dependencies through the chained bind methods into protected fields that execute
 * reads. After a run the result is posted to the listener through the handler and the bindings are
 * dropped, so each run needs fresh binding.
 */
package com.valravel.ebai.netdiagnose.diagnose;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.valravel.ebai.netdiagnose.NetDiagnoseHelper;
import com.valravel.ebai.netdiagnose.definition.Diagnose;
import com.valravel.ebai.netdiagnose.definition.DiagnoseListener;
import com.valravel.ebai.netdiagnose.model.BaseDiagnoseMo;
import com.valravel.ebai.netdiagnose.model.DiagnoseStragtegy;
import com.valravel.ebai.netdiagnose.utils.DateFormatUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

public abstract class BaseDiagnoseImpl<T extends BaseDiagnoseMo> implements Diagnose {
    /**
     * Zero unless a constructor or setTimeOut sets it; this class only hands it out through
     * getTimeOut.
     */
    protected long timeOut = 0l; // 诊断超时时间
    protected DiagnoseStragtegy diagnoseStragtegy = DiagnoseStragtegy.TillEnd;
    /* 诊断执行时绑定的依赖，诊断结束后释放 */
    protected Context mContext;
    protected NetDiagnoseHelper mHelper;
    protected Map<String, Set<String>> mHostsAndIps;
    protected Handler mHandler;
    protected DiagnoseListener mDiagnoseListener;
    protected Map<String, Object> mExtraData;
    /* 诊断项的开始时间、结束时间 */
    private long startTime = -1l, endTime = -1;

    public BaseDiagnoseImpl() {
    }

    public BaseDiagnoseImpl(long timeOut) {
        this.timeOut = timeOut;
    }

    public BaseDiagnoseImpl(long timeOut, DiagnoseStragtegy diagnoseStragtegy) {
        this.timeOut = timeOut;
        this.diagnoseStragtegy = diagnoseStragtegy;
    }

    public BaseDiagnoseImpl(DiagnoseStragtegy diagnoseStragtegy) {
        this.diagnoseStragtegy = diagnoseStragtegy;
    }

    public final BaseDiagnoseImpl setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public final BaseDiagnoseImpl setDiagnoseStragtegy(DiagnoseStragtegy diagnoseStragtegy) {
        this.diagnoseStragtegy = diagnoseStragtegy;
        return this;
    }

    /**
     * Reads the type argument from the runtime class's direct generic superclass, so a subclass
     * declared as extends BaseDiagnoseImpl<LocationMo> yields a new LocationMo. The subclass must
     * name a concrete type there, and that type needs an accessible no-argument constructor,
     * otherwise newInstance fails and null is returned.
     */
    private T getInstanceOfT() {
        T t = null;
        //获取父类(被处理过的的父类ParameterizedType,非Class)
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        //获取实际参数
        Type[] actualArgs = type.getActualTypeArguments();
        //获取第一个参数的class
        Class<T> clazz = (Class<T>) actualArgs[0];
        try {
            t = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * The listener is not cleared here because the posted notifier still reads it and clears it
     * itself.
     */
    private void releaseResource() {
        mContext = null;
        mHelper = null;
        mHostsAndIps = null;
        mHandler = null;
        mExtraData = null;
    }

    /**
     * Receives the created result to fill; it is null when creation failed, and in that case the
     * returned object becomes the result.
     */
    public abstract T execute(T result);

    /**
     * Hook that runs after end time and cost are stamped and before the listener is notified;
     * empty by default.
     */
    public void dealResult(T result) {
    }

    public final T executeDiagnose() {
        T result = getInstanceOfT();
        if (result != null) {
            startTime = System.currentTimeMillis();
            result.setStartTime(startTime);
            result.setDiagnoseName(this.getDiagnoseName());
            result.setNodeName(this.getNodeName());
            // 结果直接填充到传入的实例中，返回值不使用
            execute(result);
        } else {
            result = execute(result);
        }
        endTime = System.currentTimeMillis();
        result.setEndTime(endTime);
        // Cost is the wall-clock span in milliseconds, e.g. start 1000 and end 1250 give 250.
        long costTime = endTime - startTime;
        result.setCost(costTime);
        dealResult(result);
        // The listener is only called when both a listener and a handler are bound; the callback
        // then runs later on the handler's thread.
        if (mDiagnoseListener != null && mHandler != null) {
            mHandler.post(new DiagnoseResultNotifier(this, result));
        }
        releaseResource();
        stopDiagnose();
        return result;
    }

    public final DiagnoseStragtegy getDiagnoseStragtegy() {
        return this.diagnoseStragtegy;
    }

    public final long getTimeOut() {
        return timeOut;
    }

    public void stopDiagnose() {
    }

    /**
     * Acts only when a helper is bound: if its canStop returns false, it asks the helper to stop
     * the diagnosis and logs the cause.
     */
    public void tryToStop(String cause) {
        if (mHelper == null) return;
        if (!mHelper.canStop()) {
            mHelper.stopDiagnose();
            Log.e("TAG", cause + "===尝试终止诊断执行");
        }
    }

    @Override
    public final Diagnose bindContext(Context context) {
        this.mContext = context;
        return this;
    }

    @Override
    public final Diagnose bindHelper(NetDiagnoseHelper helper) {
        this.mHelper = helper;
        return this;
    }

    @Override
    public final Diagnose bindHostsAndIps(Map hosts) {
        this.mHostsAndIps = hosts;
        return this;
    }

    @Override
    public final Diagnose bindHandler(Handler handler) {
        this.mHandler = handler;
        return this;
    }

    @Override
    public final Diagnose bindDiagnoseListener(DiagnoseListener listener) {
        this.mDiagnoseListener = listener;
        return this;
    }

    @Override
    public final Diagnose bindExtraData(Map extraData) {
        this.mExtraData = extraData;
        return this;
    }

    /**
     * Returns a placeholder text until a run with a created result has set startTime.
     */
    public String getDiagnoseStartTime() {
        if (startTime == -1) {
            return "尚未开始" + getDiagnoseName() + "项目诊断";
        }
        return DateFormatUtils.getFormatTime(startTime);
    }

    public final long getStartTime() {
        return startTime;
    }

    public String getDiagnoseEndTime() {
        if (endTime == -1) {
            return getDiagnoseName() + "项目诊断还未结束";
        }
        return DateFormatUtils.getFormatTime(endTime);
    }

    public final long getEndTime() {
        return endTime;
    }

    /**
     * Before any run both times are -1, so the span passed on is 0.
     */
    public String getDiagnoseCost() {
        return DateFormatUtils.getDiagnoseCost(endTime - startTime);
    }
}
