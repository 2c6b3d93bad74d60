/*
 * Binds one template model to business data and turns it into an Android view. The constructor
 * picks the controller, then builds an expression context that stacks template functions, env
 * values, display metrics, the data, injected data and the template state. It then resolves the
 * notification names against that context. buildDisplayNode evaluates the layout into a
 * DisplayNode tree and runs flex layout on it, and renderConvertView mounts that tree into a View.
 * postUpdateState and postRenderConvertView merge new state on the caller's thread, rebuild on a
 * shared background HandlerThread and render on the UI thread, and they use a nanoTime token to
 * drop stale results. Notification broadcasts are registered while the view is attached, and
 * clear() marks the item invalid so that every later build, render or queued task stops.
 */
package com.lorrezo.android.mist.flex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Trace;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorrezo.android.mist.TemplateReporter;
import com.lorrezo.android.mist.api.ComponentModelLoader;
import com.lorrezo.android.mist.api.DisplayInfo;
import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.api.Performance;
import com.lorrezo.android.mist.api.TemplateModel;
import com.lorrezo.android.mist.core.DexClassHelper;
import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.LambdaExpressionNode;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.core.expression.vistible.ColorApi;
import com.lorrezo.android.mist.core.expression.vistible.MistApiContext;
import com.lorrezo.android.mist.core.internal.TemplateSystem;
import com.lorrezo.android.mist.flex.action.NodeActionCallback;
import com.lorrezo.android.mist.flex.event.NodeEvent;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.DisplayNodeBuilder;
import com.lorrezo.android.mist.flex.node.IViewReusable;
import com.lorrezo.android.mist.flex.node.appearance.AppearanceRecord;
import com.lorrezo.android.mist.flex.node.container.MistContainerView;
import com.lorrezo.android.mist.flex.template.TemplateObject;
import com.lorrezo.android.mist.plugin.action.IInvokeActionHandler;
import com.lorrezo.android.mist.plugin.interaction.IInteractionMeasurer;
import com.lorrezo.android.mist.util.DisplayMetricsCompat;
import com.lorrezo.android.mist.util.KbdLog;
import com.lorrezo.android.mist.util.KbdUtils;
import com.lorrezo.android.mist.util.TemplateExpressionUtil;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * flex 实现的 MistItem
 */
public class MistItem implements View.OnAttachStateChangeListener, View.OnFocusChangeListener, TemplateReporter, DexClassHelper.ConstructorFinder<ItemController> {

    /**
     * Created in setupTemplate before any expression context exists, because
     * createExpressionContext uses it as the default target and publishes it as _controller_; it
     * also receives state, broadcast, attach and render callbacks.
     */
    private ItemController controller;

    /**
     * The data as last passed to updateData; updateState reuses it when it rebuilds the expression
     * context.
     */
    private Object bizData;
    /**
     * Replaced as a whole by updateData and updateState; builds, renders, actions and notification
     * lookups all read whichever instance is current.
     */
    private ExpressionContext expressionContext;
    private TemplateObject styles;
    /**
     * Set while the context is created with needCreateState, and replaced by the merged copy in
     * updateState; the context exposes it under the key "state".
     */
    private TemplateObject state;
    /**
     * Starts true and is set true again by updateData, so the first buildDisplayNode always
     * builds; updateState sets it from an equality check, and buildDisplayNode skips the rebuild
     * when it is false and a root already exists.
     */
    private boolean stateChanged = true;
    private TemplateObject layout;
    /**
     * Map from resolved notification name to its action, built once by getNotifications and reused
     * afterwards.
     */
    private TemplateObject notifications;
    /**
     * volatile so the double-checked lazy creation in getUpdateStateHandler publishes a fully
     * built Handler to other threads.
     */
    private volatile Handler updateStateHandler;

    private boolean rasterize = true;
    public static final String KEY_CLEAR_NODE_INFO = "_clear_nodeInfo";
    public static final String KEY_APPEARANCE_SOLUTION_USING_SOURCE = "_appearance_solution_using_source";
    /**
     * Returned by getRootNodeSize when there is no root; it is one static array shared by every
     * item, so a write to it would be seen by all of them.
     */
    static final float[] NULL_SIZE = new float[]{0, 0};
    private DisplayNode displayNode;
    private MistApiContext mistApiContext;
    /**
     * Synchronized because views are registered while a view tree is built, while lookups and
     * clears can come from other paths; a full render and clear() both empty it.
     */
    private Map<String, View> viewsById = Collections.synchronizedMap(new HashMap<String, View>());

    private View convertView;
    private View focusedView;
    private DialogInterface dialogInterface;

    /**
     * volatile because background build tasks read it, and invalidateContext can swap it for a new
     * instance.
     */
    private volatile MistContext mistContext;
    private MistTemplateModelImpl templateModel;

    /**
     * True until clear(); builds, renders and queued update tasks check it, under the lock where
     * it matters, so nothing runs against a destroyed item.
     */
    private volatile boolean valid = true;

    /**
     * Keyed objects owned by this item; clear() calls release on each non-null value.
     */
    private Map<String, Releasable> statefulObjects = new HashMap<String, Releasable>();

    private Object reuseIdentifier = null;
    private ComponentModelLoader componentModelLoader = null;
    public Map<String, Object> commonCache = new HashMap<String, Object>();
    private ParentNodeIndexProvider parentNodeIndexProvider = null;
    /**
     * Index of id to nodes, emptied at the start of every build so it only reflects the latest
     * tree; the map is concurrent but the lists inside it are plain ArrayLists.
     */
    private Map<String, List<DisplayNode>> id2Nodes = new ConcurrentHashMap<String, List<DisplayNode>>();

    /**
     * Appends node to the list for id and creates the list on first use, so repeated ids keep
     * every node in insertion order.
     */
    public void pushNodeWithId(String id, DisplayNode node){
        List<DisplayNode> nodes = this.id2Nodes.get(id);
        if(null == nodes){
            nodes = new ArrayList<DisplayNode>();
            this.id2Nodes.put(id, nodes);
        }
        nodes.add(node);
    }

    public Map<String, List<DisplayNode>> getId2Nodes() {
        return id2Nodes;
    }

    private int itemIndex;
    private Map<String, String> componentPathByName;

    /**
     * Global switch read by acceptReuseRender; together with AppX mode it enables the reuse render
     * path.
     */
    public static boolean sSkipSameNode = true;

    /**
     * rootNodeStatus starts at INIT, is EXIST while and after a build, and becomes REMOVED when
     * the build leaves __root_node_removed__ set to true in the context.
     */
    public static final int ROOT_NODE_INIT = 0;
    public static final int ROOT_NODE_EXIST = 1;
    public static final int ROOT_NODE_REMOVED = 2;

    private int rootNodeStatus = ROOT_NODE_INIT;
    protected IInteractionMeasurer interactionMeasurer;
    protected IInvokeActionHandler invokeActionHandler;

    private Performance performance;

    /**
     * -1 means unset; buildDisplayNode(long) then fills the width in dp from the display, and for
     * example 1080 px at density 2.75 gives about 392.7.
     */
    private float viewPortWidth = -1;
    private float viewPortHeight = -1;

    /**
     * Node key mapped to the event names already fired for it, kept by checkOnceEventTriggered.
     */
    private Map<String, Set<String>> onceEventTriggers = new HashMap<String, Set<String>>();

    private Map<String, int[]> urlImageSizeCache = new HashMap<String, int[]>();

    //计算状态的Handler线程
    static {
        // Starts the shared update thread when the class loads, so its looper usually exists by
        // the time getUpdateStateHandler first asks for it.
        UpdateStateThread.getInstance();
    }

    /**
     * Key for View.setTag(int, Object) that marks which item owns a view; its top byte is 0x10,
     * which passes the platform check that rejects keys whose top byte is below 2.
     */
    private static final int VIEW_TAG_KEY = 1 << 28;

    /**
     * Handles local broadcasts registered in onViewAttachedToWindow. The action is mapped back to
     * a notification name; if the template declares it, its action runs either as a lambda or as
     * an on-notify NodeEvent. After that the controller gets the intent whether or not a template
     * action ran.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String notificationName = getNotificationNameFromIntentAction(action);
            if (getNotifications().containsKey(notificationName)) {
                KbdLog.d("MistItem.onReceive >> action=" + action +
                        " MistItem:" + MistItem.this);
                Object notificationAction = getNotifications().get(notificationName);
                Serializable params = intent.getSerializableExtra("params");
                // The stored lambda is cloned, so the parameters bound for this broadcast go onto
                // a copy and the action kept in the notification map is left as it was.
                if (notificationAction instanceof LambdaExpressionNode) {
                    LambdaExpressionNode clone = ((LambdaExpressionNode) notificationAction)
                            .clone();
                    clone.prepareParameters(Collections.singletonList(params));
                    clone.compute(getExpressionContext());
                } else {
                    // Non-lambda actions get the params pushed onto the item's own expression
                    // context rather than a clone, and the event is then built against that
                    // context.
                    getExpressionContext().pushVariablesObject(params);
                    NodeEvent.builder(getMistContext())
                            .setExpressionContext(getExpressionContext())
                            .setNode(getDisplayNode()).setView(getConvertView())
                            .setEventObject(notificationAction)
                            .create("on-notify")
                            .invoke(MistItem.this);
                }
            }
            if (controller != null) {
                controller.onReceiveBroadcast(context, intent);
            }
        }
    };

    /**
     * Lock used instead of this when debug mode is on and a debugger is connected, so a build
     * paused at a breakpoint does not hold the monitor that renderConvertView and clear() take.
     */
    private final Object debugLock = new Object();
    /**
     * Latest task posted to the update handler; the next post or clear() flips its valid flag and
     * removes it from the queue.
     */
    private UpdateStateTask updateStateTask = null;

    private final Object updateStateLock = new Object();
    private DisplayMetrics displayMetrics;

    /**
     * Order matters here: setupTemplate must create the controller before updateData builds the
     * expression context that targets it, and getNotifications must come after, because expression
     * keys are computed against that context.
     */
    public MistItem(Context context, Env env, TemplateModel templateModel, Object data) {
        KbdLog.d("flex >> MistItem creation!");

        Trace.beginSection("MistItem#CreateInstance");

        this.templateModel = (MistTemplateModelImpl) templateModel.getImplement();
        this.mistContext = new MistContext(context, env, this);
        this.mistContext.setAppxTemplate(this.templateModel.isAppxTemplate());
        this.displayMetrics = DisplayMetricsCompat.getDisplayMetrics(context);
        this.mistApiContext = new MistApiContext(this);
        Trace.beginSection("MistItem#CreateInstance#setupTemplate");
        setupTemplate();
        Trace.endSection();
        Trace.beginSection("MistItem#CreateInstance#updateData");
        updateData(data);
        Trace.endSection();
        Trace.beginSection("MistItem#CreateInstance#getNotifications");
        getNotifications();
        Trace.endSection();

        Trace.endSection();
    }

    /**
     * Looks up an initialized model by bundle and template name through TemplateSystem, then
     * delegates to the model constructor.
     */
    public MistItem(Context context, Env env, String bundleName, String templateName, Object data) {
        this(context, env, TemplateSystem.getInstance().fetchInitializedModel(bundleName, templateName),
                data);
    }

    /**
     * Takes the layout, then picks the controller class: the template's own class, else the env's
     * default class. Hot-dex templates first try to build the controller through the template
     * class loader, with this item as the constructor finder. Otherwise, or when that yields null,
     * the class's constructor that takes a MistItem is called by reflection. Binary templates set
     * up their notifications here, before getNotifications reads the notification list in the
     * constructor.
     */
    protected void setupTemplate() {
        layout = templateModel.getTemplateLayout();

        Class<? extends ItemController> controllerClass = templateModel.getControllerClass() != null
                ? templateModel.getControllerClass() : templateModel.getEnv().getItemControllerClass();
        if (this.templateModel.isHotDex()) {
            ClassLoader templateClassLoader = this.templateModel.getTemplateClassLoader();
            if (null != templateClassLoader) {
                this.controller = DexClassHelper.createInstance(templateClassLoader, templateModel.getControllerClassName(), this, this);
            }
        }

        if (this.controller == null) {
            try {
                this.controller = controllerClass.getConstructor(MistItem.class).newInstance(MistItem.this);
            } catch (Throwable e) {
                KbdLog.e("error occur while" + " create controller.");
            }
        }
        this.controller.registerApiContext(this.mistApiContext);
        this.rasterize = this.templateModel.isRasterize();
        this.componentModelLoader = this.templateModel.getComponentModelLoader();

        if (this.templateModel.isBinaryBuild()) {
            this.templateModel.setupNotifications();
        }
    }

    public DialogInterface getDialogInterface() {
        return dialogInterface;
    }

    public void setDialogInterface(DialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }

    public Map<String, String> getComponentPathByName() {
        return componentPathByName;
    }

    public void setComponentPathByName(Map<String, String> componentPathByName) {
        this.componentPathByName = componentPathByName;
    }

    public void setPerformance(Performance performance) {
        this.performance = performance;
    }

    /**
     * Supplies DexClassHelper with the public constructor taking a MistItem, and returns null
     * after logging when the class has none.
     */
    @Override
    public Constructor findConstructor(Class clazz) {
        try {
            return clazz.getConstructor(MistItem.class);
        } catch (Throwable e) {
           KbdLog.e("error occur while get constructor for class:" + clazz, e);
        }
        return null;
    }

    /**
     * Builds a fresh context in a fixed order: version, debug flag and target; template functions;
     * env; Color and platform flags; the fields of bizData; named handles such as _data_,
     * _mistitem_, _controller_ and mist; display values; injected data; and last the state.
     * Injected data is computed against the context built so far, so inject expressions can read
     * the data and display values.
     */
    private ExpressionContext createExpressionContext(Object bizData, boolean needCreateState) {
        ExpressionContext expressionContext = new ExpressionContext();

        expressionContext.setVersion(templateModel.getExpVersion());
        expressionContext.setDebug(MistCore.getInstance().isDebug());
        expressionContext.setDefaultTarget(this.controller);
        expressionContext.setAppX(mistContext.isAppX());

        expressionContext.pushVariables(templateModel.getFunctions());
        if (null != templateModel.getEnv()) {
            expressionContext.pushVariables(templateModel.getEnv());
        }
        expressionContext.pushVariableWithKey("Color", ColorApi.INSTANCE);
        expressionContext.pushVariableWithKey("_expVersion_", templateModel.getExpVersion());
        expressionContext.pushVariableWithKey("is_android", true);
        expressionContext.pushVariableWithKey("Android", true);
        expressionContext.pushVariableWithKey("_platform_", "Android");

        if (null != bizData) {
            expressionContext.pushVariablesObject(bizData);
        }

        expressionContext.pushVariableWithKey("_data_", bizData);
        expressionContext.pushVariableWithKey("_mistitem_", MistItem.this);
        expressionContext.pushVariableWithKey("_controller_", controller);
        expressionContext.pushVariableWithKey("mist", mistApiContext);

        pushDisplayVariables(expressionContext, needCreateState);

        Map injectData = null;
        if (this.templateModel.isBinaryBuild()) {
            // The binary inject path evaluates against the context being built.
            injectData = (Map) this.templateModel.getBinaryTemplate().getDataInject(expressionContext);
        } else if (null != templateModel.getDataInject()) {
            injectData = (Map) TemplateExpressionUtil.computeExpressionObject(templateModel.getDataInject(), expressionContext);
        }

        // Injected entries are pushed as variables, and _data_ is pushed again as a merged copy:
        // with bizData {a:1,b:2} and inject {b:3}, _data_ becomes {a:1,b:3}; bizData that is not a
        // Map contributes nothing to the copy.
        if (null != injectData) {
            expressionContext.pushVariablesObject(injectData);

            TemplateObject newBizData = new TemplateObject();
            if (bizData instanceof Map) {
                newBizData.putAll((Map) bizData);
            }
            newBizData.putAll(injectData);

            expressionContext.pushVariableWithKey("_data_", newBizData);
        }

        // Only a fresh load creates state: from the template's state expression, else from the
        // binary template, else as an empty TemplateObject, and the controller's initialState sees
        // the result; updateState passes false so the merged state set there is kept.
        if (needCreateState) {
            if (templateModel.getTemplateState() != null) {
                this.state = (TemplateObject) TemplateExpressionUtil.computeExpression(
                        templateModel.getTemplateState(), expressionContext);
                controller.initialState(state);
            } else if (this.templateModel.isBinaryBuild()) {
                TemplateObject state = (TemplateObject) this.templateModel.getBinaryTemplate().getState(expressionContext);
                if (null != state) {
                    this.state = state;
                    controller.initialState(state);
                }
            }

            if (this.state == null) {
                this.state = new TemplateObject();
                controller.initialState(this.state);
            }
        }
        expressionContext.pushVariableWithKey("state", this.state);
        return expressionContext;
    }

    /**
     * Two sources for display values. When the env supplies a DisplayInfo, _width_ and _height_
     * are the display width and height divided by density, the metrics field is replaced, and the
     * method returns early. Otherwise the MistContext's DisplayInfo is used: _width_ is the screen
     * width over density and _height_ is the display height over density, and env screen_width and
     * screen_height can override them.
     */
    private void pushDisplayVariables(ExpressionContext expressionContext, boolean isFirstLoad) {
        Context context = mistContext.context;

        if (getMistContext().env.getDisplayInfo() != null) {
            DisplayInfo displayInfo = getMistContext().env.getDisplayInfo();
            displayMetrics = displayInfo.getDisplayMetrics();
            float scale = displayInfo.getDensity();
            expressionContext.pushVariableWithKey("_density_", scale);
            expressionContext.pushVariableWithKey("_width_", displayInfo.getDisplayWidth() / scale);
            expressionContext.pushVariableWithKey("_height_", displayInfo.getDisplayHeight() / scale);

            expressionContext.pushVariableWithKey("_screenWidth_", displayInfo.getScreenWidth());
            expressionContext.pushVariableWithKey("_screenHeight_", displayInfo.getScreenHeight());
            expressionContext.pushVariableWithKey("_statusBarHeight_", displayInfo.getStatusBarHeight());
            expressionContext.pushVariableWithKey("_navigationBarHeight_", displayInfo.getNavigationBarHeight());
            expressionContext.pushVariableWithKey("_hasNavigationBar_", displayInfo.isHasNavigationBar());

            mistContext.envObject.putAll(buildEnvMapFromDisplayInfo(context, displayInfo));
            expressionContext.pushVariableWithKey("env", mistContext.envObject);
            return;
        }

        DisplayInfo displayInfo = getMistContext().getDisplayInfo();

        float scale = displayInfo.getDensity();
        int _screenWidth_ = displayInfo.getScreenWidth();
        int _screenHeight_ = displayInfo.getScreenHeight();
        int        _statusBarHeight_ = displayInfo.getStatusBarHeight();
        int        _navigationBarHeight_ = displayInfo.getNavigationBarHeight();
        boolean    _hasNavigationBar_ = displayInfo.isHasNavigationBar();

        int displayHeight = displayInfo.getDisplayHeight();
        float _width_ = _screenWidth_ / scale;
        Env env = getMistContext().env;
        float _height_ = displayHeight / scale;
        Object sourceWidth = env.get("screen_width");
        // Only positive, non-NaN numbers override: with 1080 px at density 3, _width_ is 360, and
        // an env screen_width of 375 makes it 375, while 0, negatives or NaN leave 360.
        if (sourceWidth instanceof Number) {
            float tempWidth = ((Number) sourceWidth).floatValue();
            if (!Float.isNaN(tempWidth) && tempWidth > 0) {
                _width_ = tempWidth;
            }
        }
        Object sourceHeight = getMistContext().env.get("screen_height");
        if (sourceHeight instanceof Number) {
            float tempHeight = ((Number) sourceHeight).floatValue();
            if (!Float.isNaN(tempHeight) && tempHeight > 0) {
                _height_ = tempHeight;
            }
        }

        expressionContext.pushVariableWithKey("_width_", _width_);
        expressionContext.pushVariableWithKey("_height_", _height_);
        expressionContext.pushVariableWithKey("_density_", scale);

        expressionContext.pushVariableWithKey("_screenWidth_", _screenWidth_);
        expressionContext.pushVariableWithKey("_screenHeight_", _screenHeight_);
        expressionContext.pushVariableWithKey("_statusBarHeight_", _statusBarHeight_);
        expressionContext.pushVariableWithKey("_navigationBarHeight_", _navigationBarHeight_);
        expressionContext.pushVariableWithKey("_hasNavigationBar_", _hasNavigationBar_);

        // The status bar height is passed twice, filling both the px slot and the slot that
        // buildEnvMap divides by scale.
        mistContext.envObject.putAll(buildEnvMap(context, _width_, _height_, scale, _screenWidth_,
                _screenHeight_, _statusBarHeight_, _navigationBarHeight_, _hasNavigationBar_, _statusBarHeight_,
                displayInfo.getActionBarHeight()));
        expressionContext.pushVariableWithKey("env", mistContext.envObject);
    }

    /**
     * Fills the legacy keys in dp and the underscore keys in px: statusBarHeight 72 at scale 3
     * gives 24.0, while _statusBarHeight_ stays 72. Width and height arrive already in dp,
     * including any env override. Unlike the DisplayInfo variant, this map has no device entry.
     */
    private Map<String, Object> buildEnvMap(Context context, float width, float height, float scale, int _screenWidth_,
                                             int _screenHeight_, int _statusBarHeight_, int _navigationBarHeight_,
                                             boolean _hasNavigationBar_, int _statusBarHeight, int titleBarHeight) {
        Map<String, Object> env = new HashMap<String, Object>();
        //老的数据环境
        env.put("screenWidth", width);
        env.put("screenHeight", height);
        env.put("scale", scale);
        env.put("statusBarHeight", _statusBarHeight / scale);
        env.put("titleBarHeight", titleBarHeight / scale);
        env.put("systemVersion", Build.VERSION.SDK_INT);
        env.put("appVersion", KbdUtils.getAppVersion(context));
        env.put("accessibilityMode", getMistContext().isAccessibilityEnable);

        //新加的数据环境 以下划线开头 px单位
        env.put("_screenWidth_", _screenWidth_);
        env.put("_screenHeight_", _screenHeight_);
        env.put("_statusBarHeight_", _statusBarHeight_);
        env.put("_navigationBarHeight_", _navigationBarHeight_);
        env.put("_hasNavigationBar_", _hasNavigationBar_);
        return env;
    }

    /**
     * Same key layout as buildEnvMap, but every dp value is derived here from the env's
     * DisplayInfo, and a device map is added under "device".
     */
    private Map<String, Object> buildEnvMapFromDisplayInfo(Context context, DisplayInfo displayInfo) {
        Map<String, Object> env = new HashMap<String, Object>();
        //老的数据环境
        float scale = displayInfo.getDensity();
        env.put("screenWidth", displayInfo.getScreenWidth() / scale);
        env.put("screenHeight", displayInfo.getScreenHeight() / scale);
        env.put("scale", scale);

        env.put("statusBarHeight", displayInfo.getStatusBarHeight() / scale);
        env.put("titleBarHeight", displayInfo.getActionBarHeight() / scale);
        env.put("systemVersion", Build.VERSION.SDK_INT);
        env.put("appVersion", KbdUtils.getAppVersion(context));
        env.put("accessibilityMode", getMistContext().isAccessibilityEnable);

        //新加的数据环境 以下划线开头 px单位
        env.put("_screenWidth_", displayInfo.getScreenWidth());
        env.put("_screenHeight_", displayInfo.getScreenHeight());
        env.put("_statusBarHeight_", displayInfo.getStatusBarHeight());
        env.put("_navigationBarHeight_", displayInfo.getNavigationBarHeight());
        env.put("_hasNavigationBar_", displayInfo.isHasNavigationBar());

        env.put("device", buildDeviceInfo());
        return env;
    }

    /**
     * Build.DEVICE is stored under the key "product", next to brand and model.
     */
    private Map<String, String> buildDeviceInfo() {
        Map<String, String> device = new HashMap<String, String>();
        device.put("brand", Build.BRAND);
        device.put("model", Build.MODEL);
        device.put("product", Build.DEVICE);
        return device;
    }

    /**
     * 获取模板对应的宿主DisplayMetrics对象
     */
    @Deprecated
    public DisplayMetrics getDisplayMetrics(){
        if(null == displayMetrics){
            return mistContext.context.getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }

    /**
     * 获取模板对应的宿主 DisplayInfo 数据
     */
    public DisplayInfo getDisplayInfo(){
        return mistContext.getDisplayInfo();
    }

    /**
     * Builds with token 0, which renderConvertView(Context) then matches because it passes the
     * root's own token.
     */
    public void buildDisplayNode() {
        buildDisplayNode(0);
    }

    /**
     * Fills in the viewport before building: an unset width comes from display width over density,
     * and the height is forced to NaN unless the item is AppX and a non-negative height was set
     * earlier.
     */
    public void buildDisplayNode(long token) {
        if (this.viewPortWidth < 0) {
            DisplayInfo displayInfo = mistContext.getDisplayInfo();
            this.viewPortWidth = displayInfo.getDisplayWidth() / displayInfo.getDensity();
        }

        if (!this.getMistContext().isAppX() || this.viewPortHeight < 0) {
            this.viewPortHeight = Float.NaN;
        }

        buildDisplayNode(this.viewPortWidth, this.viewPortHeight, token);
    }

    /**
     * Stores the viewport, empties the id index and aborts when the layout source for the current
     * mode is missing or the item is invalid. Under the lock it rebuilds only when there is no
     * root or the state changed. Layout runs only on a root whose display field is not 0, and that
     * root is stamped with token for the stale-render check.
     */
    public void buildDisplayNode(float viewPortWidth, float viewPortHeight, long token) {
        Trace.beginSection("buildDisplayNode");
        this.viewPortWidth = viewPortWidth;
        this.viewPortHeight = viewPortHeight;
        final DisplayNode oldDisplayNode = this.displayNode;
        this.id2Nodes.clear();
        if (this.templateModel.isBinaryBuild()) {
            // A missing binary layout aborts the build, as in the other branches.
            if (null == this.templateModel.getBinaryTemplate() || null == this.templateModel.getBinaryTemplate().getLayout()) {
                KbdLog.w("flex buildDisplayNode abort!!! bin layout is NULL. item=" + this.hashCode() + " tpl=" + templateModel.getName());
                Trace.endSection();
                return;
            }
        } else {
            if (!mistContext.isSnapMode() && this.layout == null) {
                KbdLog.w("flex buildDisplayNode abort!!! layout is NULL. item=" + this.hashCode() + " tpl=" + templateModel.getName());
                Trace.endSection();
                return;
            }
            if (mistContext.isSnapMode() && templateModel.getSnapRootNode() == null) {
                KbdLog.w("flex buildDisplayNode abort!!! layoutSnapNode is NULL. item=" + this.hashCode() + " tpl=" + templateModel.getName());
                Trace.endSection();
                return;
            }
        }
        if (!valid) {
            Trace.endSection();
            KbdLog.w("flex buildDisplayNode abort!!! isValid=false. tpl=" + templateModel.getName());
            return;
        }

        boolean isDebug = expressionContext.isDebug();
        final Object locker = (isDebug && Debug.isDebuggerConnected() ? debugLock : this);

        synchronized (locker) {
            if (valid && (this.displayNode == null || stateChanged)) {
                rootNodeStatus = ROOT_NODE_EXIST;
                // The viewport is published to expressions and to env before building, so layout
                // expressions that read _displayWidth_ or layoutWidth see the size being built
                // for.
                expressionContext.pushVariableWithKey("_displayWidth_", viewPortWidth);
                expressionContext.pushVariableWithKey("_displayHeight_", viewPortHeight);
                mistContext.envObject.put("layoutWidth", viewPortWidth);
                mistContext.envObject.put("layoutHeight", viewPortHeight);
                // Exactly one builder runs: binary layout, snapshot root node, or template layout,
                // in that order of precedence.
                double startTime = Performance.currentTime();
                if (templateModel.isBinaryBuild()) {
                    Trace.beginSection("MistItem#buildDisplayNode#fromBinaryNode");
                    this.displayNode = DisplayNodeBuilder.fromBinaryNode(mistContext, templateModel.getBinaryTemplate().getLayout(),
                            null, expressionContext);
                    Trace.endSection();
                } else if (mistContext.isSnapMode()) {
                    Trace.beginSection("MistItem#buildDisplayNode#createSingleNode");
                    this.displayNode = this.templateModel.getSnapRootNode().createSingleNode(mistContext, expressionContext,
                            null, 0, -1);
                    Trace.endSection();
                } else {
                    Trace.beginSection("MistItem#buildDisplayNode#fromTemplateNode");
                    this.displayNode = DisplayNodeBuilder.fromTemplateNode(mistContext, layout, expressionContext);
                    Trace.endSection();
                }
                KbdLog.d("flex buildDisplayNode done. tpl=" + templateModel.getName());

                // Read back after the build: a TRUE value under this key marks the root as removed
                // for getRootNodeStatus; any other value leaves it as existing.
                Value rootNodeValue = expressionContext.valueForKey("__root_node_removed__");
                rootNodeStatus = (rootNodeValue != null && Boolean.TRUE.equals(rootNodeValue.value)) ? ROOT_NODE_REMOVED : ROOT_NODE_EXIST;

                double nodeBuildTime = Performance.timeCost(startTime);
                if (null != performance) {
                    performance.buildDisplayNode += nodeBuildTime;
                }
                if (isDebug) {
                    KbdLog.d("flex time >> build node = " + Performance.formatCost(nodeBuildTime)
                            + " with [" + templateModel.getName() + "]"
                            + " snapMode:" + mistContext.isSnapMode()
                            + (templateModel.isBinaryBuild() ? " bin" : ""));
                }
                if (null != this.displayNode && this.displayNode.display != 0) {
                    // Lets renderConvertView reject a render asked for with a different token once
                    // a newer build has replaced this root.
                    this.displayNode._token_ = token;
                    double layoutStartTime = Performance.currentTime();
                    this.displayNode.calculateLayout(new DisplayNode.ViewPortParam(this.viewPortWidth, this.viewPortHeight, this.mistContext.getDisplayInfo().getDensity()));
                    double layoutTime = Performance.timeCost(layoutStartTime);
                    if (null != performance) {
                        performance.calculateLayout += layoutTime;
                    }
                    if (isDebug) {
                        KbdLog.d("flex time >> calculateLayout = " + Performance.formatCost(layoutTime) + " in 'C'");
                    }
                } else {
                    KbdLog.d("flex time >> root node is null! skip calculateLayout. tpl=" + templateModel.getName());
                }
            } else {
                KbdLog.w("flex buildDisplayNode abort!!! not dirty. item=" + this.hashCode() + templateModel.getName());
            }
        }
        // The old root is destroyed only after the lock is released and only if it was replaced; a
        // skipped, not-dirty build keeps the same root alive.
        if (oldDisplayNode != null && oldDisplayNode != displayNode) {
            oldDisplayNode.destroy();
        }
        Trace.endSection();
    }

    /**
     * Token of the current root, or null before a build or after clear(); a token of 0 is returned
     * boxed and is not null.
     */
    public Object getRenderId() {
        if (displayNode != null) {
            return displayNode._token_;
        }
        return null;
    }

    /**
     * Same precondition checks as buildDisplayNode, but it always rebuilds regardless of
     * stateChanged, does not publish the viewport and does not lay out. It returns whether a root
     * now exists, and calculateNodeLayout is its second half.
     */
    public boolean buildDisplayNodeWithoutLayout() {
        final DisplayNode oldDisplayNode = this.displayNode;
        this.id2Nodes.clear();
        if (this.templateModel.isBinaryBuild()) {
            if (null == this.templateModel.getBinaryTemplate() || null == this.templateModel.getBinaryTemplate().getLayout()) {
                KbdLog.w("flex buildDisplayNodeWithoutLayout abort!!! bin layout is NULL. item=" + this.hashCode() + " tpl=" + templateModel.getName());
                return false;
            }
        } else {
            if (!this.mistContext.isSnapMode() && this.layout == null) {
                KbdLog.w("flex buildDisplayNodeWithoutLayout abort!!! layout is NULL. item=" + this.hashCode() + " tpl=" + templateModel.getName());
                return false;
            }
            if (this.mistContext.isSnapMode() && templateModel.getSnapRootNode() == null) {
                KbdLog.w("flex buildDisplayNodeWithoutLayout abort!!! layoutSnapNode is NULL. item=" + this.hashCode() + " tpl=" + templateModel.getName());
                return false;
            }
        }
        if (!valid) {
            KbdLog.w("flex buildDisplayNodeWithoutLayout abort!!! isValid=false. tpl=" + templateModel.getName());
            return false;
        }

        // Stays 0 when the item became invalid inside the lock, so the performance counter gains
        // nothing in that case.
        double nodeBuildTime = 0d;
        boolean isDebug = expressionContext.isDebug();
        final Object locker = (isDebug && Debug.isDebuggerConnected() ? debugLock : this);
        synchronized (locker) {
            if (valid) {
                double startTime = Performance.currentTime();
                if (templateModel.isBinaryBuild()) {
                    this.displayNode = DisplayNodeBuilder.fromBinaryNode(mistContext, this.templateModel.getBinaryTemplate().getLayout(),
                            null, expressionContext);
                } else if (this.mistContext.isSnapMode()) {
                    this.displayNode = this.templateModel.getSnapRootNode().createSingleNode(mistContext, expressionContext,
                            null, 0, -1);
                } else {
                    this.displayNode = DisplayNodeBuilder.fromTemplateNode(mistContext, layout, expressionContext);
                }

                nodeBuildTime = Performance.timeCost(startTime);
                KbdLog.d("flex buildDisplayNodeWithoutLayout done. tpl=" + templateModel.getName());
            } else {
                KbdLog.w("flex buildDisplayNodeWithoutLayout abort!!! isValid=false. item=" + hashCode() + " tpl=" + templateModel.getName());
            }
        }

        if (null != performance) {
            performance.buildDisplayNode += nodeBuildTime;
        }
        if (isDebug) {
            KbdLog.d("flex time >> build node = " + Performance.formatCost(nodeBuildTime) + " with [" + templateModel.getName() + "]");
        }
        if (oldDisplayNode != null && oldDisplayNode != displayNode) {
            oldDisplayNode.destroy();
        }

        return null != this.displayNode;
    }

    /**
     * Lays out the existing root with the given size and the root's own density, and skips when
     * the item is invalid, has no root, or the root's display is 0; the time added is then 0.
     */
    public void calculateNodeLayout(float layoutWidth, float layoutHeight) {
        boolean isDebug = expressionContext.isDebug();
        final Object locker = (isDebug && Debug.isDebuggerConnected() ? debugLock : this);
        double layoutTime = 0d;
        synchronized (locker) {
            if (valid && displayNode != null && displayNode.display != 0) {
                double startTime = Performance.currentTime();
                displayNode.calculateLayout(new DisplayNode.ViewPortParam(layoutWidth, layoutHeight, displayNode.density));
                layoutTime = Performance.timeCost(startTime);
            } else {
                KbdLog.w("flex time >> root node is null! skip calculateLayout. tpl=" + templateModel.getName());
            }
        }

        if (null != performance) {
            performance.calculateLayout += layoutTime;
        }
        if (isDebug) {
            KbdLog.d("flex time >> calculateLayout = " + Performance.formatCost(layoutTime) + " in 'C'" + " tpl=" + templateModel.getName());
        }
    }

    /**
     * Only stores the values: buildDisplayNode(long) keeps a stored width, but still replaces the
     * height with NaN outside AppX mode.
     */
    public void setViewPortSize(float width, float height) {
        this.viewPortWidth = width;
        this.viewPortHeight = height;
    }

    /**
     * Registers a view under an id for getViewById; a later view with the same id replaces it, and
     * each full render clears all entries.
     */
    public void pushViewWithId(String id, View view) {
        this.viewsById.put(id, view);
    }

    public View getViewById(String id) {
        return this.viewsById.get(id);
    }

    public Map<String, int[]> getUrlImageSizeCache() {
        return urlImageSizeCache;
    }

    /**
     * Uses the root's own token, so the overdue check passes, and renders into the last stored
     * convertView with no explicit parent.
     */
    public View renderConvertView(Context context) {
        return renderConvertView(context, null, convertView, displayNode != null ? displayNode._token_ : 0);
    }

    public View renderConvertView(Context context, long token) {
        return renderConvertView(context, null, convertView, token);
    }

    /**
     * Same defaulting of the token as above, but with a caller-supplied parent and convertView.
     */
    public View renderConvertView(Context context, ViewGroup parent, View convertView) {
        return renderConvertView(context, parent, convertView, displayNode != null ? displayNode._token_ : 0);
    }

    public View renderConvertView(Context context, ViewGroup parent, View convertView, long token) {
        return renderConvertView(context, parent, convertView, null, token);
    }

    /**
     * Takes the root under the lock, then needs a displayed root that has layout. A root whose
     * token differs from the request is treated as overdue: the listener gets false and
     * convertView is returned as is. Otherwise the tree is mounted by reuse or by a full getView,
     * the result is stored and tagged, and the controller and then the listener are told. A
     * missing root collapses convertView to 0 by 0 and reports false.
     */
    public View renderConvertView(final Context context, final ViewGroup parent, final View convertView, final OnRenderCompleteListener listener, final long token) {
        Trace.beginSection("renderConvertView");
        DisplayNode node = null;
        if (valid) {
            synchronized (this) {
                if (valid && this.displayNode != null) {
                    node = this.displayNode;
                }
            }
        }
        if (node != null && node.display != 0 && node.isHasLayout()) {
            // For example, a render requested with token 5 while the root carries 7 leaves the
            // view untouched, so an older result never overwrites a newer build.
            if (node._token_ != token) {
                KbdLog.w("flex time >> render convert view displayNode is OVERDUE!"
                        + " token=" + node._token_ + " req._token_=" + token + " item=" + System.identityHashCode(this) + " tpl=" + templateModel.getName());
                if (listener != null) {
                    listener.renderComplete(null, parent, false);
                }
                if (convertView != null) {
                    convertView.setTag(VIEW_TAG_KEY, this);
                }
                this.convertView = convertView;
                Trace.endSection();
                return convertView;
            }

            // Without an explicit parent, convertView's current parent is used, so the node tree
            // measures against the container it already sits in.
            ViewGroup parentView = null;
            if (parent == null && convertView != null) {
                parentView = (ViewGroup) convertView.getParent();
            } else {
                parentView = parent;
            }
            double startTime = Performance.currentTime();
            View resultView = null;
            // Reuse happens only when reuse is enabled, the view can report its mounted node, and
            // that node is the current root; every other case does a full mount.
            if (acceptReuseRender() && convertView instanceof IViewReusable
                    && ((IViewReusable) convertView).getMountedNode() == displayNode) {
                resultView = node.getViewWithReuse(context, parentView, convertView);
            } else {
                // A full mount rewinds the container's reuse pool pointer and drops the id-to-view
                // index, which getView fills again.
                if (convertView instanceof MistContainerView) {
                    ((MistContainerView) convertView).resetViewReusePoolPointer();
                }
                viewsById.clear();
                Trace.beginSection("MistItem#" + node.getClass().getSimpleName() + "#getView");
                resultView = node.getView(context, parentView, convertView);
                Trace.endSection();
            }

            KbdLog.d("flex renderConvertView done. tpl=" + templateModel.getName());
            double renderTime = Performance.timeCost(startTime);
            if (null != performance) {
                performance.renderDisplayNode += renderTime;
                performance.renderCount += 1;
            }
            if (expressionContext.isDebug()) {
                KbdLog.d("flex time >> render convert view = " + Performance.formatCost(renderTime));
            }
            // The tag lets update tasks later check that this view still belongs to this item
            // before rendering into it.
            this.convertView = resultView;
            if (null != this.convertView) {
                this.convertView.setTag(VIEW_TAG_KEY, this);
            }
            Trace.beginSection("MistItem#onRenderComplete");
            controller.onRenderComplete(resultView, true);
            if (listener != null) {
                listener.renderComplete(resultView, parentView, true);
            }
            Trace.endSection();
            Trace.endSection();
            return this.convertView;
        } else if (convertView != null) {
            if (null != convertView.getLayoutParams()) {
                convertView.getLayoutParams().width = 0;
                convertView.getLayoutParams().height = 0;
                convertView.requestLayout();
            }
            convertView.setTag(VIEW_TAG_KEY, this);
        }
        KbdLog.w("flex time >> render convert view displayNode is null! tpl=" + templateModel.getName());
        if (listener != null) {
            listener.renderComplete(null, parent, false);
        }
        this.convertView = convertView;
        Trace.endSection();

        return convertView;
    }

    /**
     * Evaluates newState against the current context and merges it onto a clone of the state held
     * in the context, so keys absent from newState keep their values. From {count:1, open:false},
     * the input {count:2} yields {count:2, open:false} and true, while {count:1} yields false. The
     * context is then rebuilt with the state kept. Nothing is rebuilt or rendered here.
     */
    public boolean updateState(Map newState) {
        Trace.beginSection("MistItem#updateState#");
        TemplateObject templateState = (TemplateObject) TemplateExpressionUtil.computeExpressionObject(newState, expressionContext);
        Value existStateValue = this.expressionContext.valueForKey("state");
        if (existStateValue != null && existStateValue.value instanceof TemplateObject) {
            TemplateObject cloneState = (TemplateObject) ((TemplateObject) existStateValue.value).clone();
            cloneState.putAll(templateState);
            this.stateChanged = !cloneState.equals(state);
            this.state = cloneState;
        } else {
            this.stateChanged = !templateState.equals(this.state);
            this.state = templateState;
        }

        this.expressionContext = createExpressionContext(bizData, false);
        Trace.endSection();

        return stateChanged;
    }

    /**
     * Remembers the last view that gained focus; losing focus leaves the reference in place for
     * clearFocus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.focusedView = v;
        }
    }

    /**
     * Clears focus on the remembered view and hides the soft keyboard through its window token,
     * and skips the keyboard step when no input method service is available.
     */
    public void clearFocus() {
        if (this.focusedView != null) {
            this.focusedView.clearFocus();
           InputMethodManager imm = (InputMethodManager) this.focusedView.getContext()
                   .getSystemService(Context.INPUT_METHOD_SERVICE);
           if (null == imm){
               return;
           }
           imm.hideSoftInputFromWindow(this.focusedView.getWindowToken(), 0); // 强制关闭键盘
        }
    }

    /**
     * Forwards the report to the configured monitor, tagged with this template's name.
     */
    @Override
    public void report(String event, Object code, Map extras, String... page) {
        MistCore.getInstance().getConfig().getMonitor().monitor(event, templateModel.getName(), code, extras, page);
    }

    /**
     * A handler from getSetDataHandler takes priority. Otherwise one Handler on the shared update
     * thread is created lazily with double-checked locking. When that thread has no looper yet,
     * null is returned and nothing is cached, so a later call tries again.
     */
    public Handler getUpdateStateHandler() {
        if (getSetDataHandler() != null) {
            return getSetDataHandler();
        }

        if (updateStateHandler == null) {
            synchronized (updateStateLock) {
                if (updateStateHandler == null) {
                    Looper handlerLooper = UpdateStateThread.getInstance().getLooper();
                    if (handlerLooper == null) {
                        return null;
                    }
                    updateStateHandler = new Handler(handlerLooper);
                }
            }
        }

        return updateStateHandler;
    }

    /**
     * Registers one receiver for the actions of all notification names while the view is on
     * screen; the controller is told of the attach either way.
     */
    @Override
    public void onViewAttachedToWindow(View view) {
        if(getNotifications() != null && !getNotifications().isEmpty()){
            IntentFilter filter = new IntentFilter();
            for (Map.Entry<String, Object> notification : getNotifications().entrySet()) {
                filter.addAction(getIntentActionByNotificationName(notification.getKey()));
            }

            // 添加广播接收器
            LocalBroadcastManager.getInstance(view.getContext()).registerReceiver(notificationReceiver, filter);
        }
        controller.onAttachedToWindow(view);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // 移除广播接收器
        LocalBroadcastManager.getInstance(view.getContext()).unregisterReceiver(notificationReceiver);
        controller.onDetachedFromWindow(view);
    }

    /**
     * Runs the build on the update thread, then hops to the UI thread to render. The item's
     * validity is checked first. The task's own flag, cleared when a newer task replaces it, is
     * checked after the build and again on the UI thread, so a superseded task stops at either
     * point.
     */
    abstract class UpdateStateTask implements Runnable {
        AtomicBoolean valid = new AtomicBoolean(true);

        Runnable runnable;

        UpdateStateTask(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            if (!MistItem.this.valid) {
                return;
            }

            runnable.run();

            if (!valid.get()) {
                return;
            }

            // In a recycled list the convertView may now show another item's node; rendering is
            // dropped unless the mounted node's context still belongs to this item.
            if (convertView instanceof IViewReusable) {
                DisplayNode viewNode = ((IViewReusable) convertView).getMountedNode();
                if (viewNode == null || viewNode.getMistContext().getMistItem() != MistItem.this) {
                    KbdLog.w("MistItem convertView has been reused for others, render has been ignored.");
                    return;
                }
            } else {
                KbdLog.w("MistItem convertView is null, render has been ignored.");
                return;
            }

            getMistContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!valid.get()) {
                        return;
                    }
                    updateView();
                }
            });
        }

        abstract void updateView();
    }

    /**
     * Merges state synchronously on the caller's thread, then stops early if nothing changed or no
     * handler exists. Otherwise it cancels the pending task and posts a build using the stored
     * viewport. The UI step renders with the same nanoTime token, so only the build it asked for
     * is drawn.
     */
    public void postUpdateState(Map newState) {
        updateState(newState);

        if (!stateChanged || null == getUpdateStateHandler()) {
            KbdLog.w("Looper is not ready or state is not dirty. ignore this post.");
            return;
        }

        // compareAndSet cancels the previous task only once, and the cleared flag also stops a
        // task already running on the update thread before its UI step.
        if (updateStateTask != null && updateStateTask.valid.compareAndSet(true, false)) {
            getUpdateStateHandler().removeCallbacks(updateStateTask);
        }

        final long token = System.nanoTime();

        getUpdateStateHandler().post(updateStateTask = new UpdateStateTask(new Runnable() {
            @Override
            public void run() {
                buildDisplayNode(viewPortWidth, viewPortHeight, token);
            }
        }) {
            @Override
            void updateView() {
                Context context = mistContext.context;
                if (null == context || !MistItem.this.valid || !checkConvertView(convertView)) {
                    return;
                }

                renderConvertView(context, token);
            }

            // Guards against a view that another item has taken over: the tag set during rendering
            // must still point to this item, and a mismatch is reported to the monitor before the
            // render is skipped.
            boolean checkConvertView(View convertView) {
                if (null == convertView || convertView.getTag(VIEW_TAG_KEY) != MistItem.this) {
                    KbdLog.e("ERROR: convertView not match current MistItem! [updateState]");
                    try {
                        MistCore.getInstance().getConfig().getMonitor()
                                .monitor("AppMonitor", "MagexMonitor", "MistConvertViewNotMatch",
                                        MistItem.this.templateModel.getExtras(), "fail", "0");
                    } catch (Throwable throwable) {
                       KbdLog.e("error occur while report updateState convertView not match.", throwable);
                    }
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Like postUpdateState, but the build recomputes the default viewport through
     * buildDisplayNode(long), and the render goes into the given parent and convertView with the
     * listener. It renders with the item's current Android context, so the context argument only
     * has to be non-null.
     */
    public void postRenderConvertView(final Context context, final ViewGroup parent, final View convertView,
                                      final OnRenderCompleteListener listener, Map newState) {
        updateState(newState);
        if (!stateChanged || null == getUpdateStateHandler()) {
            KbdLog.w("Looper is not ready or state is not dirty. ignore this post.");
            return;
        }

        if (updateStateTask != null && updateStateTask.valid.compareAndSet(true, false)) {
            getUpdateStateHandler().removeCallbacks(updateStateTask);
        }

        final long token = System.nanoTime();
        getUpdateStateHandler().post(updateStateTask = new UpdateStateTask(new Runnable() {
            @Override
            public void run() {
                buildDisplayNode(token);
            }
        }) {
            @Override
            void updateView() {
                if (null == context || !MistItem.this.valid || null == mistContext.context) {
                    return;
                }
                renderConvertView(mistContext.context, parent, convertView, listener, token);
            }
        });
    }

    public void onNodeDestroy(DisplayNode node) {

    }

    /**
     * Replaces the data and recreates state from the template, discarding the current state.
     */
    public void updateData(Object bizData) {
        updateData(bizData, false);
    }

    /**
     * Marks the item dirty so the next build runs, stores the data and rebuilds the context,
     * creating fresh state unless keepState is true. Styles are recomputed only when the template
     * defines a non-empty style map; otherwise the previous styles stay.
     */
    public void updateData(Object bizData, boolean keepState) {
        if (mistContext.isAppX()) {
            bizData = transformBizData(bizData);
        }

        stateChanged = true;
        this.bizData = bizData;
        TemplateObject stylesExp = templateModel.getTemplateStyle();

        expressionContext = createExpressionContext(bizData, !keepState);
        if (stylesExp != null && !stylesExp.isEmpty()) {
            styles = (TemplateObject) TemplateExpressionUtil.computeExpression(stylesExp, expressionContext);
        }
    }

    public void runAction(String actionName, Map<String, Object> value) {
       runAction(null, actionName, value, null);
    }

    public void runAction(String actionName, Map<String, Object> value, View v) {
        runAction(null, actionName, value, v);
    }

    public void runAction(ExpressionContext parentExpressionContext, String actionName, Map<String, Object> value, View v) {
        runAction(parentExpressionContext, actionName, value, v, null);
    }

    /**
     * Looks up the named action in the template and logs and returns when there is none. It then
     * clones either the caller's context or the item's context, so the pushed value does not leak
     * into the source. A parent event is taken from _event_object_ when present. The NodeEvent is
     * invoked with the view as sender, or with this item when no view is given.
     */
    public void runAction(ExpressionContext parentExpressionContext, String actionName, Map<String, Object> value, View v, NodeActionCallback nodeActionCallback) {
        Trace.beginSection("MistItem#runAction#" + actionName);
        TemplateObject actions = templateModel.getActionsList();
        if (actions == null) {
            KbdLog.w("There's no action define in template '" + templateModel.getName() + "'.");
            Trace.endSection();
            return;
        }
        if (!actions.containsKey(actionName)) {
            KbdLog.w("There's no action define named '" + actionName + "' in template '" + templateModel.getName() + "'.");
            Trace.endSection();
            return;
        }

        NodeEvent parent = null;
        ExpressionContext context;

        if (null != parentExpressionContext) {
            Value eventObjectValue = parentExpressionContext.valueForKey("_event_object_");
            context = parentExpressionContext.clone();
            parent = (null == eventObjectValue || !(eventObjectValue.value instanceof NodeEvent))? null : (NodeEvent) eventObjectValue.value;
        } else {
            context = this.getExpressionContext().clone();
        }
        context.pushVariablesObject(value);
        NodeEvent event = NodeEvent.builder(mistContext)
                .setExpressionContext(context)
                .setEventObject(actions.getValueAt(actionName))
                .setNode(getDisplayNode())
                .setView(v)
                .setParent(parent)
                .setNodeActionCallback(nodeActionCallback)
                .create("native-call-run-action");
        if (null != value) {
            event.appendStackVariables(value);
        }
        event.invoke((null == v)? this : v);
        Trace.endSection();
    }

    /**
     * Blank names are rejected and the name is trimmed before lookup, while runAction looks names
     * up exactly as given.
     */
    public boolean isActionDefined(String actionName) {
        if (TextUtils.isEmpty(actionName)) {
            return false;
        }

        TemplateObject actions = templateModel.getActionsList();
        if (actions == null) {
            return false;
        }

        return actions.containsKey(actionName.trim());
    }

    private String wrapAsJsonp(Object result, String cbName) {
        Object jsonObj = JSON.toJSON(result);

        if (jsonObj instanceof JSONObject) {
            return String.format("%s(%s)", cbName, ((JSONObject) jsonObj).toJSONString());
        } else {
            return cbName;
        }
    }

    /**
     * Root size from the last flex layout, or the shared zero array when there is no root.
     */
    public float[] getRootNodeSize() {
        if (null == this.displayNode) {
            return NULL_SIZE;
        }
        return this.displayNode.getFlexNode().getLayoutResult().size;
    }

    public Releasable getStatefulObject(String key) {
        return statefulObjects.get(key);
    }

    /**
     * A second put under the same key replaces the entry; clear() releases only the entries
     * present at that time.
     */
    public void putStatefulObject(String key, Releasable obj) {
        statefulObjects.put(key, obj);
    }

    public TemplateObject getState() {
        return state;
    }

    public ExpressionContext getExpressionContext() {
        return expressionContext;
    }

    public Object getBizData() {
        return bizData;
    }

    public ItemController getController() {
        return controller;
    }

    public void setController(ItemController controller) {
        this.controller = controller;
    }

    public MistContext getMistContext() {
        return mistContext;
    }

    public View getItemView() {
        return getConvertView();
    }

    public View getConvertView() {
        return convertView;
    }

    public DisplayNode getDisplayNode() {
        return displayNode;
    }

    public TemplateObject getStyles() {
        return styles;
    }

    /**
     * Built on first use: expression keys are computed against the current context and dropped
     * when null, string keys are taken as they are, and other key types are skipped. Equal names
     * keep the later action. Once built, the map is reused, so data updates no longer change the
     * names. A template without notifications gets null each time.
     */
    public TemplateObject getNotifications() {
        if (notifications == null) {
            if (templateModel.getNotificationList() == null) {
                return null;
            } else {
                TemplateObject notifications = new TemplateObject();
                for (MistTemplateModelImpl.Notification noti : templateModel.getNotificationList()) {
                    if (noti.key instanceof ExpressionNode) {
                        Object key = TemplateExpressionUtil.computeExpression(noti.key, expressionContext);
                        if (key != null) {
                            notifications.put(key.toString(), noti.action);
                        }
                    } else if (noti.key instanceof String) {
                        notifications.put(noti.key.toString(), noti.action);
                    }
                }

                this.notifications = notifications;
            }
        }

        return notifications;
    }

    private Object transformBizData(Object bizData) {
        //do nothing
        return bizData;
    }

    public TemplateModel getTemplateModel() {
        return templateModel;
    }

    public boolean isRasterize() {
        return rasterize;
    }

    /**
     * A different, non-null Android context gets a new MistContext derived from the old one; null
     * or the same context leaves it unchanged.
     */
    public void invalidateContext(Context context) {
        if (context != null && mistContext.context != context) {
            this.mistContext = new MistContext(context, mistContext);
        }
    }

    /**
     * Reports whether an event already fired for a node and records it if not: ("n1","tap") gives
     * false, then true on a repeat, while ("n1","show") still gives false.
     */
    public boolean checkOnceEventTriggered(String nodeKey, String eventName) {
        Set<String> onceEventSet = null;
        if (onceEventTriggers.containsKey(nodeKey)) {
            onceEventSet = onceEventTriggers.get(nodeKey);
            if (onceEventSet.contains(eventName)) {
                return true;
            }
        } else {
            onceEventSet = new HashSet<String>();
            onceEventTriggers.put(nodeKey, onceEventSet);
        }

        onceEventSet.add(eventName);

        return false;
    }

    private AppearanceRecord appearanceRecord = new AppearanceRecord();

    public AppearanceRecord getAppearanceRecord() {
        return appearanceRecord;
    }

    /**
     * Computes the identifier against the current context, or takes the constant as it is, and
     * caches it for getReuseIdentifier, which returns null until this has run.
     */
    public Object createReuseIdentifier() {
        final Object identifierObj = this.templateModel.getReuseIdentifier();
        if (identifierObj instanceof ExpressionNode) {
            this.reuseIdentifier = ((ExpressionNode) identifierObj).compute(expressionContext);
        } else {
            this.reuseIdentifier = identifierObj;
        }

        return this.reuseIdentifier;
    }

    public Object getReuseIdentifier() {
        return this.reuseIdentifier;
    }

    public ComponentModelLoader getComponentModelLoader() {
        return this.componentModelLoader;
    }

    public ParentNodeIndexProvider getParentNodeIndexProvider() {
        return parentNodeIndexProvider;
    }

    public void setParentNodeIndexProvider(ParentNodeIndexProvider parentNodeIndexProvider) {
        this.parentNodeIndexProvider = parentNodeIndexProvider;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public boolean getIsValid() {
        return valid;
    }

    public int getRootNodeStatus() {
        return rootNodeStatus;
    }

    public MistApiContext getMistApiContext() {
        return mistApiContext;
    }

    /**
     * Returns at once if the item is already invalid. Under the lock it turns valid off and
     * destroys the root, so a concurrent render sees no node. It then cancels the pending update
     * task, unregisters the receiver, drops views and the controller, and releases stateful
     * objects and the API context.
     */
    public void clear() {
        if (!valid) {
            return;
        }
        synchronized (this) {
            if (valid) {
                valid = false;
                if (displayNode != null) {
                    displayNode.destroy();
                    displayNode = null;
                }
            }
        }

        if (updateStateHandler != null && updateStateTask != null && updateStateTask.valid.compareAndSet(true, false)) {
            updateStateHandler.removeCallbacks(updateStateTask);
        }

        if (this.mistContext.context != null) {
            // 移除广播接收器
            LocalBroadcastManager.getInstance(this.mistContext.context).unregisterReceiver(notificationReceiver);
        }

        this.viewsById.clear();
        if (this.controller != null) {
            this.controller.destroy();
        }
        this.convertView = null;
        if (!statefulObjects.isEmpty()) {
            for (Releasable releasable : statefulObjects.values()) {
                if (releasable != null) {
                    releasable.release();
                }
            }
        }

        this.mistApiContext.clear();
    }

    /**
     * Builds the broadcast action for a notification name by prefixing it;
     * getNotificationNameFromIntentAction strips the same prefix by its length, so the two are
     * inverses.
     */
    public String getIntentActionByNotificationName(String name) {
        return getNotificationPrefix() + name;
    }

    private String getNotificationPrefix() {
        return "";
    }

    public String getNotificationNameFromIntentAction(String action) {
        return action.substring(getNotificationPrefix().length());
    }

    /**
     * Hook that subclasses can override; a non-null handler replaces the shared update thread in
     * getUpdateStateHandler.
     */
    public Handler getSetDataHandler() {
        return null;
    }

    public void setInteractionMeasurer(IInteractionMeasurer interactionMeasurer) {
        this.interactionMeasurer = interactionMeasurer;
    }

    public IInteractionMeasurer getInteractionMeasurer() {
        return this.interactionMeasurer;
    }

    public void setInvokeActionHandler(IInvokeActionHandler handler) {
        this.invokeActionHandler = handler;
    }

    public IInvokeActionHandler getInvokeActionHandler() {
        return this.invokeActionHandler;
    }

    /**
     * Lets garbage collection release resources of an item nobody cleared; after an explicit
     * clear(), the early return makes this call do nothing, and errors are only logged.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            clear();
        } catch (Throwable e) {
            KbdLog.e("error occur while finalize MistItem.", e);
        } finally {
            super.finalize();
        }
    }

    /**
     * The reuse render path needs both the global switch and AppX mode.
     */
    public boolean acceptReuseRender() {
        return MistItem.sSkipSameNode && mistContext.isAppX();
    }

    /**
     * One process-wide HandlerThread for background builds, started with priority value -1 and
     * recreated under a lock if the previous thread has died.
     */
    private static class UpdateStateThread extends HandlerThread {
        static volatile HandlerThread sThread;
        static final Object sLock = new Object();

        private UpdateStateThread() {
            super("MistItemUpdateStateThread", -1);
        }

        public static HandlerThread getInstance() {
            if (sThread == null || !sThread.isAlive()) {
                synchronized (sLock) {
                    if (sThread == null || !sThread.isAlive()) {
                        sThread = new UpdateStateThread();
                        sThread.start();
                    }
                }
            }

            return sThread;
        }
    }

    /**
     * Runs the default node setup, then removes the content description, so accessibility services
     * get no description for views using this delegate.
     */
    public static class EmptyAccessibilityDelegate extends View.AccessibilityDelegate {

        EmptyAccessibilityDelegate() {
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            info.setContentDescription(null);
        }
    }

    public static MistItem.EmptyAccessibilityDelegate sEmptyAccessibilityDelegate = new MistItem.EmptyAccessibilityDelegate();

    public interface ParentNodeIndexProvider {
        String getParentNodeIndex();
    }

    /**
     * Called after each render attempt with the mounted view or null, the parent used, and a
     * boolean success flag as the single extra argument.
     */
    public interface OnRenderCompleteListener {
        void renderComplete(View startView, View nextView, Object...invokeArgument);
    }
}
