/*
 * Turns Android touch input on a node's view into on-touch-start, on-touch-move, on-touch-end and
 * on-touch-cancel events, sent through onEvent with a JSON payload of touches and changedTouches
 * in dip. The down press goes through onInterceptTouchEvent, which fires the start event, records
 * whether it was handled and, if it was, asks the parent not to intercept. The listener installed
 * by activate answers the down with that recorded result and handles move, up and cancel. A
 * MoveDetector kept in a view tag decides when the gesture has passed the touch slop; at that
 * point click and long-click listeners are detached, and they are reattached on the next down or
 * on cancel. Touch objects and the JSON object are pooled, so each payload is overwritten by the
 * next event.
 */
package com.lorrezo.android.mist.flex.node.touch;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.alibaba.fastjson.JSONObject;
import com.lorrezo.android.mist.core.api.R;
import com.lorrezo.android.mist.flex.node.DelegateNode;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.EventDelegate;
import com.lorrezo.android.mist.flex.node.edit.DisplayInputNode;
import com.lorrezo.android.mist.flex.node.edit.DisplayTextAreaNode;
import com.lorrezo.android.mist.util.KbdLog;
import com.lorrezo.android.mist.util.ViewTagUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class TouchHandler extends EventDelegate<TouchNode> {

    public static final String ON_TOUCH_START = "on-touch-start";
    public static final String ON_TOUCH_END = "on-touch-end";
    public static final String ON_TOUCH_MOVE = "on-touch-move";
    public static final String ON_TOUCH_CANCEL = "on-touch-cancel";
    private static final boolean debugLog = false;
    private static final boolean traceEnabled = false;
    private static final String TAG = TouchNode.class.getSimpleName();
    private static final String[] touchEvents = new String[]{
            ON_TOUCH_START, ON_TOUCH_END, ON_TOUCH_MOVE, ON_TOUCH_CANCEL
    };
    /**
     * Scratch holders that getPointerProperties and getPointerCoords fill for each pointer, reused
     * across events so no objects are allocated per event.
     */
    private MotionEvent.PointerProperties pointerProperties = new MotionEvent.PointerProperties();
    private MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();
    /**
     * Three pools back the current, changed and previous lists in that order; each grows to the
     * largest pointer count seen, never shrinks, and its entries are overwritten in place on every
     * event.
     */
    private List<Touch> touchPool = new LinkedList<Touch>();
    private List<Touch> previousTouchPool = new LinkedList<Touch>();
    private List<Touch> changedTouchPool = new LinkedList<Touch>();
    /**
     * Snapshot of the last event's current touches, which touchmove uses to find changed pointers;
     * it ends up empty after touchend and touchcancel because current is cleared before the
     * snapshot.
     */
    private List<Touch> previousTouches = new LinkedList<Touch>();
    private ArrayList<Touch> currentTouches = new ArrayList<Touch>();
    private ArrayList<Touch> changedTouches = new ArrayList<Touch>();
    /**
     * One JSON object is reused for every event, so a receiver of onEvent must not keep it or its
     * lists past the call.
     */
    private JSONObject eventJson = new JSONObject();

    /**
     * Result of the last down seen by onInterceptTouchEvent; the listener's ACTION_DOWN returns
     * it, so the intercept path must run before the listener in the same gesture or a stale value
     * from the previous gesture is returned.
     */
    private boolean interceptHandled = false;

    public TouchHandler(TouchNode node) {
        super(node);
    }


    @Override
    public boolean checkEvent() {
        if (isEditableNode()) {
            return false;
        }
        return hasEvents(touchEvents);
    }

    @Override
    public boolean activate(View view) {
        if (isEditableNode()) {
            //处理完成disable之后,就不操作了
            return false;
        }
        if (!hasEvents(touchEvents)) {
            //若没有任何事件, 不用做
            return false;
        }

        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled;
                String jsonType;

                // The detector is created lazily and kept in a view tag, so the intercept path and
                // this listener share one detector per view and see the same movement state.
                MoveDetector detector = getMoveDetector(v);
                if (null == detector) {
                    detector = new MoveDetector(v);
                    setMoveDetector(v, detector);
                }
                detector.onTouch(event);
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                // True when the view has no stored click handler. When it has one, the move, up
                // and cancel results are forced to false, so the event still reaches the view's
                // own touch handling and a click can fire.
                boolean inClickHandled = !ViewTagUtils.restoreHasClickHandler(v);

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        //如果在 intercept 里边处理了 ACTION_DOWN, 那么不再向下透传了
                        KbdLog.d("TouchHandler >>> handled:" + interceptHandled + " action:" + action);

                        return interceptHandled;
                    case MotionEvent.ACTION_MOVE:
                        handled = false;
                        // Move events are forwarded only after the detector has crossed the slop,
                        // so small jitter during a tap produces no touchmove.
                        if (detector.moving) {
                            logInfo("---ACTION_MOVE---is-moving---");
                            //如果在点击的时候滑动了, 则把click事件拦截掉
                            clearClickListeners(v);
                            jsonType = "touchmove";
                            handled = onEvent(ON_TOUCH_MOVE, buildTouchEvent(jsonType, event, 0.0f, 0.0f));
                        }
                        KbdLog.d("TouchHandler >>> handled:" + handled + " action:" + action);

                        return inClickHandled && handled;
                    case MotionEvent.ACTION_UP:
                        jsonType = "touchend";
                        handled = onEvent(ON_TOUCH_END, buildTouchEvent(jsonType, event, 0.0f, 0.0f));
                        handled = handled && inClickHandled;
                        //一次完整的触摸事件, 抬起的时候将拦截关闭, 以便下次重新决策
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        KbdLog.d("TouchHandler >>> handled:" + handled + " action:" + action);
                        return handled;
                    case MotionEvent.ACTION_CANCEL:
                        // Listeners detached during an earlier move are put back, so a cancelled
                        // gesture does not leave the view without its click handling.
                        restoreClickListeners(v);
                        jsonType = "touchcancel";
                        handled = onEvent(ON_TOUCH_CANCEL, buildTouchEvent(jsonType, event, 0.0f, 0.0f));
                        handled = handled && inClickHandled;

                        //一次完整的触摸事件, 抛出cancel的时候将拦截关闭, 以便下次重新决策
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        KbdLog.d("TouchHandler >>> handled:" + handled + " action:" + action);
                        return handled;
                }
                // Other actions, such as pointer down and pointer up, produce no script event and
                // are not consumed.
                return false;
            }
        };
        view.setOnTouchListener(listener);
        ViewTagUtils.storeOnTouchListener(view, listener);
        return true;
    }


    @Override
    public void reset(View view) {
        // Only the listener is removed; the move detector tag stays on the view and is reused if
        // the view is activated again.
        View.OnTouchListener listener = ViewTagUtils.restoreOnTouchListener(view);
        if (listener != null) {
            view.setOnTouchListener(null);
        }
    }

    /**
     * Exposes the detector's slop decision for the view; it is false before any touch has reached
     * the view.
     */
    public boolean isMoving(View v) {
        MoveDetector detector = getMoveDetector(v);
        if (null == detector) {
            return false;
        }
        return detector.moving;
    }

    /**
     * Input and text-area nodes are left alone, so both checkEvent and activate refuse them.
     */
    private boolean isEditableNode() {
        return (node instanceof DisplayInputNode) || node instanceof DisplayTextAreaNode;
    }

    /**
     * Fully handles only the down press. On down it feeds the detector so the anchor is set,
     * reattaches listeners removed by an earlier moved gesture, fires on-touch-start and stores
     * the result in interceptHandled. Every other action only feeds the detector and returns
     * false.
     */
    public boolean onInterceptTouchEvent(View v, MotionEvent event) {
        MoveDetector detector = getMoveDetector(v);
        if (null == detector) {
            detector = new MoveDetector(v);
            setMoveDetector(v, detector);
        }
        detector.onTouch(event);

        int action = event.getAction() & MotionEvent.ACTION_MASK;
        boolean intercept = !ViewTagUtils.restoreHasClickHandler(v);
        KbdLog.d("TouchHandler >>> Intercept:" + intercept + " action:" + action);
        //按下的时候可能是点击也可能是move,需要特殊处理一下
        if (action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        restoreClickListeners(v);
        boolean handled = onEvent(ON_TOUCH_START, buildTouchEvent("touchstart", event, 0.0f, 0.0f));
        //一次完整的触摸事件, 要求父控件完全不拦截
        if (handled) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        interceptHandled = handled;
        return handled;
    }

    private static void clearClickListeners(View v) {
        if (!ViewTagUtils.restoreHasClickHandler(v)) {
            return;
        }
        if (ViewTagUtils.restoreOnClickListener(v) != null) {
            v.setOnClickListener(null);
        }
        if (ViewTagUtils.restoreOnLongClickListener(v) != null) {
            v.setOnLongClickListener(null);
        }
    }

    private static void restoreClickListeners(View v) {
        if (!ViewTagUtils.restoreHasClickHandler(v)) {
            return;
        }
        View.OnClickListener clickListener = ViewTagUtils.restoreOnClickListener(v);
        if (clickListener != null) {
            v.setOnClickListener(clickListener);
        }
        View.OnLongClickListener longClickListener = ViewTagUtils.restoreOnLongClickListener(v);
        if (longClickListener != null) {
            v.setOnLongClickListener(longClickListener);
        }
    }

    private static void setMoveDetector(View v, MoveDetector detector) {
        //将detector存放在tag里
        v.setTag(R.id.view_move_detector, detector);
    }

    private static MoveDetector getMoveDetector(View v) {
        Object tag = v.getTag(R.id.view_move_detector);
        if (tag instanceof MoveDetector) {
            return (MoveDetector) tag;
        }
        return null;
    }

    // logging is disabled in this build
    private static void logDebugMessage(String tag, String message) {
    }

    private static void logInfoMessage(String tag, String message) {
    }

    private static void logErrorMessage(String tag, String message) {
    }


    private void logDebug(String message) {
        logDebugMessage(describeNode(node), message);
    }

    private void logInfo(String message) {
        logInfoMessage(describeNode(node), message);
    }

    private void logError(String message) {
        logErrorMessage(describeNode(node), message);
    }

    /**
     * Builds a label of the form <tag.id.key>-<path> from the delegate's fields for log messages.
     */
    private static String describeNode(DelegateNode node) {
        return "<" + node.getDelegateTag() + "." + node.getDelegateId()
                + "." + node.getDelegateKey() + ">-<" + node.getDelegatePath() + ">";
    }

    /**
     * Fills currentTouches from pooled Touch objects in pointer-index order, then derives
     * changedTouches by event type and copies current into previousTouches for the next move. Each
     * position is the pointer coordinate minus the offset, converted to dip; every caller here
     * passes zero offsets.
     */
    private JSONObject buildTouchEvent(String eventType, MotionEvent motionEvent,
                                       float offsetX, float offsetY) {
        currentTouches.clear();
        changedTouches.clear();
        int count = motionEvent.getPointerCount();
        for (int i = 0; i < count; i++) {
            motionEvent.getPointerProperties(i, pointerProperties);
            motionEvent.getPointerCoords(i, pointerCoords);
            // The pool grows by one entry per missing index, so touchPool.get(i) is valid on the
            // next line.
            if (touchPool.size() < i + 1) {
                touchPool.add(new Touch());
            }
            Touch touch = touchPool.get(i);
            touch.identifier = motionEvent.getPointerId(i);
            touch.setX(px2dip(node, diff(pointerCoords.x, offsetX)));
            touch.setY(px2dip(node, diff(pointerCoords.y, offsetY)));
            currentTouches.add(touch);
        }

        if (TextUtils.equals(eventType, "touchstart")) {
            // changedTouches 永远等于 touches
            copyTouches(changedTouches, currentTouches, changedTouchPool);
        } else if (TextUtils.equals(eventType, "touchcancel")) {
            // current 和 changed 都清空
            copyTouches(changedTouches, currentTouches, changedTouchPool);
            currentTouches.clear();
        } else if (TextUtils.equals(eventType, "touchend")) {
            // 5->4, changedTouches:第5号 current:已经被清空
            copyTouches(changedTouches, currentTouches, changedTouchPool);
            currentTouches.clear();
        } else if (TextUtils.equals(eventType, "touchmove")) {
            // changedTouches 比较 current 和 previous 不一样的, 给changed
            if (previousTouches != null && previousTouches.size() > 0) {
                // Each current pointer is matched to a previous one by identifier, and it counts
                // as unchanged only when both dip coordinates are equal, so movement that rounds
                // to the same whole dip is not reported. Example: previous id 0 at (10,20);
                // current id 0 at (10,21) and a new id 1 gives changedTouches [0, 1].
                for (int i = 0; i < currentTouches.size(); i++) {
                    Touch current = currentTouches.get(i);
                    // a pointer without a previous entry counts as changed
                    boolean touchChanged = true;
                    for (int j = 0; j < previousTouches.size(); j++) {
                        Touch previous = previousTouches.get(j);
                        if (current.identifier != previous.identifier) {
                            continue;
                        }
                        if (current.x == previous.x && current.y == previous.y) {
                            touchChanged = false;
                        }
                        // Pointer identifiers are unique within one event, so the first match
                        // decides.
                        break;
                    }
                    if (touchChanged) {
                        changedTouches.add(getPooledChangedTouch(current, changedTouches.size()));
                    }
                }
            } else {
                // 第一次move,自然生成changedTouches
                copyTouches(changedTouches, currentTouches, changedTouchPool);
            }
        }

        // After touchend and touchcancel current is empty here, so the next move finds no previous
        // touches and treats every pointer as changed.
        previousTouches.clear();
        copyTouches(previousTouches, currentTouches, previousTouchPool);

        return buildEventJson(eventType, currentTouches, changedTouches);
    }

    /**
     * Appends copies of src to dest, taking pool entries by index, so dest must already be cleared
     * and no two lists may share a pool, or entries would be overwritten under each other.
     */
    private void copyTouches(List<Touch> destTouches, List<Touch> srcTouches, List<Touch> pool) {
        for (int index = 0; index < srcTouches.size(); index++) {
            Touch src = srcTouches.get(index);
            if (pool.size() < index + 1) {
                pool.add(new Touch());
            }
            Touch dest = pool.get(index);
            dest.identifier = src.identifier;
            dest.copy(src);
            destTouches.add(dest);
        }
    }

    /**
     * Returns the changedTouchPool entry at index, creating it if needed, overwritten with src's
     * fields; callers pass the current size of changedTouches, so entries are used in order.
     */
    private Touch getPooledChangedTouch(Touch src, int index) {
        if (changedTouchPool.size() < index + 1) {
            changedTouchPool.add(new Touch());
        }
        Touch dest = changedTouchPool.get(index);
        dest.identifier = src.identifier;
        dest.copy(src);
        return dest;
    }

    /**
     * Overwrites the three keys of the shared eventJson; the lists are stored by reference, so
     * later events change what an earlier payload shows.
     */
    private JSONObject buildEventJson(String eventType, List<Touch> touches, List<Touch> changedTouches) {
        eventJson.put("type", eventType);
        eventJson.put("touches", touches);
        eventJson.put("changedTouches", changedTouches);

        return eventJson;
    }

    /**
     * Adds 0.5 before the int cast, which rounds positive values to the nearest dip: 301 px at
     * density 2.0 gives 150.5 + 0.5 = 151. Negative values are truncated toward zero instead, and
     * the node must be a DisplayNode or the cast throws.
     */
    public static int px2dip(TouchNode node, float pxValue) {
        float density = ((DisplayNode) node).density;
        return (int) (pxValue / density + 0.5f);
    }

    private float diff(float src, float dec) {
        return src - dec;
    }

    /**
     * Pointer snapshot serialized into the event JSON; setX and setY keep x, clientX and pageX
     * (and the y trio) equal, and copy leaves the identifier for the caller to set.
     */
    public static class Touch {
        public int identifier;
        public float x;
        public float y;
        public float clientX;
        public float clientY;
        public float pageX;
        public float pageY;

        public void setX(float x) {
            this.x = x;
            this.clientX = x;
            this.pageX = x;
        }

        public void setY(float y) {
            this.y = y;
            this.clientY = y;
            this.pageY = y;
        }

        public void copy(Touch src) {
            x = src.x;
            y = src.y;
            clientX = src.clientX;
            clientY = src.clientY;
            pageX = src.pageX;
            pageY = src.pageY;
        }
    }

    /**
     * Tracks the centroid of all active pointers against an anchor and decides whether the gesture
     * has moved beyond the platform touch slop.
     */
    private static final class MoveDetector {
        private final int touchSlopSquared;
        private boolean moving = false;
        private float anchorX, anchorY;

        private MoveDetector(View view) {
            final ViewConfiguration configuration = ViewConfiguration.get(view.getContext());
            int touchSlop = configuration.getScaledTouchSlop();
            // Squared once so onTouch can compare squared distances without a square root.
            this.touchSlopSquared = touchSlop * touchSlop;
        }

        void onTouch(MotionEvent event) {
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            // On pointer up the lifting pointer is still in the event, so it is left out of the
            // centroid and the divisor drops by one; pointer up always comes with at least two
            // pointers, so div stays positive.
            boolean skipIndex = MotionEvent.ACTION_POINTER_UP == action;
            int skipPointerIndex = skipIndex ? event.getActionIndex() : -1;
            float sumX = 0, sumY = 0;
            final int pointerCount = event.getPointerCount();
            for (int i = 0; i < pointerCount; i++) {
                if (skipPointerIndex == i) {
                    continue;
                }
                sumX += event.getX(i);
                sumY += event.getY(i);
            }
            int div = skipIndex ? pointerCount - 1 : pointerCount;
            float averageX = sumX / div;
            float averageY = sumY / div;
            // Down, pointer down and pointer up re-anchor at the new centroid and clear moving, so
            // adding or lifting a finger does not count as movement.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    moving = false;
                    anchorX = averageX;
                    anchorY = averageY;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    moving = false;
                    anchorX = averageX;
                    anchorY = averageY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Deltas are truncated to int before squaring. Example: a slop of 8 gives 64;
                    // a move of (6.9, 6.9) truncates to (6, 6), the distance is 72 > 64, so moving
                    // becomes true and stays true until an action that resets it.
                    int deltaX = (int) (averageX - anchorX);
                    int deltaY = (int) (averageY - anchorY);
                    int distance = deltaX * deltaX + deltaY * deltaY;
                    if (distance > touchSlopSquared) {
                        moving = true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    moving = false;
                    break;
                case MotionEvent.ACTION_UP:
                    moving = false;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    moving = false;
                    anchorX = averageX;
                    anchorY = averageY;
                    break;
            }
        }
    }
}
