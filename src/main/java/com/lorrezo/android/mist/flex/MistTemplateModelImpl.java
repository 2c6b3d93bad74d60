/*
 * Turns a template's configuration into a ready model. The configuration can come as an already
 * parsed TemplateObject, as raw JSON, or as a binary BCTemplate. Each parse method fills fields
 * such as the layout, state, styles, functions, notifications, actions, data injection, controller
 * class and render flags. Entries under "templates" become child models that link back to this one
 * through parentModel. A child with no controller of its own borrows the parent's. The parse
 * methods return true only when initJavaClass built a class loader from embedded controller bytes.
 * createFromContent either parses the JSON it is given or falls back to a locally stored template.
 */
package com.lorrezo.android.mist.flex;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.lorrezo.android.mist.api.ComponentModelLoader;
import com.lorrezo.android.mist.api.Config;
import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.api.TemplateModel;
import com.lorrezo.android.mist.core.DexClassHelper;
import com.lorrezo.android.mist.core.TemplateModelImpl;
import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.ExpressionParser;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.core.internal.TemplateDownloader;
import com.lorrezo.android.mist.flex.bytecode.BCTemplate;
import com.lorrezo.android.mist.flex.bytecode.Entry;
import com.lorrezo.android.mist.flex.snap.SnapBuilder;
import com.lorrezo.android.mist.flex.snap.SnapNode;
import com.lorrezo.android.mist.flex.template.TemplateElement;
import com.lorrezo.android.mist.flex.template.TemplateObject;
import com.lorrezo.android.mist.flex.template.TemplateObjectArray;
import com.lorrezo.android.mist.flex.template.TemplateParser;
import com.lorrezo.android.mist.util.KbdLog;
import com.lorrezo.android.mist.util.TemplateExpressionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Template model whose isCrossplatform always reports true; which of its fields are filled depends
 * on which parse method ran.
 */
public class MistTemplateModelImpl extends TemplateModelImpl { 
	public static final String KEY_LAYOUT = "layout";
	public static final String KEY_STATE = "state";
	public static final String KEY_FUNCTIONS = "functions";
	public static final String KEY_ON_NOTIFY = "notifications";
	public static final String KEY_CONTROLLER = "controller";
	public static final String KEY_DATA_INJECT = "data";
	public static final String KEY_EXP_VERSION = "exp-version";
	public static final String KEY_HOT_DEX = "hot-dex";
	public static final String KEY_STYLES = "styles";
	public static final String KEY_TEMPLATES = "templates";
	public static final String KEY_ATTACH_LAYOUT = "attach-layout";
	public static final String KEY_CONTROLLER_CONTENT = "controller_content";
	public static final String KEY_ACTIONS = "actions";
	public static final String KEY_SNAP_MODE = "snap-mode"; // 静态模版标志
	/**
	 * Set only by the JSON parse, from a non-empty "js" value.
	 */
	private String templateJSCode;
	/**
	 * Root layout tree. In snap mode it is an empty TemplateObject and the real tree is held in
	 * snapRootNode.
	 */
	private TemplateObject layout;
	private TemplateElement state;
	/**
	 * Always held as one TemplateObject, because array forms of "functions" are merged into a
	 * single object during parsing.
	 */
	private TemplateObject functions;
	/**
	 * Null until a configuration that carries "notifications" is parsed, or until
	 * setupNotifications copies them from a binary template.
	 */
	private List<Notification> notifications;
	private TemplateObject styles;
	/**
	 * Stays null when no class name resolves or loading throws; a sub-template may take its
	 * parent's class instead.
	 */
	private Class<?> controllerClass;
	private TemplateObject dataInject;
	/**
	 * In the JSON path a string value is parsed into an expression; any other value is stored as
	 * given.
	 */
	private Object reuseIdentifier; 
	/**
	 * Assigned only by createFromContent, which may set it to null.
	 */
	private ComponentModelLoader componentModelLoader; 
	/**
	 * Filled by initJavaClass in hot-dex mode from a dex file on disk or from decoded embedded
	 * bytes.
	 */
	private ClassLoader templateClassLoader;
	private TemplateObject actions;
	
	// 模版配置
	private boolean snapMode = false;
	private boolean isAppxTemplate = false;
	private boolean rasterize = true; 
	private boolean hotDex = false;
	private boolean attach = true;
	private int expVersion = 1;
	/**
	 * Read only from JSON, and passed to the parsers that build styles and the layout.
	 */
	private boolean noRegexExp = false;
	private SnapNode snapRootNode;
	
	// 二进制模版相关
	private boolean binaryBuild = false;
	private BCTemplate binaryTemplate = null;
	
	// 模板预估大小
	private int estimateSize = 0;
	public MistTemplateModelImpl(Env env, TemplateModel model) {
		super(env, model);
	}

	/**
	 * Builds a nested template that shares the parent's Env, stores only its own key as name, and
	 * keeps the parent so that getName and the controller fallback can reach it.
	 */
	MistTemplateModelImpl(MistTemplateModelImpl p, String name) {
		super(p.getEnv(), null, true, null);
		this.name = name;
		parentModel = p;
	}

	public int getExpVersion() {
		return expVersion;
	}
	
	/**
	 * Scalar values are read with getValueAt and subtrees with get. Keys that are missing keep
	 * their current values or defaults.
	 */
	@Override
	protected boolean parseTemplateObjectConfigInternal(TemplateObject config) {
		Object bundleObj = config.getValueAt("bundle");
		if (bundleObj instanceof String) {
			String b = (String) bundleObj;
			if (!TextUtils.isEmpty(b)) {
				// A non-empty bundle replaces mEnv with a clone that carries the bundle name. The
				// hot-dex class loader below is requested with mEnv.
				mEnv = getEnv().clone();
				mEnv.bundleName = b;
			}
		}
		
		Object expObj = config.getValueAt(KEY_EXP_VERSION);
		if (expObj instanceof Number) {
			expVersion = ((Number) expObj).intValue();
		}

		// The context needs expVersion, so exp-version has to be read before this point. It also
		// exposes _platform_ as "Android" to a controller given as an expression.
		ExpressionContext ctx = new ExpressionContext();
		ctx.pushVariableWithKey("_platform_", "Android");
		ctx.setVersion(getExpVersion());
		ctx.setDebug(MistCore.getInstance().isDebug());
		ctx.setAppX(false);

		Object hotDexObj = config.getValueAt(KEY_HOT_DEX);
		boolean needLoadClass = false;
		if (hotDexObj != null) {
			// Matches a Boolean true or the string "true", since only the string form is compared;
			// a value like "TRUE" gives false.
			hotDex = "true".equals(String.valueOf(hotDexObj));
		}

		if(SnapBuilder.isEnable()){
			snapMode = SnapBuilder.isEnable(getName());
			if(!snapMode){
				Object snapModeObj = config.getValueAt(KEY_SNAP_MODE);
				if (snapModeObj != null) {
					// Only a Boolean true turns snap mode on here; the string "true" leaves it
					// off.
					snapMode = Boolean.TRUE.equals(snapModeObj);
				}
			}
		}
		
		Object styleObj = config.getValueAt(KEY_STYLES);
		if (styleObj instanceof TemplateObject) {
			styles = (TemplateObject) styleObj;
		}

		Object templatesObj = config.getValueAt(KEY_TEMPLATES);
		// Each child is parsed recursively as soon as it is created. This happens before this
		// model resolves its own controller further down, so a child that falls back to the parent
		// reads whatever controllerClass the parent holds at this moment.
		if (templatesObj instanceof TemplateObject && !((TemplateObject) templatesObj).isEmpty()) {
			subTemplateModel = new HashMap<>();
			for (Map.Entry<String, Object> entry : ((TemplateObject) templatesObj).entrySet()) {
				String key = entry.getKey();
				Object sub = entry.getValue();
				MistTemplateModelImpl subModel = new MistTemplateModelImpl(this, key);
				subModel.parseTemplateObjectConfigInternal((TemplateObject) sub);
				subTemplateModel.put(key, subModel);
			}
		}

		Object attachObj = config.getValueAt(KEY_ATTACH_LAYOUT);
		if (attachObj != null) {
			attach = Boolean.TRUE.equals(attachObj);
		}
		
		Object layoutObj = config.getValueAt(KEY_LAYOUT);
		if (layoutObj instanceof TemplateObject) {
			layout = (TemplateObject) layoutObj;
		}

		Object stateObj = config.get(KEY_STATE);
		if(stateObj instanceof TemplateObject){
			// A "state" that is not a TemplateObject leaves state unchanged.
			state =  (TemplateElement) stateObj;
		}

		Object functionsObj = config.get(KEY_FUNCTIONS);
		if (functionsObj instanceof TemplateObject) {
			functions = (TemplateObject) functionsObj;
		} else if (functionsObj instanceof TemplateObjectArray) {
			// Merges the maps in the array into one object, so a later duplicate key overwrites an
			// earlier one. For example, [{a:f1},{a:f2,b:f3}] becomes {a:f2,b:f3}. Elements that
			// are not maps, and keys that are not strings, are skipped.
			TemplateObject template = new TemplateObject();
			for (Object obj : (TemplateObjectArray) functionsObj) {
				if (obj instanceof Map){
					for(Object key: ((Map) obj).entrySet()){
						if(((Map.Entry) key).getKey() instanceof String){
							template.put((String) ((Map.Entry) key).getKey(), ((Map.Entry) key).getValue());
						}
					}
				}
			}
			functions = template;
		}

		Object notificationsObj = config.get(KEY_ON_NOTIFY);
		if (notificationsObj instanceof TemplateObject) {
			List<Notification> notifications = new ArrayList<>();
			for (Object obj : ((Map) notificationsObj).entrySet()) {
				Notification notification = new Notification();
				Map.Entry entry = (Map.Entry) obj;
				// Keys and values are run through TemplateParser again. The action is kept only
				// when it parses to a TemplateElement and is otherwise left null, but the
				// notification is still added.
				notification.key = new TemplateParser().parseTemplateElement(entry.getKey());
				Object action = new TemplateParser().parseTemplateElement(entry.getValue());
				if (action instanceof TemplateElement) {
					notification.action = (TemplateElement) action;
				}
				notifications.add(notification);
			}
			this.notifications = notifications;
		}

		Object dataObj = config.get(KEY_DATA_INJECT);
		if (dataObj instanceof TemplateObject) {
			dataInject = (TemplateObject) dataObj;
		}
		
		// A string is used as-is. An ExpressionNode is computed against ctx, and a result that is
		// not a string clears classname. Any other type leaves classname as it was.
		Object controllerObj = config.getValueAt(KEY_CONTROLLER);
		if (controllerObj instanceof String) {
			classname = (String) controllerObj;
		} else if(controllerObj instanceof ExpressionNode){
			Value value = ((ExpressionNode)controllerObj).compute(ctx);
			if (value != null && value.value instanceof String) {
				classname = (String) value.value;
			} else {
				classname = null;
			}
		}
		if (!TextUtils.isEmpty(classname)) {
			Config.ClientInfoProvider provider = MistCore.getInstance().getConfig().getClientInfoProvider();
			// In hot-dex mode the class comes from initJavaClass's template loader, so
			// controllerClass is not set here. Otherwise a load failure is logged and
			// controllerClass keeps its earlier value.
			if (hotDex) {
				needLoadClass = initJavaClass(provider.getClassLoader(mEnv), provider.getApplicationContext());
			} else {
				try {
					controllerClass = provider.getClassLoader(getEnv()).loadClass(classname);
				} catch (Exception e) {
					KbdLog.e("error occur while load class '" + classname + "' raw string='" + controllerObj + "'.", e);
				}
			}
		}else if(parentModel != null){
		    // An empty class name lets a nested template reuse its parent's controller.
		    controllerClass = ((MistTemplateModelImpl)parentModel).getControllerClass();
		}

		Object rasterizeObj = config.getValueAt("rasterize");
		if (rasterizeObj != null) {
			rasterize = Boolean.TRUE.equals(rasterizeObj);
		}
		
		Object reuseObj = config.getValueAt("reuse-identifier");
		if (reuseObj != null) {
			reuseIdentifier = reuseObj;
		}
		// True only when initJavaClass built its loader from embedded bytes.
		return needLoadClass;
	}

	@Override
	protected boolean parseTemplateJsonConfigInternal(JSONObject config) {
		ExpressionContext ctx = new ExpressionContext();
		ctx.pushVariableWithKey("_platform_", "Android");
		if (config.containsKey("noRegexExp")) {
			// Read first because the styles and layout parsers below use this flag.
			noRegexExp = config.getBoolean("noRegexExp");
		}
		
		if (config.containsKey("appx")) {
			// Only the exact string "true" marks an appx template.
			isAppxTemplate = "true".equals(config.getString("appx"));
		}

    	if (config.containsKey("js") && !TextUtils.isEmpty(config.getString("js"))) {
    		templateJSCode = config.getString("js");
    	}

		if (config.containsKey("bundle")) {
			String bundle = config.getString("bundle");
			if (!TextUtils.isEmpty(bundle)) {
				mEnv = getEnv().clone();
				mEnv.bundleName = bundle;
			}
		}
		
		if (config.containsKey(KEY_EXP_VERSION)) {
			Object expObj = config.get(KEY_EXP_VERSION);
			if (expObj instanceof Number) {
				expVersion = ((Number) expObj).intValue();
			}
		}

		boolean needLoadClass = false;

		if (config.containsKey(KEY_HOT_DEX)) {
			// getString turns a Boolean true into "true", so the Boolean and the string forms both
			// enable hot-dex.
			hotDex = "true".equals(config.getString(KEY_HOT_DEX));
		}

		if (SnapBuilder.isEnable()) {
			snapMode = SnapBuilder.isEnable(getName());
			if(!snapMode) {
				Object snapModeObj = config.get(KEY_SNAP_MODE);
				if (snapModeObj != null) {
					snapMode = Boolean.TRUE.equals(snapModeObj);
				}
			}
		}
		
		if (config.containsKey(KEY_STYLES)) {
			JSONObject o = config.getJSONObject(KEY_STYLES);
			TemplateParser parser = new TemplateParser();
			parser.setNoRegexExp(noRegexExp);
			// The second argument passed to the parser is the negation of the Env's isAppX flag.
			styles = (TemplateObject) parser.parseTemplateElement(o, !getEnv().isAppX);
		}


		if (config.containsKey(KEY_TEMPLATES)) {
			JSONObject obj = config.getJSONObject(KEY_TEMPLATES);
			Set<String> templateSet = obj.keySet();
			if (!templateSet.isEmpty()) {
				subTemplateModel = new HashMap<>();
				for (String key : templateSet) {
					// Each child value must be a JSON object. Children go through
					// parseTemplateConfigInternal rather than calling this method directly.
					JSONObject val = obj.getJSONObject(key);
					MistTemplateModelImpl subModel = new MistTemplateModelImpl(this, key);
					subModel.parseTemplateConfigInternal(val);
					subTemplateModel.put(key, subModel);
				}
			}
		}

		if (config.containsKey(KEY_ATTACH_LAYOUT)) {
			attach = Boolean.TRUE.equals(config.get(KEY_ATTACH_LAYOUT));
		}

    	// Start time for the debug log that measures layout parsing.
    	long t = System.currentTimeMillis();
    	if (config.containsKey(KEY_LAYOUT)) {
    		Object layoutObj = config.get(KEY_LAYOUT);
    		if (layoutObj instanceof TemplateObject) {
    			layout = (TemplateObject) layoutObj;
    		} else if (layoutObj instanceof JSONObject) {
    			JSONObject layoutJSON = (JSONObject) layoutObj;
    			if (snapMode) {
    				Context context = MistCore.getInstance().getConfig().getClientInfoProvider().getApplicationContext();
    				// In snap mode SnapBuilder builds snapRootNode from the raw JSON. Setting an
    				// empty layout keeps checkImplement's non-null test passing.
    				snapRootNode = SnapBuilder.parse(new MistContext(context, getEnv(), this), layoutJSON);
    				layout = new TemplateObject();
    			} else {
					TemplateParser templateParser = new TemplateParser();
					templateParser.setNoRegexExp(noRegexExp);
	    			layout = templateParser.parse(layoutJSON, null, true);
    			}
    			if(MistCore.getInstance().isDebug()){
    				KbdLog.d("flex time >> parse template["+getName()+"] = "+(System.currentTimeMillis()-t));
    			}
    		}
    	}

    	if (config.containsKey(KEY_STATE)) {
    		Object stateObj = config.get(KEY_STATE);
    		state = (TemplateElement) new TemplateParser().parseTemplateElement(stateObj);
    	}
    	
		if (config.containsKey(KEY_FUNCTIONS)) {
			Object functionsObj = config.get(KEY_FUNCTIONS);
			// A List result comes from the array form and is flattened in the same way as the
			// object path, with later keys winning. A Map result is parsed a second time for the
			// cast. Any other result leaves functions unchanged.
			Object parsedObject = new TemplateParser().parseTemplateElement(functionsObj);
			if (parsedObject instanceof List) {
				// functions 使用array时，解析后为List，转为TemplateObject.
				List list = (List)parsedObject;
				TemplateObject template = new TemplateObject();
				for (Object obj : list) {
					if (obj instanceof Map) {
						for(Object key: ((Map) obj).entrySet()){
							if(((Map.Entry) key).getKey() instanceof String){
								template.put((String) ((Map.Entry) key).getKey(), ((Map.Entry) key).getValue());
							}
						}
					}
				}
				functions = template;
			}else if(parsedObject instanceof Map){
				functions = (TemplateObject) new TemplateParser().parseTemplateElement(functionsObj);
			}
		}

		if (config.containsKey(KEY_ON_NOTIFY)) {
			Object notificationsObj = config.get(KEY_ON_NOTIFY);
			if (notificationsObj instanceof Map) {
				List<Notification> notifications = new ArrayList<>();
				for (Object obj : ((Map) notificationsObj).entrySet()) {
					Notification notification = new Notification();
					Map.Entry entry = (Map.Entry) obj;
					notification.key = new TemplateParser().parseTemplateElement(entry.getKey());
					// Unlike the TemplateObject path, the parsed action is stored whatever its
					// type.
					notification.action = new TemplateParser().parseTemplateElement(entry.getValue());
					notifications.add(notification);
				}
				this.notifications = notifications;
			}
		}
		
		if (config.containsKey(KEY_ACTIONS)) {
			Object actionsObj = config.get(KEY_ACTIONS);
            actions = (TemplateObject) new TemplateParser().parseTemplateElement(actionsObj);
		}

		if (config.containsKey(KEY_DATA_INJECT)) {
			Object dataObj = config.get(KEY_DATA_INJECT);
            dataInject = (TemplateObject) new TemplateParser().parseTemplateElement(dataObj);
		}

		if (config.containsKey(KEY_CONTROLLER)) {
			// The parent-controller fallback below runs only when the "controller" key is present;
			// if the key is absent, controllerClass is left untouched.
			String controllerClassName = config.getString(KEY_CONTROLLER);
			Object controller = null;
			if (!TextUtils.isEmpty(controllerClassName)) {
				// Parsed with the flag set to true. If the result is an expression, it is computed
				// with a context that holds only _platform_, with no exp version set.
				controller = new TemplateParser().parseTemplateElement(controllerClassName,
						true);
				if (controller instanceof ExpressionNode) {
					classname = (String) TemplateExpressionUtil.computeExpression(controller, ctx);
				} else {
					classname = (String) controller;
				}
			}
			if (!TextUtils.isEmpty(classname)) {
				Config.ClientInfoProvider provider = MistCore.getInstance().getConfig().getClientInfoProvider();
				if (hotDex) {
					needLoadClass = initJavaClass(provider.getClassLoader(mEnv), provider.getApplicationContext());
				} else {
					try {
						controllerClass = provider.getClassLoader(getEnv()).loadClass(classname);
					} catch (Exception e) {
						KbdLog.e("error occur while load class '" + classname + "' raw string='" + controllerClassName + "'.", e);
					}
				}
			}else if(parentModel != null){
			    controllerClass = ((MistTemplateModelImpl)parentModel).getControllerClass();
			}
		}

		if (config.containsKey("rasterize")) {
			// getBooleanValue converts the stored value, unlike the Boolean.TRUE checks used in
			// the other parse paths.
			rasterize = config.getBooleanValue("rasterize");
		}
		
		if (config.containsKey("reuse-identifier")) {
			Object reuseObj = config.get("reuse-identifier");
			if (reuseObj instanceof String) {
				reuseIdentifier = ExpressionParser.parse((String) reuseObj);
			} else {
				reuseIdentifier = reuseObj;
			}
		}

		return needLoadClass;
	}
	
	/**
	 * 解析二进制模版
	 */
	@Override
	protected boolean parseTemplateBinaryCodeInternal(BCTemplate binaryTemplate) {
		// Both fields are set first so that isBinaryBuild is true when setupNotifications and
		// setupActionsList run below.
		binaryBuild = true;
		this.binaryTemplate = binaryTemplate;
		boolean needLoadClass = false;

		ExpressionContext ctx = new ExpressionContext();
		ctx.pushVariableWithKey("_platform_", "Android");

		TemplateObject extra = binaryTemplate.getExtra();
		// Flags are read only when the extra object exists and is non-empty; otherwise the
		// defaults stay. The exp version is rounded, so 2.6 gives 3.
		if (extra != null && !extra.isEmpty()) {
	       Object expObj = extra.getValueAt(KEY_EXP_VERSION);
	       if (expObj instanceof Number) {
	           expVersion = Math.round(((Number) expObj).floatValue());
	       }
	       
	       Object rasterizeObj = extra.getValueAt("rasterize");
	       if (rasterizeObj != null) {
    			rasterize = Boolean.TRUE.equals(rasterizeObj);
    		}
	       
	        if(SnapBuilder.isEnable()){
				snapMode = SnapBuilder.isEnable(getName());
				if(!snapMode){
					Object snapModeObj = extra.getValueAt(KEY_SNAP_MODE);
					if (snapModeObj != null) {
						snapMode = Boolean.TRUE.equals(snapModeObj);
					}
				}
			}
	       Object hotDexObj = extra.getValueAt(KEY_HOT_DEX);
			if(hotDexObj != null) {
				// Only a Boolean true enables hot-dex in binary templates.
				hotDex = Boolean.TRUE.equals(hotDexObj);
			}
			
			Object attachObj = extra.getValueAt(KEY_ATTACH_LAYOUT);
	        if(attachObj != null){
				attach = Boolean.TRUE.equals(attachObj);
	        }
		}
		
		// The controller name is computed by the binary template itself against a context that
		// holds _platform_.
		classname = (String) binaryTemplate.getController(ctx);
		if (!TextUtils.isEmpty(classname)) {
			Config.ClientInfoProvider provider = MistCore.getInstance().getConfig().getClientInfoProvider();
			if (hotDex) {
				needLoadClass = initJavaClass(provider.getClassLoader(mEnv), provider.getApplicationContext());
			} else {
				try {
					controllerClass = provider.getClassLoader(getEnv()).loadClass(classname);
				} catch (Exception e) {
					KbdLog.e("error occur while load class '" + classname + "'.", e);
				}
			}
		}else if(parentModel != null){
		    controllerClass = ((MistTemplateModelImpl)parentModel).getControllerClass();
		}

		// Notifications and actions come from the binary template only if nothing has set them
		// yet.
		setupNotifications();

		setupActionsList();
		
		// With no sub-templates the method returns early and subTemplateModel is left as it was.
		if (binaryTemplate.getSubTemplates() == null || binaryTemplate.getSubTemplates().isEmpty()) {
			return needLoadClass;
		}
		subTemplateModel = new HashMap<>();
		for (Map.Entry<String, Object> entry : binaryTemplate.getSubTemplates().entrySet()) {
			String key = entry.getKey();
			// Each sub-template is a TemplateObject and is parsed through
			// parseTemplateConfigInternal.
			TemplateObject sub = (TemplateObject) entry.getValue();
			MistTemplateModelImpl subModel = new MistTemplateModelImpl(this, key);
			subModel.parseTemplateConfigInternal(sub);
			subTemplateModel.put(key, subModel);
		}
		return needLoadClass;
	}
	
	@Override
	protected boolean initJavaClass(ClassLoader baseLoader, android.content.Context context) {
		if (!getTemplateConfig().containsKey(KEY_CONTROLLER)) {
			return false; 
		}
		// The embedded content is removed from the config even when the dex-path branch then
		// succeeds, so it can be consumed at most once.
		Object object = getTemplateConfig().remove(KEY_CONTROLLER_CONTENT);

		if(getTemplateConfig().containsKey(KEY_DEX_PATH)) {
              // Removing the path stores it in apkPath, and the last branch below can reuse it.
              apkPath = String.valueOf(getTemplateConfig().remove(KEY_DEX_PATH));
              if(new File(apkPath).exists()) {
                  templateClassLoader = DexClassHelper.getTemplateClassLoader(apkPath, classname, baseLoader);
					if (templateClassLoader != null) {
						return false;
				}
			}
		}

		if (object instanceof String) {
			// The Base64 text is decoded to bytes, saved to a file through DexClassHelper, and the
			// saved path becomes apkPath.
			byte[] data = Base64.decode((String) object, Base64.DEFAULT);
			apkPath = DexClassHelper.saveResolverFromBytes(context, classname, data);
			templateClassLoader = DexClassHelper.getTemplateClassLoader(apkPath, classname, baseLoader);

			if (templateClassLoader != null) {
				return true;
			}
		} else if (!TextUtils.isEmpty(classname) && !TextUtils.isEmpty(apkPath)) {
			templateClassLoader = DexClassHelper.getTemplateClassLoader(apkPath, classname, baseLoader);

			if (templateClassLoader != null) {
			}
		}
		return false;
	}

	// 校验模版正确性
	@Override
	protected boolean checkImplement() {
		// A binary build is valid when its BCTemplate is present; any other build needs a non-null
		// layout, which snap mode supplies as an empty object.
		return isBinaryBuild() ? binaryTemplate != null : layout != null ;
	}

	public TemplateObject getTemplateLayout() {
		return layout;
	}
	public boolean isSnapMode(){
		return snapMode;
	}

	public SnapNode getSnapRootNode() {
		return snapRootNode;
	}

	public List<Notification> getNotificationList(){
		return notifications;
	}

	//获取模版的actions列表
	public TemplateObject getActionsList(){
		return actions;
	}

	/**
	 * Copies each binary Entry into a Notification, but only for a binary build whose
	 * notifications are still null and whose list is non-null.
	 */
	public void setupNotifications(){
		// binaryTemplate
		List<Entry> list = getBinaryTemplate().getNotifications();
		if(isBinaryBuild() && notifications== null && list != null){
			notifications = new ArrayList<>();

			for(Entry entry : list){
				Notification notification = new Notification();
				notification.key = entry.getKey();
				notification.action = entry.getValue();
				notifications.add(notification);
			}
		}
	}

	/**
	 * Takes the binary template's actions only when this is a binary build and no actions are set.
	 */
	public void setupActionsList(){
		// binaryTemplate
		TemplateObject object = getBinaryTemplate().getActions();
		if(isBinaryBuild() && actions== null && object != null){
			actions = object;
		}
	}

	//是否为二进制构建
	public boolean isBinaryBuild(){
		return binaryBuild && binaryTemplate != null;
	}

	//二进制模版对象
	public BCTemplate getBinaryTemplate(){
		return binaryTemplate;
	}

	public boolean isRasterize() {
		return this.rasterize;
	}

	public TemplateObject getFunctions() {
		return functions;
	}
	
	public TemplateElement getTemplateState() {
		return state;
	}
	
	public TemplateObject getTemplateStyle() {
		return styles;
	}

	@SuppressWarnings("unchecked")
	public Class<? extends ItemController> getControllerClass() {
		if (controllerClass != null) {
			return (Class<? extends ItemController>) controllerClass.asSubclass(ItemController.class);
		}
		return null;
	}

	public static MistTemplateModelImpl createFromContent(Env env, String tid, String version, JSONObject config) {
		return createFromContent(env, tid, version, config, null);
	}

	/**
	 * A null or empty config triggers a lookup in local templates. The stored model is returned
	 * only if it is loaded and cross-platform; otherwise the result is null. With real content, a
	 * new model is built and parsed here, and the loader is attached before parsing.
	 */
	public static MistTemplateModelImpl createFromContent(Env env, String tid,
			String version, JSONObject config, ComponentModelLoader loader) {
		if (config == null || config.isEmpty()) {
			TemplateModel model = new TemplateModel(tid, version, null);
			TemplateDownloader.checkLocalTemplates(env, Collections.singletonList(model), null);
			MistTemplateModelImpl implement = null;
			if (model.isLoaded() && model.isCrossplatform()) {
				implement = (MistTemplateModelImpl) model.getImplement();
			}
			if (implement != null) {
				implement.componentModelLoader = loader;
			}
			return implement;
		}
		MistTemplateModelImpl model = new MistTemplateModelImpl(env, new TemplateModel(tid, version, null));
		model.componentModelLoader = loader;
		model.parseTemplateConfigInternal(config);
		return model;
	}

	public boolean isHotDex() {
		return hotDex;
	}

	public ClassLoader getTemplateClassLoader() {
		return templateClassLoader;
	}

	public String getControllerClassName() {
		return classname;
	}

	public TemplateObject getDataInject() {
		return dataInject;
	}
	
	public Object getReuseIdentifier() {
		return reuseIdentifier;
	}
	
	public ComponentModelLoader getComponentModelLoader() {
		return componentModelLoader;
	}
	@Override
	public boolean isAttachLayout() {
		return attach;
	}
	
	public boolean isAppxTemplate() {
		return isAppxTemplate;
	}
	
	public String getTemplateJSCode() {
		return this.templateJSCode;
	}
	
	@Override
	public TemplateModel getSubTemplate(String key) {
		// Returns null when there are no sub-templates or when the key is unknown.
		if (subTemplateModel != null) {
			return subTemplateModel.get(key);
		}
		return null;
	}

	// 可能是嵌套子模板，返回嵌套模板名
	@Override
	public String getName() {
		if (isSubTemplate) {
			return parentModel.getName() + "-" + name;
		}
		return super.getName();
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof MistTemplateModelImpl) {
			MistTemplateModelImpl implement = (MistTemplateModelImpl) o;
			if (layout == null ? implement.layout != null : !layout.equals(implement.layout)) {
				return false;
			}
		}

		return super.equals(o);
	}

	/**
	 * In binary builds key and action come from an Entry; in the other parse paths they are
	 * TemplateParser results.
	 */
	public static class Notification {
		public Object key;
		public Object action;
	}

	@Deprecated
	public TemplateObject getNotifications() {
		return null;
	}
	
	//设置模版预估尺寸
	public void setEstimateSize(int estimateSize) {
		this.estimateSize = estimateSize;
	}

	@Override
	public int getEstimateSize() {
		return estimateSize;
	}

	@Override
	public boolean isCrossplatform() {
		return true;
	}


}
