/*
 * Runs the handler attached to a display node's event. The handler value (eventParams) may be a
 * lambda expression, a TemplateObject, a list, or a value that evaluates to one of those or to
 * decoded Action records. Each resolved action is passed by name and parameters to the item's
 * ItemController. invoke pushes event variables into the shared ExpressionContext, dispatches,
 * reports to the optional callback, then pops the same keys. Builder assembles new events or
 * renamed copies of an existing one, and the parent link lets getOriginEventName find the first
 * event in a chain.
 */
package com.lorrezo.android.mist.flex.event;

import android.text.TextUtils;
import android.view.View;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.ExpressionUtils;
import com.lorrezo.android.mist.core.expression.LambdaExpressionNode;
import com.lorrezo.android.mist.flex.ItemController;
import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.action.NodeActionCallback;
import com.lorrezo.android.mist.flex.bytecode.Action;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.template.TemplateObject;
import com.lorrezo.android.mist.flex.template.TemplateObjectArray;
import com.lorrezo.android.mist.util.KbdLog;
import com.lorrezo.android.mist.util.TemplateExpressionUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NodeEvent {

    /**
     * event stack variables.
     */
    public final Map<String, Object> stackVariables = new HashMap<>();

    public final MistContext context;
    public final String eventName;
    public final Object eventParams;

    public final ExpressionContext expressionContext;
    public final DisplayNode node;
    public final View view;
    public TemplateObject eventDetail;
    public final NodeEventInvocationCallback callback;
    public final NodeActionCallback actionCallback;

    public final NodeEvent parent;

    /**
     * Held weakly and replaced on each invoke call; the copy constructor re-wraps the source
     * event's sender.
     */
    public WeakReference<Object> sender;

    private NodeEvent(MistContext context,
                      String eventName,
                      Object eventParams,
                      ExpressionContext expressionContext,
                      DisplayNode node,
                      View view,
                      NodeEventInvocationCallback callback,
                      NodeActionCallback actionCallback,
                      NodeEvent parent) {

        this.context = context;
        this.eventName = eventName;
        this.eventParams = eventParams;
        this.expressionContext = expressionContext;
        this.node = node;
        this.view = view;
        this.callback = callback;
        // The node builds the default detail from this event, and Builder.create may replace it
        // afterwards.
        this.eventDetail = node != null ? node.createEventDetail(this) : null;
        this.actionCallback = actionCallback;
        this.parent = parent;
    }

    //copy of an existing event under a new name
    private NodeEvent(NodeEvent nodeEvent,
                      String eventName,
                      ExpressionContext expressionContext) {

        this.context = nodeEvent.context;
        this.eventName = eventName;
        this.eventParams = nodeEvent.eventParams;
        this.expressionContext = expressionContext;
        this.node = nodeEvent.node;
        this.view = nodeEvent.view;
        this.callback = nodeEvent.callback;
        // The source event must have been invoked already, since its sender reference is
        // dereferenced here.
        this.sender = new WeakReference<>(nodeEvent.sender.get());
        this.eventDetail = node != null ? node.createEventDetail(this) : null;
        // A copy gets no action callback and starts with an empty stackVariables map, since only
        // the fields listed here are carried over.
        this.actionCallback = null;
        this.parent = nodeEvent.parent;
    }

    /**
     * set and append stack variable to event.
     *
     * @param supplement supplement
     */
    public NodeEvent appendStackVariables(Map supplement) {
        stackVariables.putAll(supplement);
        return this;
    }

    /**
     * An existing key is replaced. These variables are pushed into the expression context during
     * invoke and merged into the MistEvent detail.
     */
    public NodeEvent appendStackVariable(String k, Object v) {
        stackVariables.put(k, v);
        return this;
    }

    /**
     * invoke EventObject
     *
     * @param sender event sender;
     */
    public boolean invoke(Object sender) {
        // Each call replaces the sender, so a reused event reports the latest one.
        this.sender = new WeakReference<>(sender);
        MistEvent mistEvent = createMistEvent();
        mistEvent.setSender(sender);

        // These names let expressions reach this NodeEvent, the raw sender and the MistEvent; the
        // stack variables are pushed after them.
        expressionContext.pushVariableWithKey("_event_object_", this);
        expressionContext.pushVariableWithKey("_sender_", sender);
        expressionContext.pushVariableWithKey("_event_", mistEvent);

        //push stack variables of event
        for (Map.Entry entry : stackVariables.entrySet()) {
            expressionContext.pushVariableWithKey((String) entry.getKey(),
                    entry.getValue());
        }

        // A lambda is computed directly and objects and lists are run as action descriptions. Any
        // other value is first evaluated and then dispatched by the type of its result.
        if (eventParams instanceof LambdaExpressionNode) {
            ((LambdaExpressionNode) eventParams).compute(expressionContext);
        } else if (eventParams instanceof TemplateObject) {
            invokeEventObject((TemplateObject) eventParams);
        } else if (eventParams instanceof List) {
            invokeEventObjectArray((List) eventParams);
        } else {
            invokeRawEventObject(eventParams);
        }

        // onEvent runs once, after every action of this handler has been dispatched.
        if (this.callback != null) {
            this.callback.onEvent(sender, eventName);
        }

        // Stack variables are popped first and the three fixed names last, in reverse of their
        // push order, so later evaluations sharing this context no longer see them.
        for (Map.Entry entry : stackVariables.entrySet()) {
            expressionContext.popVariableWithKey((String) entry.getKey());
        }

        expressionContext.popVariableWithKey("_event_");
        expressionContext.popVariableWithKey("_sender_");
        expressionContext.popVariableWithKey("_event_object_");

        // True only if a handler marked the MistEvent consumed during this call.
        return mistEvent.isConsumed();
    }

    /**
     * recursive get event name
     *
     * @return event name
     */
    public String getOriginEventName() {
        // Follows parent links to the root: for an event "b" whose parent is an event "a" with no
        // parent, the result is "a".
        if (parent != null) {
            return parent.getOriginEventName();
        } else {
            return this.eventName;
        }
    }

    private MistEvent createMistEvent() {
        MistEvent mistEvent = new MistEvent();

        TemplateObject target = new TemplateObject();
        // The id goes to both the event and the target only when non-empty. The dataset is
        // evaluated first if it holds expressions, so handlers see computed values.
        if (this.node != null) {
            if (!TextUtils.isEmpty(this.node.id_2)) {
                mistEvent.setId(this.node.id_2);
                target.put("id", this.node.id_2);
            }
            TemplateObject dataset = this.node.getDataset();
            if (dataset.containsExpressions()) {
                dataset = (TemplateObject) TemplateExpressionUtil.computeExpressionObject(dataset, expressionContext);
            }
            target.put("dataset", dataset);
        }
        mistEvent.setTarget(target);
        mistEvent.setNode(this.node);

        TemplateObject detail = new TemplateObject();
        if (this.eventDetail != null && !this.eventDetail.isEmpty()) {
            detail.putAll(this.eventDetail);
        }
        // Stack variables are merged after the node's detail, so they win on a shared key.
        if (!this.stackVariables.isEmpty()) {
            detail.putAll(this.stackVariables);
        }
        mistEvent.setDetail(detail);

        return mistEvent;
    }

    void invokeRawEventObject(Object action) {

        // The action is evaluated first, so an expression may yield an object, a list or Action
        // records.
        Object rawEventObject = TemplateExpressionUtil.computeExpression(action,
                expressionContext);

        if (rawEventObject instanceof TemplateObject) {
            invokeEventObject((TemplateObject) rawEventObject);
        } else if (rawEventObject instanceof TemplateObjectArray) {
            invokeEventObjectArray((TemplateObjectArray) rawEventObject);
        } else if (rawEventObject instanceof Action) {
            invokeEventAction((Action) rawEventObject);
        } else if (rawEventObject != null && rawEventObject.getClass().isArray()) {
            int size = Array.getLength(rawEventObject);
            if (size > 0 && Array.get(rawEventObject, 0) instanceof Action) {
                invokeEventActionArray(rawEventObject, size);
            } else {
                KbdLog.e("action object array is incorrect! obj:" + rawEventObject);
            }
        }
    }

    void invokeEventObject(TemplateObject action) {
        ItemController controller = this.context.getMistItem().getController();
        // An object with "type" describes one action; any other object maps action names to their
        // parameters.
        if (action.containsKey("type")) {
            // {
            //   type:'xxx',
            //   if:'data.a == 1',
            //   params:'data.b'
            // }
            Object condition = action.getValueAt("if");
            // An expression condition is evaluated, and a literal condition is tested as is; with
            // no "if" key the action always runs.
            boolean containsExpression = condition instanceof ExpressionNode;
            if (containsExpression) {
                if (!ExpressionUtils.booleanResult(TemplateExpressionUtil.computeExpression(condition, expressionContext))) {
                    return;
                }
            } else {
                if (condition != null &&
                        !ExpressionUtils.booleanResult(condition)) {
                    return;
                }
            }

            String key = (String) action.getValueAt("type");
            Object params = action.getValueAt("params");
            params = TemplateExpressionUtil.computeExpression(params, expressionContext);
            Object success = action.getValueAt("success");
            Object error = action.getValueAt("error");
            // Without success or error handlers, the action is invoked plainly and "finish" is run
            // right after. With either one, the controller receives the result key (default
            // "_result_") along with the success, error and finish handlers.
            if (success == null && error == null) {
                controller.invokeAction(this, key, params);
                if (action.containsKey("finish")) {
                    invokeRawEventObject(action.get("finish"));
                }
            } else {
                String resultKey = action.getValueAt("result") == null ? "_result_" : (String) action.getValueAt("result");
                controller.invokeAction(this, key, params, resultKey, success, error, action.getValueAt("finish"));
            }
            if (this.callback != null) {
                // Map params are reported as they are; any other value is wrapped as a one-entry
                // map keyed by the action name, so params 5 for "toast" become {toast=5}.
                this.callback.onInvoke(this.view, key,
                        params instanceof Map ? (Map) params : Collections.singletonMap(key, params));
            }
        } else {
            for (Map.Entry<String, Object> entry : action.entrySet()) {
                String key = entry.getKey();
                // Keys starting with "_comment" or "__comment" are notes, not actions, and are
                // skipped.
                if (!key.startsWith("_comment") && !key.startsWith("__comment")) {
                    Object params = entry.getValue();
                    params = TemplateExpressionUtil.computeExpression(params, expressionContext);

                    controller.invokeAction(this, key, params);
                    if (this.callback != null) {
                        this.callback.onInvoke(this.view, key,
                                params instanceof Map ? (Map) params : Collections.singletonMap(key, params));
                    }
                }
            }
        }

    }

    void invokeEventObjectArray(List actionObjects) {
        for (int i = 0; i < actionObjects.size(); i++) {
            Object item = actionObjects.get(i);
            // Items that are neither Action nor TemplateObject are skipped silently.
            if (item instanceof Action) {
                invokeEventAction((Action) item);
            } else if (item instanceof TemplateObject) {
                invokeEventObject((TemplateObject) item);
            }
        }
    }

    void invokeEventActionArray(Object array, int size){
        for (int i = 0; i < size; i++){
            // Every element is cast, so each one must be an Action, not only the first.
            Action action = (Action) Array.get(array, i);
            this.invokeEventAction(action);
        }
    }

    /**
     * Decoded Action fields are indexes into the template's value list, and a condition index of 0
     * means no condition.
     */
    void invokeEventAction(Action action) {
        ItemController controller = this.context.item.getController();

        if (action.getConditionIf() != 0) {
            Object conditionIf = context.getBCTemplate().valueAt(action.getConditionIf());
            Object data = TemplateExpressionUtil.computeExpression(conditionIf, expressionContext);
            boolean run = ExpressionUtils.booleanResult(data);
            if (!run) {
                return;
            }
        }

        String type = (String) context.getBCTemplate().valueAt(action.getType());

        Object params = context.getBCTemplate().valueAt(action.getParams());
        params = TemplateExpressionUtil.computeExpression(params, expressionContext);

        Action[] success = action.getSuccess();
        Action[] error = action.getError();

        // Decoded success and error lists are never null, only possibly empty, so their lengths
        // decide between a plain call and one with result handling.
        if (success.length == 0 && error.length == 0) {
                controller.invokeAction(this, type, params);
        } else {
            // A result index of 0 falls back to the "_result_" key.
            String result = action.getResult() != 0 ? (String)context.getBCTemplate().valueAt(action.getResult()) : "_result_";
            controller.invokeAction(this, type, params, result, success, error, action.getFinish());
        }

        if (this.callback != null) {
            this.callback.onInvoke(this.view, type,
                    params instanceof Map ? (Map) params : Collections.singletonMap(type, params));
        }
    }

    public static Builder builder(MistContext context) {
        return new Builder(context);
    }

    /**
     * Collects the parts of a new event; fields left unset stay null.
     */
    public static class Builder {
        final MistContext context;

        ExpressionContext expressionContext;
        DisplayNode node;
        View view;
        NodeEventInvocationCallback callback;
        TemplateObject eventDetail;
        Object eventObject;
        NodeActionCallback actionCallback;
        NodeEvent parent;

        Builder(MistContext context) {
            this.context = context;
        }

        public Builder setExpressionContext(ExpressionContext expressionContext) {
            this.expressionContext = expressionContext;
            return this;
        }

        public Builder setEventObject(Object eventObject) {
            this.eventObject = eventObject;
            return this;
        }

        public Builder setNode(DisplayNode node) {
            this.node = node;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setCallback(NodeEventInvocationCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setEventDetail(TemplateObject detail) {
            this.eventDetail = detail;
            return this;
        }

        public Builder setParent(NodeEvent parent) {
            this.parent = parent;
            return this;
        }

        public Builder setNodeActionCallback(NodeActionCallback actionCallback) {
            this.actionCallback = actionCallback;
            return this;
        }

        /**
         * Ignores every builder setting: the copy takes its fields from nodeEvent and evaluates
         * against a snapshot of nodeEvent's expression context.
         */
        public NodeEvent create(String eventName, NodeEvent nodeEvent) {
            return new NodeEvent(nodeEvent, eventName, nodeEvent.expressionContext.snapshot());
        }

        public NodeEvent create(String eventName) {
            NodeEvent event = new NodeEvent(this.context,
                    eventName,
                    this.eventObject,
                    this.expressionContext,
                    this.node,
                    this.view,
                    this.callback,
                    this.actionCallback,
                    this.parent);
            // A detail set on the builder replaces the one the node built, but only when it is
            // non-null.
            if (this.eventDetail != null) {
                event.eventDetail = this.eventDetail;
            }
            return event;
        }
    }

    @Override
    public String toString() {
        return "NodeEvent@" + System.identityHashCode(this) + "{" +
                "eventName='" + eventName + '\'' +
                ", eventParams=" + eventParams +
                '}';
    }

    /**
     * onEvent fires once per invoke after the handler has run. onInvoke fires after each action is
     * handed to the controller, with the view as sender.
     */
    public interface NodeEventInvocationCallback {
        void onEvent(Object sender, String eventName);

        void onInvoke(Object sender, String eventName, Map eventParams);
    }
}
