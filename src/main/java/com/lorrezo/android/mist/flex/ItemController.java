package com.lorrezo.android.mist.flex;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.core.expression.vistible.MistApiContext;
import com.lorrezo.android.mist.flex.action.NodeAction;
import com.lorrezo.android.mist.flex.action.NodeActionCallback;
import com.lorrezo.android.mist.flex.action.NodeActionManager;
import com.lorrezo.android.mist.flex.action.ShowPopupAction;
import com.lorrezo.android.mist.flex.event.NodeEvent;
import com.lorrezo.android.mist.flex.template.TemplateObject;
import com.lorrezo.android.mist.plugin.action.IInvokeActionHandler;
import com.lorrezo.android.mist.util.KbdLog;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the actions of an item's events: registered actions first, then the built-in ones
 * (updateState, openUrl), the template's own named actions, and last a public method of the
 * controller with the action's name.
 */
public class ItemController {

    /**
     * invokeAction checks registered actions first, so a registered action with one of these names
     * takes over from the built-in.
     */
    public static final String ACTION_UPDATE_STATE = "updateState";
    public static final String ACTION_OPEN_URL = "openUrl";

    private final MistItem mistItem;
    private final NodeActionManager actionManager = new NodeActionManager();
    private final Map<String, Object> values = new HashMap<>();

    public ItemController(MistItem mistItem) {
        this.mistItem = mistItem;
        // Every controller starts with the popup action registered.
        registerAction(new ShowPopupAction());
    }

    public MistItem getMistItem() {
        return mistItem;
    }

    public void registerAction(NodeAction action) {
        actionManager.registerAction(action.name(), action);
    }

    public void registerApiContext(MistApiContext apiContext) {
        if (apiContext != null) {
            // The api context gets this controller's own manager, so actions registered here are
            // reachable through it.
            apiContext.setNodeActionManager(actionManager);
        }
    }

    public void initialState(TemplateObject state) {
    }

    public boolean isUpdateStateDenied(NodeEvent event) {
        return false;
    }

    public void updateState(Map state) {
        mistItem.postUpdateState(state);
    }

    public void setValue(String key, Object value) {
        values.put(key, value);
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public void invokeAction(NodeEvent event, String action, Object params) {
        invokeAction(event, action, params, null, null, null, null);
    }

    /**
     * Runs the action; its result is pushed under resultKey for the success, error and finish
     * actions of the template.
     */
    public void invokeAction(NodeEvent event, String action, Object params, String resultKey,
                             Object success, Object error, Object finish) {
        // Order: host handler, registered actions, built-ins, template actions, then reflection.
        // The reflection route never calls the callback, so success, error and finish actions run
        // only on the other routes.
        NodeActionCallback callback = new ResultCallback(resultKey, success, error, finish);
        IInvokeActionHandler handler = mistItem.getInvokeActionHandler();
        // A handler returning true has taken the action; nothing else runs.
        if (handler != null && handler.invokeAction(event, action, params, callback)) {
            return;
        }
        if (actionManager.isActionRegistered(action)) {
            actionManager.invoke(event, action, params, callback);
        } else if (ACTION_UPDATE_STATE.equals(action)) {
            // Non-map params leave the state as it is but still count as success.
            if (params instanceof Map) {
                updateState((Map) params);
            }
            callback.success(event, params);
        } else if (ACTION_OPEN_URL.equals(action)) {
            // With a Map the url comes from its "url" entry, otherwise from params itself.
            String url = params instanceof Map ? String.valueOf(((Map) params).get("url")) : String.valueOf(params);
            if (openUrl(event, url, params instanceof Map ? (Map) params : null)) {
                callback.success(event, url);
            } else {
                callback.error(event, url);
            }
        } else if (mistItem.isActionDefined(action)) {
            mistItem.runAction(event.expressionContext, action, toMap(params), event.view, callback);
        } else {
            reflectInvoke(event, action, params);
        }
    }

    /**
     * Runs a template action given by name, or by {name, params}.
     */
    public void runAction(NodeEvent event, Object param) {
        String name = null;
        Object params = null;
        if (param instanceof String) {
            name = (String) param;
        } else if (param instanceof Map) {
            Object n = ((Map) param).get("name");
            name = n != null ? String.valueOf(n) : null;
            params = ((Map) param).get("params");
        }
        // Covers any other param type and a missing or empty name.
        if (TextUtils.isEmpty(name)) {
            KbdLog.w("runAction needs an action name.");
            return;
        }
        mistItem.runAction(event.expressionContext, name, toMap(params), event.view);
    }

    /**
     * Calls this controller's public method named by the action, taking (NodeEvent, Object) or
     * (Object).
     */
    public void reflectInvoke(NodeEvent event, String action, Object param) {
        try {
            // getMethods lists public methods only, inherited ones included; the first with the
            // action's name and a fitting parameter count runs, and the order among overloads is
            // not defined.
            for (Method method : getClass().getMethods()) {
                if (!method.getName().equals(action)) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                // Only the first parameter type is checked; a mismatched argument throws, which is
                // caught and reported below.
                if (types.length == 2 && types[0] == NodeEvent.class) {
                    method.invoke(this, event, param);
                    return;
                } else if (types.length == 1) {
                    method.invoke(this, param);
                    return;
                }
            }
            KbdLog.w("action with name '" + action + "' does not exist.");
        } catch (Throwable t) {
            KbdLog.e("error occur while invoke action '" + action + "'.", t);
            mistItem.report("action_error", action, Collections.singletonMap("error", String.valueOf(t)));
        }
    }

    protected boolean openUrl(NodeEvent event, String url, Map params) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Env env = mistItem.getMistContext().env;
        // The env's listener, when set, takes priority over the client info provider.
        if (env != null && env.templateActionListener != null) {
            return env.templateActionListener.onExecuteUrl(url, params);
        }
        // Needs MistCore.init to have run, since getConfig is null before it.
        return MistCore.getInstance().getConfig().getClientInfoProvider()
                .executeUrl(mistItem.getMistContext().context, url);
    }

    public void onAttachedToWindow(View view) {
    }

    public void onDetachedFromWindow(View view) {
    }

    public void onReceiveBroadcast(Context context, Intent intent) {
    }

    public void onRenderComplete(View view, boolean success) {
    }

    public void destroy() {
        actionManager.destroy();
    }

    /**
     * A Map passes through unchecked; anything else is wrapped, e.g. "x" becomes {params: "x"};
     * null gives an empty map.
     */
    private static Map<String, Object> toMap(Object params) {
        if (params instanceof Map) {
            return (Map<String, Object>) params;
        }
        Map<String, Object> map = new HashMap<>();
        if (params != null) {
            map.put("params", params);
        }
        return map;
    }

    /**
     * Runs the template's success/error actions, then its finish actions, with the result pushed.
     */
    private class ResultCallback implements NodeActionCallback {
        final String resultKey;
        final Object success;
        final Object error;
        final Object finish;

        ResultCallback(String resultKey, Object success, Object error, Object finish) {
            this.resultKey = resultKey;
            this.success = success;
            this.error = error;
            this.finish = finish;
        }

        @Override
        public void success(NodeEvent event, Object value) {
            // Finish actions run after the success or error actions, and only then is the event's
            // own callback told.
            run(event, success, value);
            run(event, finish, value);
            if (event.actionCallback != null) {
                event.actionCallback.success(event, value);
            }
        }

        @Override
        public void error(NodeEvent event, Object value) {
            run(event, error, value);
            run(event, finish, value);
            if (event.actionCallback != null) {
                event.actionCallback.error(event, value);
            }
        }

        private void run(NodeEvent event, Object actions, Object value) {
            if (actions == null) {
                return;
            }
            // The child keeps the parent's context, node, view and event name, with the actions as
            // its event object.
            NodeEvent child = NodeEvent.builder(event.context)
                    .setExpressionContext(event.expressionContext)
                    .setEventObject(actions)
                    .setNode(event.node)
                    .setView(event.view)
                    .setParent(event)
                    .create(event.eventName);
            // The result is pushed as _result_ when no resultKey was given.
            child.appendStackVariable(resultKey != null ? resultKey : "_result_", value);
            // Runs on the event's sender when there is one, otherwise on this item.
            child.invoke(event.sender != null ? event.sender.get() : mistItem);
        }
    }
}
