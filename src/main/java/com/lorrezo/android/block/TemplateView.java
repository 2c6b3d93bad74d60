/*
 * Hosts one inflated template view inside a FrameLayout, binds data into it and runs the
 * template's IResolver. init inflates at most once per instance and lets the resolver prepare a
 * holder. bind skips repeat binds of the same object unless the data carries a force-refresh flag,
 * then reports page spm, binds through MistCore and calls resolve with the prepared holder.
 * Resolver failures are caught, logged and reported to MonitorUtils, with a toast in debug mode.
 * Inflate, bind and resolve times accumulate into the Performance taken from the model's env.
 */
package com.lorrezo.android.block;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.IResolver;
import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.api.Performance;
import com.lorrezo.android.mist.api.TemplateContext;
import com.lorrezo.android.mist.api.TemplateModel;
import com.lorrezo.android.mist.core.Actor;
import com.lorrezo.android.mist.core.MistLayoutInflater;
import com.lorrezo.android.mist.core.TemplateModelImpl;
import com.lorrezo.android.mist.core.internal.MonitorUtils;
import com.lorrezo.android.mist.util.KbdLog;

import java.util.Locale;

public class TemplateView extends FrameLayout {

        /**
         * Set by init; bind and getPerformance read it, so init has to run before bind.
         */
        protected TemplateModel model;
        protected View mView;
        /**
         * Last bound object, compared by identity, so mutating the same object does not rebind
         * without a force refresh.
         */
        protected Object mLastObj;
        /**
         * Result of resolver.prepare, reused by every resolve call; it is null when there is no
         * resolver or prepare threw.
         */
        protected IResolver.ResolverHolder holder;
        private Performance performance;

        public TemplateView(Context context) {
                super(context);
        }

        public TemplateView(Context context, AttributeSet attr) {
                super(context, attr);
        }

        public void init(TemplateModel model) {
            init(model, false);
        }

        /**
         * Calling init again swaps the model and performance but keeps the existing mView, because
         * inflation happens only while mView is null.
         */
        public void init(TemplateModel model, boolean attachToRoot) {
            this.model = model;
            // Fetched before inflating so the inflate time can be added to it.
            performance = getPerformance(0);
            if (mView == null) {
                    double time = Performance.currentTime();
                    mView = MistLayoutInflater.from(getContext()).inflate(model, this, attachToRoot);
                    if (mView != null) {
                            // Adds the view only when not attaching to root and the inflater left
                            // it parentless, so it is never added twice.
                            if(!attachToRoot && mView.getParent() == null) {
                                this.addView(mView);
                            }
                        IResolver resolver = model.getClassInstance(IResolver.class);
                        if(resolver != null){
                            try{
                                this.holder = resolver.prepare(mView, null);
                            } catch (Throwable e){
                                if (MistCore.getInstance().isDebug()){
                                    Class clazz = resolver.getClass();
                                    Toast.makeText(mView.getContext(),"模板里的代码挂掉了，去logcat里查看详情 class:" + clazz.getName(), Toast.LENGTH_LONG).show();
                                }

                                KbdLog.e("Error occur while prepare.", e);
                                MonitorUtils.failedDynamicRender(model.getName(), ((TemplateModelImpl)model.getImplement()).obtainMonitorParams(), "resolver_prepare_fail");
                            }
                        }
                    }
                    // Measured after prepare, so the inflate time includes the resolver's prepare
                    // time.
                    double inflateTime = Performance.timeCost(time);
                    if(performance != null) {
                        performance.inflateLayout += inflateTime;
                    }

                if (MistCore.getInstance().isDebug()) {
                    KbdLog.d("inflate " + model.getName() + " as " + mView + ", used " + inflateTime + "ms");
                }
            }
        }

        public View getView() {
                return mView;
        }

        public void bind(final Object tObj) {
                if (mView == null) {
                        // 没有成功inflate模板的view
                        return;
                }

                // Force refresh with special "__force_refresh__" from data.
                boolean forceRefresh = forceRefresh(tObj);

                //dataChanged 逻辑，避免重复绑定。
                if (tObj == mLastObj && !forceRefresh) {
                        //数据一样，不处理
                        if (MistCore.getInstance().isDebug()) {
                                KbdLog.d("no need to bind for " + model.getName());
                        }

                        return;
                }
                // Recorded before binding, so a bind whose resolver throws still counts as done
                // for this object.
                mLastObj = tObj;

                reportSpmPage(this.model, tObj);

                double time = Performance.currentTime();

                // Writes _config into the caller's own JSONObject, which mutates the bound data.
                if (tObj instanceof JSONObject) {
                        ((JSONObject) tObj).put("_config", model.getTemplateConfig());
                }
                // The default getActor returns null; subclasses can supply one.
                MistCore.getInstance().bindView(this.model, this.mView, tObj, getActor());
                double bindTime = Performance.timeCost(time);
                if(performance != null) {
                    performance.bindLayout += bindTime;
                }
                // Holds a start timestamp first, then is overwritten with the elapsed cost.
                double resolverTime = Performance.currentTime();
                IResolver resolver = this.model.getClassInstance(IResolver.class);
                if(resolver != null){
                    try{
                        TemplateContext context = new TemplateContext(((TemplateModelImpl)model.getImplement()).getEnv(), model, tObj, mView);
                        resolver.resolve(context, this.holder);

                        resolverTime = Performance.timeCost(resolverTime);
                        if(performance != null){
                            performance.processResolver += resolverTime;
                        }

                        if (MistCore.getInstance().isDebug()) {
                            KbdLog.d(String.format(Locale.US,"%s bind data used %.3f ms, Mist.Bind used %.3f ms", model.getName(), bindTime+resolverTime, bindTime));
                        }
                    } catch (Throwable e){
                        if (MistCore.getInstance().isDebug()){
                            Class clazz = resolver.getClass();
                            Toast.makeText(mView.getContext(),"模板里的代码挂掉了，去logcat里查看详情 class:" + clazz.getName(), Toast.LENGTH_LONG).show();
                        }

                        KbdLog.e("Error occur while resolve.", e);
                        MonitorUtils.failedDynamicRender(model.getName(), ((TemplateModelImpl)model.getImplement()).obtainMonitorParams(), "resolver_resolve_fail");
                    }
                }
        }

        /**
         * Hook for subclasses to provide an Actor to MistCore.bindView.
         */
        protected Actor getActor() {
                return null;
        }

        /**
         * Example: {"__force_refresh__":1,"a":2} returns true and leaves {"a":2}; any
         * non-JSONObject returns false.
         */
        protected boolean forceRefresh(final Object tObj) {
                boolean forceRefresh = false;

                if (tObj instanceof JSONObject) {
                        JSONObject obj = (JSONObject) tObj;
                        if (obj.containsKey("__force_refresh__")) {
                                forceRefresh = true;
                                obj.remove("__force_refresh__");
                        }
                }

                return forceRefresh;
        }

        private void reportSpmPage(TemplateModel model, final Object tObj) {
                String spm = BlockMonitor.checkRealSpm(model);
                if (!TextUtils.isEmpty(spm)) {
                        Object obj = tObj;
                        // With null data the report flag lands on a throwaway object, so nothing
                        // is marked on the caller's side.
                        if (obj == null) {
                                obj = new JSONObject();
                        }
                        if (obj instanceof JSONObject) {
                                JSONObject json = (JSONObject) obj;
                                // The _real_spm flag limits the report to once per JSONObject; a
                                // missing key reads as false.
                                boolean alreadyReported = json.getBooleanValue("_real_spm");
                                if (!alreadyReported) {
                                    json.put("_real_spm", true);
                                    BlockMonitor.spmOpenPage(this.getContext(), spm, obj, model, mView);
                                }
                        } else {
                                // Non-JSON data cannot carry the flag, so it is reported on every
                                // bind that passes the identity check.
                                BlockMonitor.spmOpenPage(this.getContext(), spm, obj, model, mView);
                        }
                }

                if (tObj instanceof JSONObject) {
                        // The native spm is reported with null data on every such bind where it is
                        // present, independent of _real_spm.
                        String nativeSpm = ((JSONObject) tObj).getString("__nativeSpm");
                        if (!TextUtils.isEmpty(nativeSpm)) {
                                BlockMonitor.spmOpenPage(this.getContext(), nativeSpm, null, model, mView);
                        }
                }
        }

        /**
         * Returns null when the implementation or its env is null; the cast expects a
         * TemplateModelImpl or null.
         */
        private Performance getPerformance(long extra) {
                Env env = null;
                Performance performance = null;
                TemplateModelImpl modelImpl = (TemplateModelImpl) model.getImplement();
                if(modelImpl != null){
                    env = modelImpl.getEnv();
                    if(env != null){
                        performance = env.getPerformance(extra);
                    }
                }
                return performance;
        }
}
