/*
 * Handles a tap on a template element. A string action is first offered to the Env. If the Env is
 * null or does not handle it, the action is opened as a URL through the configured client info
 * provider. The template set through the constructor or setTemplate also supplies the monitor
 * parameters passed to the Env.
 */
package com.lorrezo.android.mist.core;

import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.api.TemplateModel;
import com.lorrezo.android.mist.delegate.ViewDelegate;

import java.util.Map;

/**
 * 模版元素事件的处理器，例如跳转、点击等
 */
@Deprecated
public class Actor {
    TemplateModel model;

    /**
     * 不推荐使用此构造函数
     */
    @Deprecated
    public Actor() {
    }

    /**
     * @param model 产生此Action的模版
     */
    public Actor(TemplateModel model) {
        setTemplate(model);
    }

    /**
     * @return 产生此Action的模版的监控信息, 可能为null
     */
    public Map<String, String> getMonitorParams() {
        return monitorParams;
    }

    /**
     * @return 产生此Action的模版。
     */
    public TemplateModel getTemplate() {
        return model;
    }

    /**
     * @return 当前模版的实现类。
     */
    TemplateModel getTemplateImpl() {
        return model == null ? null : model.getImplement();
    }

    /**
     * 设置产生此Action的模版，并同步其监控信息。
     * @param model 写入的模版
     */
    public void setTemplate(TemplateModel model) {
        this.model = model;
        if (this.model != null) {
            TemplateModelImpl modelImpl = (TemplateModelImpl) model.getImplement();
            if (modelImpl != null) {
                // The map is only replaced when the implementation is non-null, so setting a null
                // model keeps the earlier monitorParams.
                monitorParams = modelImpl.obtainMonitorParams();
            }
        }
    }

    Map<String, String> monitorParams;

    /**
     * 模版内元素被命中时的处理。
     * 行为数据为字符串时，先交给 env 处理，未处理则作为 url 执行。
     * @param env 上下文环境
     * @param helper 元素的委托类
     * @param action 元素的行为绑定数据
     */
    public void onClick(Env env, ViewDelegate helper, Object action) {
        if (action instanceof String) {
            // Non-string actions are ignored. A true result from onExecuteUrl stops the URL
            // fallback. On the fallback path, helper must be non-null because its context is read.
            if (env == null || !env.onExecuteUrl(helper, (String) action, getMonitorParams())) {
                MistCore.getInstance().getConfig().getClientInfoProvider().executeUrl(helper.getContext(), (String) action);
            }
        }
    }

}
