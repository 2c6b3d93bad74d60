/*
 * Backs the script-visible API object of one MistItem. A shared executor maps invokeAction,
 * setTimeout, setInterval, clearTimeout, createProgressContext and createTextLayout onto methods
 * here. An action goes to the NodeActionManager when it is registered there, and otherwise to the
 * item's controller. Results come back through lambda callbacks, which run against the item's
 * current expression state. Timers are indexed by id and by optional name and posted on a
 * main-looper Handler; clear() drops all pending work. The item is held weakly, so getMistItem()
 * can return null after release, and setNodeActionManager has to run before an invokeAction with a
 * non-empty name.
 */
package com.lorrezo.android.mist.core.expression.vistible;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionListNode;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.ExpressionVisitible;
import com.lorrezo.android.mist.core.expression.LambdaExpressionNode;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.core.expression.function.FunctionExecutor;
import com.lorrezo.android.mist.core.timer.LambdaTimerTask;
import com.lorrezo.android.mist.core.timer.MistTimer;
import com.lorrezo.android.mist.flex.MistItem;
import com.lorrezo.android.mist.flex.action.NodeActionCallback;
import com.lorrezo.android.mist.flex.action.NodeActionManager;
import com.lorrezo.android.mist.flex.event.NodeEvent;
import com.lorrezo.android.mist.flex.node.progress.MistProgressView;
import com.lorrezo.android.mist.flex.node.text.MistTextLayout;
import com.lorrezo.android.mist.util.KbdLog;
import com.lorrezo.android.mist.util.TemplateExpressionUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MistApiContext implements ExpressionVisitible {

    /**
     * One executor serves every instance; it takes the MistApiContext from the call target.
     */
    private static final FunctionExecutor apiVisitor = new MistApiFunctionExecutor();
    /**
     * Held weakly so that this context does not keep its item alive.
     */
    private WeakReference<MistItem> itemRef;
    /**
     * Live timers keyed by timer id; clearTimeout and clear remove entries.
     */
    private SparseArray<MistTimer> timers = new SparseArray<>();
    /**
     * Maps a timer's name to its id so that scripts can cancel a timer by string key. A later
     * timer with the same name overwrites the entry.
     */
    private HashMap<String, Integer> timerIdsByName = new HashMap<>();
    private NodeActionManager nodeActionManager;

    /**
     * Bound to the main looper, so timer tasks run on the UI thread.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper());

    public MistApiContext(MistItem item) {
        this.itemRef = new WeakReference<>(item);
    }

    @Override
    public FunctionExecutor getVisitor() {
        return apiVisitor;
    }

    public MistItem getMistItem() {
        return itemRef.get();
    }

    public void setNodeActionManager(NodeActionManager nodeActionManager) {
        this.nodeActionManager = nodeActionManager;
    }

    public Handler getTimerHandler() {
        return timerHandler;
    }

    /**
     * Arguments in order are the action name, an optional param, then success, error and finish
     * lambdas. Positions 2 to 4 are used only when they evaluate to a LambdaExpressionNode and are
     * otherwise ignored. Every path returns Value.VOID.
     */
    public Value invokeControllerAction(ExpressionContext expressionContext, ExpressionListNode expressionListNode) {
        if (expressionListNode == null || expressionListNode.getExpressionList() == null || expressionListNode.getExpressionList().size() < 1) {
            KbdLog.e("invoke need 1 argument at least.");
            return Value.VOID;
        } else {

            List<ExpressionNode> paramExps = expressionListNode.getExpressionList();

            // The first argument is expected to evaluate to the action name as a String.
            String action = (String) TemplateExpressionUtil.computeExpression(paramExps.get(0), expressionContext);
            Object param = null;
            if (paramExps.size() > 1) {
                param = TemplateExpressionUtil.computeExpression(paramExps.get(1), expressionContext);
            }
            LambdaExpressionNode success = null;
            if (paramExps.size() > 2) {
                Object successExp = TemplateExpressionUtil.computeExpression(paramExps.get(2), expressionContext);
                if (successExp instanceof LambdaExpressionNode) {
                    success = (LambdaExpressionNode) successExp;
                }
            }
            LambdaExpressionNode error = null;
            if (paramExps.size() > 3) {
                Object errorExp = TemplateExpressionUtil.computeExpression(paramExps.get(3), expressionContext);
                if (errorExp instanceof LambdaExpressionNode) {
                    error = (LambdaExpressionNode) errorExp;
                }
            }
            LambdaExpressionNode finish = null;
            if (paramExps.size() > 4) {
                Object finishExp = TemplateExpressionUtil.computeExpression(paramExps.get(4), expressionContext);
                if (finishExp instanceof LambdaExpressionNode) {
                    finish = (LambdaExpressionNode) finishExp;
                }
            }

            // A registered action goes through the manager with lambda callbacks. Any other name,
            // including an unregistered one, goes to the controller, where the success, error and
            // finish lambdas are not used.
            if (!TextUtils.isEmpty(action) && nodeActionManager.isActionRegistered(action)) {
                // Reuses the event in scope under "_event_object_" so that the action sees the
                // triggering event. Without one, a synthetic event named "mist-api-invoke" is
                // built.
                Value ev = expressionContext.valueForKey("_event_object_");
                NodeEvent event;
                if (ev != null && ev.value instanceof NodeEvent) {
                    event = (NodeEvent) ev.value;
                } else {
                    event = NodeEvent.builder(getMistItem().getMistContext()).setExpressionContext(expressionContext).setEventObject("mist.invoke").create("mist-api-invoke");
                }
                KbdLog.d("mist.invokeAction() event.name = " + event.eventName);
                try {
                    nodeActionManager.invoke(event, action, param, new ActionLambdaCallback(expressionContext, success, error, finish));
                } catch (Throwable e) {
                    // Errors from the manager are logged, not rethrown. An
                    // InvocationTargetException is unwrapped so the log shows the underlying
                    // cause.
                    KbdLog.e("error occur while invoke event.\ntype:" + action + "\nparam:" + toJson(param), e instanceof InvocationTargetException ? e.getCause() : e);
                }
            } else {
                Value ev = expressionContext.valueForKey("_event_object_");
                NodeEvent event;
                if (ev != null && ev.value instanceof NodeEvent) {
                    event = (NodeEvent) ev.value;
                } else {
                    // On this path the synthetic event is named "runAction" instead.
                    event = NodeEvent.builder(getMistItem().getMistContext()).setExpressionContext(expressionContext).setEventObject("mist.invoke").create("runAction");
                }
                KbdLog.d("mist.invokeAction() event.name = " + event.eventName);
                // The name "runAction" goes to the controller's runAction. Any other name goes to
                // reflectInvoke, together with the name itself.
                switch (action) {
                    case "runAction":
                        getMistItem().getController().runAction(event, param);
                        break;
                    default:
                        getMistItem().getController().reflectInvoke(event, action, param);
                        break;
                }
            }

            return Value.VOID;
        }
    }

    /**
     * Used only to render the param in the error log. If serialization throws, a fixed placeholder
     * is returned so that logging cannot fail.
     */
    private String toJson(Object param) {
        try {
            return JSON.toJSONString(param);
        } catch (Throwable throwable) {
            KbdLog.e("create object json fail!.", throwable);
            return "{ obj }";
        }
    }

    /**
     * Arguments are a callback lambda, a delay in milliseconds and an optional key. The result
     * wraps the created MistTimer, which a script can later pass to clearTimeout. The repeat flag
     * separates setInterval from setTimeout.
     */
    public Value invokeSetTimeoutMethod(ExpressionContext expressionContext, ExpressionListNode params, boolean repeat) {
        if (params == null || params.getExpressionList() == null || params.getExpressionList().size() < 2) {
            KbdLog.e("setInterval need 2 arguments.");
            return Value.NULL;
        } else {
            // 最后一个支持设置手动清理的key，参数大于2个
            String timerKey = null;
            if (params.getExpressionList().size() > 2) {
                Object v = TemplateExpressionUtil.computeExpression(params.getExpressionList().get(2), expressionContext);
                timerKey = v != null ? String.valueOf(v) : null;
                // A non-empty key first cancels any timer already stored under that key, so
                // registering again replaces the timer instead of stacking a second one. If
                // nothing is stored yet, that call only logs. An empty key is treated as no key.
                if (!TextUtils.isEmpty(timerKey)) {
                    clearTimeoutByName(timerKey);
                } else {
                    timerKey = null;
                }
            }

            // A delay that is missing or not numeric defaults to 300 ms.
            long timeout = 300;
            Object timeoutVal = TemplateExpressionUtil.computeExpression(params.getExpressionList().get(1), expressionContext);
            if (timeoutVal instanceof Number) {
                timeout = ((Number) timeoutVal).longValue();
            }
            // The first argument is checked as a node and not evaluated, so it has to be written
            // as a lambda literal; anything else makes the call return Value.NULL.
            ExpressionNode expressionNode = params.getExpressionList().get(0);
            LambdaExpressionNode callback = null;
            if (expressionNode instanceof LambdaExpressionNode) {
                callback = (LambdaExpressionNode) expressionNode;
            }
            // intervals shouldn't less than 0. prevent dead loop.
            if (callback != null && timeout > 0) {
                // The task later runs against its own context, built from the caller's through
                // snapshot and copyState, not against the caller's context object.
                ExpressionContext scopeContext = expressionContext.snapshot();

                scopeContext.copyState(expressionContext);

                return new Value(setTimeout(timerKey, new LambdaTimerTask(scopeContext, callback), timeout, repeat));
            }
            return Value.NULL;
        }
    }

    /**
     * The timer is added to both indexes before it is posted, and the MistTimer itself is the
     * Runnable handed to postDelayed.
     */
    public MistTimer setTimeout(String name, MistTimer.TimerTask task, long time, boolean repeat) {
        MistTimer timer = new MistTimer(this, time, repeat, task);
        timer.setName(name);
        timerIdsByName.put(timer.getName(), timer.getId());
        timers.append(timer.getId(), timer);
        timerHandler.postDelayed(timer, time);
        return timer;
    }

    /**
     * Accepts either the MistTimer returned by setTimeout or setInterval, or its string key. Any
     * other value is ignored.
     */
    public Value invokeClearTimeoutMethod(ExpressionContext expressionContext, ExpressionListNode params) {
        if (params == null || params.getExpressionList() == null || params.getExpressionList().isEmpty()) {
            KbdLog.e("setInterval need 1 arguments.");
            return Value.VOID;
        } else {
            Object o = TemplateExpressionUtil.computeExpression(params.getExpressionList().get(0), expressionContext);
            if (o instanceof MistTimer) {
                clearTimeout((MistTimer) o);
            } else if (o instanceof String) {
                clearTimeoutByName((String) o);
            }
            return Value.VOID;
        }
    }

    /**
     * Calls the timer's own clear(), then drops it from both indexes. A null timer is ignored.
     */
    public void clearTimeout(MistTimer timer) {
        if (timer != null) {
            timer.clear();
            timers.remove(timer.getId());
            timerIdsByName.remove(timer.getName());
        }
    }

    /**
     * Resolves the name to an id and then to the timer. An empty or unknown name only logs. An id
     * with no live timer gives null, which clearTimeout ignores.
     */
    public void clearTimeoutByName(String name) {
        if (!TextUtils.isEmpty(name) && timerIdsByName.containsKey(name)) {
            Integer id = timerIdsByName.get(name);
            if (id != null) {
                clearTimeout(timers.get(id, null));
            }
        } else {
            KbdLog.e("timer for id '" + name + "' does not exist.");
        }
    }

    /**
     * Removes every pending callback and message on this handler, including any posted through
     * getTimerHandler(), and then empties both indexes.
     */
    public void clear() {
        timerHandler.removeCallbacksAndMessages(null);
        timers.clear();
        timerIdsByName.clear();
    }

    /**
     * Always returns a ProgressContext. It wraps null when the id is missing or not a string, or
     * when the view found is not a MistProgressView, so scripts get an object in every case.
     */
    public Value invokeCreateProgressContextMethod(ExpressionContext expressionContext, ExpressionListNode params) {
        String nodeId = null;
        if (params == null || params.getExpressionList() == null || params.getExpressionList().isEmpty()) {
            KbdLog.e("setInterval need 1 arguments.");
        } else {
            Object idval = TemplateExpressionUtil.computeExpression(params.getExpressionList().get(0), expressionContext);
            if (idval instanceof String) {
                nodeId = (String) idval;
            }
        }
        View view = null;
        if (!TextUtils.isEmpty(nodeId)) {
            view = getMistItem().getViewById(nodeId);
        }
        if (view instanceof MistProgressView) {
            return new Value(new ProgressContext((MistProgressView) view));
        } else {
            return new Value(new ProgressContext(null));
        }
    }

    /**
     * The content is null when the argument is missing or not a string. The layout is built for
     * the item as it is at call time.
     */
    public Value invokeCreateTextLayout(ExpressionContext expressionContext, ExpressionListNode params) {
        String content = null;
        if (params == null || params.getExpressionList() == null || params.getExpressionList().isEmpty()) {
            KbdLog.e("setInterval need 1 arguments.");
        } else {
            Object idval = TemplateExpressionUtil.computeExpression(params.getExpressionList().get(0), expressionContext);
            if (idval instanceof String) {
                content = (String) idval;
            }
        }
        return new Value(createTextLayout(getMistItem(), content));
    }

    public MistTextLayout createTextLayout(MistItem item, String content) {
        return new MistTextLayout(item, content);
    }

    /**
     * Carries the manager's result back into the script lambdas, using the context of the original
     * invokeAction call.
     */
    class ActionLambdaCallback implements NodeActionCallback {

        LambdaExpressionNode success;
        LambdaExpressionNode error;
        LambdaExpressionNode finish;
        ExpressionContext context;

        ActionLambdaCallback(ExpressionContext context, LambdaExpressionNode success, LambdaExpressionNode error, LambdaExpressionNode finish) {
            this.context = context;
            this.success = success;
            this.error = error;
            this.finish = finish;
        }

        /**
         * finish runs before success, and both receive the same result object.
         */
        @Override
        public void success(NodeEvent event, Object object) {
            // 先通知结束
            notifyFinish(event, object);
            if (success == null) {
                return;
            }
            runCallback(event, "success", success, object);

        }

        /**
         * As with success, finish runs first, then the error lambda with the same object.
         */
        @Override
        public void error(NodeEvent event, Object object) {
            // 先通知结束
            notifyFinish(event, object);
            if (error == null) {
                return;
            }
            runCallback(event, "error", error, object);
        }

        private void notifyFinish(NodeEvent event, Object object) {
            if (finish == null) {
                return;
            }
            runCallback(event, "finish", finish, object);
        }

        /**
         * Skips the callback when the item has been released. Otherwise it first refreshes the
         * captured context from the item's current expression state, so that the lambda sees the
         * latest data. The result becomes the lambda's single parameter.
         */
        private void runCallback(NodeEvent event, String type, LambdaExpressionNode callback, Object returnValue) {
            KbdLog.d("invoke action callback:" + type);

            MistItem item = getMistItem();
            if (item == null) {
                KbdLog.e("mist item released, skip action callback:" + type);
                return;
            }
            context.copyState(item.getExpressionContext());

            callback.prepareParameters(Collections.singletonList(returnValue));
            callback.compute(context);
        }
    }


    /**
     * Handles method calls only; property access and unknown names give Value.VOID.
     */
    private static class MistApiFunctionExecutor extends FunctionExecutor {
        @Override
        public Value invoke(ExpressionContext context, Object target, String nameOrStaticName, boolean isStatic,
                            ExpressionListNode params, boolean returnVisitor) {
            MistApiContext apiContext = (MistApiContext) target;
            if (!isStatic) {
                switch (nameOrStaticName) {
                    case "invokeAction":
                        return apiContext.invokeControllerAction(context, params);
                    case "setTimeout":
                        return apiContext.invokeSetTimeoutMethod(context, params, false);
                    case "setInterval":
                        return apiContext.invokeSetTimeoutMethod(context, params, true);
                    case "clearTimeout":
                        return apiContext.invokeClearTimeoutMethod(context, params);
                    case "createProgressContext":
                        return apiContext.invokeCreateProgressContextMethod(context, params);
                    case "createTextLayout":
                        return apiContext.invokeCreateTextLayout(context, params);
                }
            }
            return Value.VOID;
        }
    }
}
