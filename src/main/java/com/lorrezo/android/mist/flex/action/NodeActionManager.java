/*
 * Maps action names to NodeAction instances and, when no instance exists yet, creates one from a
 * registered class through its public no-argument constructor. Both invoke overloads look in the
 * instance map first and fall back to the class map. The callback overload hands the callback only
 * to CallbackableNodeAction instances, and it warns when it must run an action without it.
 * replaceAction drops the cached instance so that the next invoke builds the new class.
 */
package com.lorrezo.android.mist.flex.action;

import android.text.TextUtils;

import com.lorrezo.android.mist.flex.event.NodeEvent;
import com.lorrezo.android.mist.util.KbdLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NodeActionManager {
    /**
     * Holds instances that are already built, keyed by action name; a name found here wins over
     * any registered class.
     */
    Map<String, NodeAction> nodeActionMap = new HashMap<>();
    /**
     * Holds classes keyed by action name; an instance is built from one only when nodeActionMap
     * has no entry for that name.
     */
    private Map<String, Class<? extends NodeAction>> actionClasses = new ConcurrentHashMap<>();
    /**
     * 注册Action，以其name()为key
     * @deprecated 使用 {@link #registerAction(String, NodeAction)}
     */
    @Deprecated
    public void registerAction(NodeAction nodeAction) {
        // An existing entry is never overwritten, so the first action registered under a name
        // stays in place.
        if (null != nodeAction && !nodeActionMap.containsKey(nodeAction.name())) {
            nodeActionMap.put(nodeAction.name(), nodeAction);
        }
    }

    public void registerAction(String name, NodeAction nodeAction) {
        if (null != nodeAction && !nodeActionMap.containsKey(nodeAction.name())) {
            nodeActionMap.put(name, nodeAction);
        }
    }

    /**
     * 触发Action
     */
    public void invoke(NodeEvent event,String action,Object param) {
        // A cached instance runs directly, without touching the class map.
        NodeAction nodeAction = nodeActionMap.get(action);
        if (null != nodeAction) {
            nodeAction.invoke(event,action, param);
        } else {
            // Returns null when no class is registered or construction fails, and in that case
            // nothing runs and nothing is logged here.
            nodeAction = createAction(action);
            if (null != nodeAction) {
                nodeAction.invoke(event,action,param);
                // Here the new instance runs before it is registered, unlike the callback
                // overload, which registers first.
                registerAction(action,nodeAction);
            }
        }
    }

    /**
     * 触发callbackable Action。
     * @param event 事件源
     * @param action action名称
     * @param param 输入参数
     * @param callback 回调
     */
    public void invoke(NodeEvent event, String action, Object param, NodeActionCallback callback) {
        NodeAction nodeAction = nodeActionMap.get(action);

        // Lazily creates and registers the instance before dispatch, so that later calls reuse it.
        if (null == nodeAction) {
            nodeAction = createAction(action);
            if (null != nodeAction) {
                registerAction(action, nodeAction);
            }
        }

        // Only a CallbackableNodeAction receives the callback; for any other action the callback
        // is never called.
        if (nodeAction instanceof CallbackableNodeAction) {
            ((CallbackableNodeAction) nodeAction).invoke(event, action, param, callback);
        } else if (null != nodeAction) {
            KbdLog.w("action with name '" + action + "' does not handle callback, invoke with compat mode.");
            nodeAction.invoke(event, action, param);
        } else {
            // An unknown action only logs a warning: neither success nor error reaches the
            // callback.
            KbdLog.w("action with name '" + action + "' does not exist.");
        }
    }

    public boolean isActionRegistered(String name) {
        // This is true when only a class is registered, even if building it would later fail.
        return nodeActionMap.containsKey(name) || actionClasses.containsKey(name);
    }

    /**
     * Overwrites an earlier class for the same name, but an instance already cached in
     * nodeActionMap keeps taking precedence.
     */
    public void registerAction(String action, Class<? extends NodeAction> cls) {
        if (!TextUtils.isEmpty(action) && null != cls) {
            actionClasses.put(action, cls);
        }
    }

    /**
     * 替换NodeAction
     * @param action node action对应的名字
     * @param cls 新的NodeAction实现
     */
    public void replaceAction(String action, Class<? extends NodeAction> cls) {
        // Removing the cached instance is what makes the new class take effect on the next invoke.
        if (!TextUtils.isEmpty(action) && null != cls) {
            // 先删除
            nodeActionMap.remove(action);

            // 再注册新的实现
            this.actionClasses.put(action, cls);
        }
    }

    /**
     * 根据注册的Action类创建对应的Action实例，未注册时返回null
     */
    private NodeAction createAction(String action) {
        Class<? extends NodeAction> cls = findActionClass(action);
        return instantiateAction(cls);
    }

    private NodeAction instantiateAction(Class<? extends NodeAction> cls) {
        if (null == cls) {
            return null;
        }

        try {
            // getConstructor finds only public constructors, so a class without a public
            // no-argument constructor fails here.
            return cls.getConstructor().newInstance();
        } catch (Exception e) {
            // Any failure, including an exception thrown by the constructor, is logged and ends in
            // null.
            KbdLog.e(e.getMessage(), e);
        }
        return null;
    }

    private Class<? extends NodeAction> findActionClass(String action) {
        return actionClasses.get(action);
    }

    /**
     * Only the class registrations are cleared; instances in nodeActionMap stay cached.
     */
    public void destroy() {
        actionClasses.clear();
    }
}
