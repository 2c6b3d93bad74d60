/*
 * Binds template data onto an Android view tree through view delegates. Each bind overload
 * resolves an Env, a template and a data object, then reaches the delegate-based bind. That method
 * evaluates the template's variables and merges them into the data, builds an expression context
 * when the template declares actions, and starts the recursive bindViewTree. bindViewTree reads
 * each view's binding markup and event attributes, then applies them through a type-specific
 * attribute binder, before or after the view's children.
 */
package com.lorrezo.android.mist.core;

import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.TemplateContext;
import com.lorrezo.android.mist.api.TemplateModel;
import com.lorrezo.android.mist.core.accessibility.TemplateAccessibilityHelper;
import com.lorrezo.android.mist.core.bind.XmlAttributeParser;
import com.lorrezo.android.mist.core.bind.cfgattr.AttributeSet;
import com.lorrezo.android.mist.core.bind.viewbind.IAttributesBind;
import com.lorrezo.android.mist.core.bind.viewbind.ImageViewAttrBind;
import com.lorrezo.android.mist.core.bind.viewbind.TextViewAttrBind;
import com.lorrezo.android.mist.core.bind.viewbind.ViewAttrBind;
import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.delegate.ImageViewDelegate;
import com.lorrezo.android.mist.delegate.TextViewDelegate;
import com.lorrezo.android.mist.delegate.ViewDelegate;
import com.lorrezo.android.mist.delegate.ViewGroupDelegate;
import com.lorrezo.android.mist.util.KbdLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据绑定和binder管理类
 */
public class MistViewBinder {
    public static final char R_THIRD_BUNDLE_CHAR_PREFIX = ':';
    public static final char R_START_CHAR_PREFIX = '@';
    /**
     * Lazily created shared instance returned by from(); the class keeps no per-call state in it,
     * so all callers can share one object.
     */
    static MistViewBinder sInstance;

    /**
     * Creation happens under the class lock, so concurrent first calls build only one instance.
     */
    public static MistViewBinder from() {
        synchronized (MistViewBinder.class) {
            if (sInstance == null) {
                sInstance = new MistViewBinder();
            }
        }
        return sInstance;
    }

    @Deprecated
    public void bind(View view, Object data, Actor actor) {
        // Delegates with a fixed default app id, which obtainEnvFromActor applies only when the
        // resolved Env has an empty packageName.
        bind("com.alipay.android.phone.discovery.o2ohome", view, data, actor);
    }

    @Deprecated
    public void bind(String appId, View view, Object data, Actor actor) {
        // Both the Env and the template come from the actor; a null actor gives a fresh Env and a
        // null template.
        Env env = obtainEnvFromActor(actor, appId);
        TemplateModel template = obtainTemplateModelFromActor(actor);
        bind(env, template, data, view, actor);
    }

    public void bind(Env env, TemplateModel template, Object data, View view, Actor actor) {
        // Wraps the raw view so all further binding works on delegates only.
        bind(env, template, data, ViewDelegate.from(view), actor);
    }

    public void bind(Env env, TemplateModel template, Object data, ViewDelegate viewDelegate, Actor actor) {
        //提前缓存变量，避免子view再去执行变量运算
        JSONObject variables = null;
        ExpressionContext ctx = null;
        if(template != null){
            // The cast requires every TemplateModel reaching this method to be backed by a
            // TemplateModelImpl.
            TemplateModelImpl impl = (TemplateModelImpl) template.getImplement();
            if( impl.getVariables() != null){
                ctx = createExpressionContext(data);

                variables = new JSONObject();
                // Each variable expression is evaluated once against the raw data, and the results
                // are copied into a new JSONObject.
                Map<String, Object> val = impl.getVariables().compute(ctx);
                variables.putAll(val);
            }

            // With actions, a non-null expression context is passed down so per-view events can be
            // computed; if variables exist, that context was built from the original data, while
            // the view tree receives the data merged with the variables.
            if(impl.getActions() != null){
                if(variables != null){
                    // Data entries are copied over the variables, so a data key with the same name
                    // as a variable wins.
                    data = fillVariables(data,variables);
                }else{
                    ctx = createExpressionContext(data);
                }

                bindViewTree(env, new TemplateContext(env, template, data,viewDelegate), viewDelegate, ctx, actor);
                // Returning here keeps the tree from being bound a second time by the call below.
                return;
            }else if(variables != null){
                data = fillVariables(data,variables);
            }
        }

        //没有事件时不传表达式上下文
        bindViewTree(env, new TemplateContext(env, template, data,viewDelegate), viewDelegate, null, actor);
    }

    @Deprecated
    public void bind(Env env, View view, Object data, Actor actor) {
        TemplateModel template = obtainTemplateModelFromActor(actor);
        bind(env, template, data, view, actor);
    }

    /**
     * A null template makes bind skip the variable and action steps entirely.
     */
    static TemplateModel obtainTemplateModelFromActor(Actor actor) {
        if (actor != null) {
            return actor.getTemplate();
        }
        return null;
    }

    /**
     * The template's own Env object is returned and changed in place when its packageName is
     * empty; e.g. a null actor with appId "x" yields a new Env whose packageName is "x".
     */
    public static Env obtainEnvFromActor(Actor actor, String appId) {
        Env env = null;
        if (actor != null && actor.getTemplate() != null) {
            env = ((TemplateModelImpl) actor.getTemplate().getImplement()).getEnv();
        } else {
            env = new Env();
        }
        if (TextUtils.isEmpty(env.packageName)) {
            env.packageName = appId;
        }
        return env;
    }

    //是否还需要去遍历子view
    public static boolean isNeedBindChild(ViewDelegate viewDelegate){
        // Returns false for a null delegate and for ViewPager, ListView or GridView targets, which
        // stops recursion at those containers; any other delegate, even one that is not a view,
        // returns true.
        if(viewDelegate != null && viewDelegate.isInstanceOfView()){

            return !(ViewPager.class.isInstance(viewDelegate.getTarget()) || ListView.class.isInstance(viewDelegate.getTarget()) ||
                    GridView.class.isInstance(viewDelegate.getTarget()));
        }else if(viewDelegate == null){
            return false;
        }
        return true;
    }

    private static void bindViewTree(Env env, TemplateContext templateContext, ViewDelegate viewDelegate, ExpressionContext varContext, Actor actor) {
        //1. 获取所有的绑定信息
        CharSequence contentDescription = viewDelegate.getContentDescription();

        Map<String, Object> bindInfo;
        // The content description holds the binding markup, which is parsed against the template
        // data; an empty one means no static bindings for this view.
        if(contentDescription != null && contentDescription.length() > 0) {
            XmlAttributeParser parser = new XmlAttributeParser(templateContext.data);
            parser.parseContent(contentDescription.toString());
            bindInfo = parser.getBindAttributeMap();
        }else{
            bindInfo = new HashMap<String, Object>();
        }

        //获取event的相关信息
        if(varContext != null && templateContext.model.isLoaded()){
            TemplateModelImpl impl = (TemplateModelImpl)templateContext.model.getImplement();
            Map<String, AttributeSet> events = impl.getActions();

            Object tag = viewDelegate.getTag();
            if(tag != null &&  events.containsKey(tag)) {
                Map<String, Object> eventInfoMap = events.get(tag).compute(varContext);
                bindInfo.putAll(eventInfoMap);
            }
        }

        //2. 遍历绑定属性
        if (!bindInfo.isEmpty()) {
            // Without afterChildBind, attributes are bound before the children; with
            // afterChildBind alone, they are bound after them. With noneNeedBindChild, attributes
            // are bound here and the children are skipped, even if afterChildBind is also present.
            if(!bindInfo.containsKey("afterChildBind") || bindInfo.containsKey("noneNeedBindChild")){
                bindAttributes(env, templateContext, viewDelegate, bindInfo, actor);
            }
            if (bindInfo.containsKey("noneNeedBindChild")) {
                return;
            }
        }

        //3. 遍历子view
        if(viewDelegate instanceof ViewGroupDelegate) {
            ViewGroupDelegate group = (ViewGroupDelegate) viewDelegate;
            int count = group.getChildCount();
            // Children share the parent's template context and expression context.
            if (count > 0 && isNeedBindChild(viewDelegate)) {
                for (int i = 0; i < count; i++) {
                    bindViewTree(env, templateContext, group.getChildAt(i), varContext, actor);
                }
            }
        }

        if (!bindInfo.isEmpty() && bindInfo.containsKey("afterChildBind")) {
            bindAttributes(env, templateContext, viewDelegate, bindInfo, actor);
        }
    }

    /**
     * Map data becomes the variables directly; any other object contributes each public field from
     * getFields, inherited ones included, by name. The data itself is also exposed under _data_.
     */
    private static ExpressionContext createExpressionContext(Object data) {
        ExpressionContext expressionCtx = new ExpressionContext();
        if(data instanceof Map){
            expressionCtx.pushVariables((Map<String, Object>)data);
        }else{
            Field[] fields = data.getClass().getFields();
            for(Field f:fields){
                try {
                    Object value = f.get(data);
                    expressionCtx.pushVariableWithKey(f.getName(),value);
                } catch (IllegalAccessException e) {
                    KbdLog.e("Error occur while put variable from Object");
                }
            }
        }
        //额外添加了一个data变量 用来读取数据源本身
        expressionCtx.pushVariableWithKey("_data_",data);
        return expressionCtx;
    }

    /**
     * For plain objects, only fields whose modifiers equal exactly PUBLIC are copied, so static or
     * final public fields are left out; a field whose read fails is logged and omitted. The final
     * cast relies on bind always passing a JSONObject.
     */
    private static JSONObject fillVariables(Object data, Map<String, Object> variablesExprResult) {
        if(variablesExprResult == null){
            variablesExprResult = new JSONObject();
        }
        if(data instanceof Map){
            variablesExprResult.putAll((Map<String, Object>)data);
        }else{
            Field[] fields = data.getClass().getFields();
            for(Field f: fields){
                if(f.getModifiers() == Modifier.PUBLIC){
                    try {
                        variablesExprResult.put(f.getName(), f.get(data));
                    } catch (Throwable e) {
                        KbdLog.e("Error occur while put values for field : " + f.getName());
                    }
                }
            }
        }
        return (JSONObject)variablesExprResult;
    }

    /**
     * TextViewDelegate is checked first, then ImageViewDelegate; anything else falls back to
     * ViewAttrBind, so this method never returns null.
     */
    public static IAttributesBind findAttributeBind(ViewDelegate target) {
        if (target instanceof TextViewDelegate) {
            return new TextViewAttrBind();
        } else if (target instanceof ImageViewDelegate) {
            return new ImageViewAttrBind();
        } else {
            return new ViewAttrBind();
        }
    }

    private static void bindAttributes(Env env, TemplateContext templateContext, ViewDelegate viewDelegate, Map<String, Object> bindInfo, Actor actor) {
        IAttributesBind attrBind = findAttributeBind(viewDelegate);
        if (attrBind != null) {
            attrBind.onBindData(env, templateContext, viewDelegate, bindInfo,actor);
            // Accessibility setup runs after data binding on the same delegate.
            TemplateAccessibilityHelper.setViewAccessibilityDelegate(viewDelegate);
        } else {
            KbdLog.d("bindData:IAttributesBind is null");
        }
    }

}
