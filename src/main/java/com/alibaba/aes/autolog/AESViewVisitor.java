/*
 * Walks a view tree depth-first and hands each reached view to a subclass's accumulate hook. The
 * bundled subclass wraps each view's accessibility delegate in a tracking delegate, so a click
 * accessibility event also reports the view through AESAutoLogHelper.trackViewOnClick. Traversal
 * skips any child whose local visible rect is empty and records each child's visibility in
 * ViewCache. Wrappers form a chain in which each keeps the delegate it replaced, and cleanup
 * unwinds the wrappers this visitor added and then forgets them, so visit must run before cleanup
 * has anything to undo.
 */
package com.alibaba.aes.autolog;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.alibaba.aes.autolog.cache.ViewCache;
import com.alibaba.aes.log.AESLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;

import p.r.o.x.y.PrivacyApi;

public abstract class AESViewVisitor {
    private static final String TAG = "AESViewVisitor";

    /**
     * The root is always accumulated whatever its visibility; only its descendants are filtered by
     * visible rect.
     */
    public void visit(View rootView) {
        visitChildren(rootView);
    }

    private void visitChildren(View view) {
        if (view != null) {
            accumulate(view);
            if (view instanceof ViewGroup) {
                final ViewGroup group = (ViewGroup) view;
                final int childCount = group.getChildCount();

                // Recursion depth equals the depth of the view tree, and a parent is accumulated
                // before any of its children.
                for (int i = 0; i < childCount; i++) {
                    final View child = group.getChildAt(i);
                    // getLocalVisibleRect returns false when no part of the child shows within its
                    // parents; the new Rect is only a scratch output.
                    boolean isVisibleRect = child.getLocalVisibleRect(new Rect());
                    // 缓存View对应的visibleRect信息
                    ViewCache.getInstance().setLocalVisibleRect(child, isVisibleRect);
                    if (isVisibleRect) {
                        // 不可见的view以及它的子view忽略
                        visitChildren(child);
                    }
                }
            }
        }
    }

    protected AESViewVisitor() {
    }

    protected abstract void accumulate(View aView);

    public abstract void cleanup();

    protected abstract String name();

    /**
     * Applies click tracking by replacing delegates, remembering each replacement so cleanup can
     * restore the view.
     */
    public static class AddAccessibilityEventVisitor extends EventTriggeringVisitor {
        /**
         * Weak keys let views that are garbage collected drop out of the map without needing
         * cleanup.
         */
        private final WeakHashMap<View, TrackingAccessibilityDelegate> trackedDelegates = new WeakHashMap<>();

        @Override
        public void cleanup() {
            for (final Map.Entry<View, TrackingAccessibilityDelegate> e : trackedDelegates.entrySet()) {
                final View view = e.getKey();
                final TrackingAccessibilityDelegate trackingDelegate = e.getValue();

                // If this visitor's wrapper is still the outermost delegate, the view gets back
                // what it wrapped; if another wrapper was added on top later, this one is spliced
                // out of the chain instead, so the later wrapper stays in place.
                final View.AccessibilityDelegate currentDelegate = getAccessibilityDelegate(view);
                if (currentDelegate == trackingDelegate) {
                    view.setAccessibilityDelegate(trackingDelegate.getRealDelegate());
                } else if (currentDelegate instanceof TrackingAccessibilityDelegate) {
                    ((TrackingAccessibilityDelegate) currentDelegate).removeFromDelegateChain(trackingDelegate);
                }
            }
            trackedDelegates.clear();
        }

        /**
         * A view whose chain already holds a tracking delegate for this event is left alone, so
         * repeated visits don't stack wrappers; otherwise the current delegate, null included,
         * becomes the wrapped one.
         */
        @Override
        public void accumulate(View view) {
            // 查找当前视图的现有辅助功能委托
            final View.AccessibilityDelegate currentDelegate = getAccessibilityDelegate(view);

            //若不存在 TrackingAccessibilityDelegate 说明从未发送
            if (currentDelegate instanceof TrackingAccessibilityDelegate) {
                //判断是否为要触发的事件
                if (((TrackingAccessibilityDelegate) currentDelegate).willFireEvent(getEventName())) {
                    return; // 如果为 TrackingAccessibilityDelegate 并且已经触发事件则跳过
                }
            }
            //否则过程中, 先初始化一个 TrackingAccessibilityDelegate
            final TrackingAccessibilityDelegate newDelegate = new TrackingAccessibilityDelegate(currentDelegate);
            //保存为View的代理属性
            view.setAccessibilityDelegate(newDelegate);
            //在需要时进行清理
            trackedDelegates.put(view, newDelegate);
        }

        @Override
        protected String name() {
            return getEventName() + " event when (1)";
        }

        /**
         * Looks up the public getAccessibilityDelegate by reflection and casts what
         * PrivacyApi.invoke returns for it and the view; each of the three reflection failures
         * yields null, and only a failure inside the call is logged.
         */
        private View.AccessibilityDelegate getAccessibilityDelegate(final View view) {
            View.AccessibilityDelegate delegate;
            try {
                final Method m = view.getClass().getMethod("getAccessibilityDelegate");
                delegate = (View.AccessibilityDelegate) PrivacyApi.invoke(m, view);
            } catch (final NoSuchMethodException e) {
                delegate = null; // 方法不存在
            } catch (final IllegalAccessException e) {
                delegate = null; // 无权限
            } catch (final InvocationTargetException e) {
                delegate = null; // 方法执行本身抛出异常
                AESLog.i(TAG, "getAccessibilityDelegate threw an exception when called.", e);
            }
            return delegate;
        }

        /**
         * Inner, not static, so it reads the owning visitor's event name and fireEvent.
         */
        private class TrackingAccessibilityDelegate extends View.AccessibilityDelegate {
            private View.AccessibilityDelegate wrappedDelegate;

            public TrackingAccessibilityDelegate(View.AccessibilityDelegate realDelegate) {
                this.wrappedDelegate = realDelegate;
            }

            public View.AccessibilityDelegate getRealDelegate() {
                return wrappedDelegate;
            }

            /**
             * Checks this wrapper, then recurses inward through nested tracking wrappers; the
             * first non-tracking delegate ends the search with false.
             */
            public boolean willFireEvent(String eventName) {
                if (AddAccessibilityEventVisitor.this.getEventName().equals(eventName)) { //如点击事件
                    return true;
                }
                if (wrappedDelegate instanceof TrackingAccessibilityDelegate) {
                    return ((TrackingAccessibilityDelegate) wrappedDelegate).willFireEvent(eventName);
                }
                return false;
            }

            /**
             * Finds the given wrapper further down the chain and links its predecessor to the
             * wrapper's inner delegate; if the wrapper is absent, nothing changes.
             */
            public void removeFromDelegateChain(TrackingAccessibilityDelegate trackingDelegate) {
                if (wrappedDelegate == trackingDelegate) {
                    wrappedDelegate = trackingDelegate.getRealDelegate();
                } else if (wrappedDelegate instanceof TrackingAccessibilityDelegate) {
                    ((TrackingAccessibilityDelegate) wrappedDelegate).removeFromDelegateChain(trackingDelegate);
                }
            }

            @Override
            public void sendAccessibilityEvent(final View host, final int event) {
                if (AccessibilityEvent.TYPE_VIEW_CLICKED == event) { //如点击事件
                    fireEvent(host);
                }
                if (null != wrappedDelegate) {
                    wrappedDelegate.sendAccessibilityEvent(host, event);
                }
            }
        }
    }

    /**
     * Fixes the event name to "Click" and routes fired views to the click tracker.
     */
    private abstract static class EventTriggeringVisitor extends AESViewVisitor {
        public EventTriggeringVisitor() {
        }

        protected void fireEvent(View v) {
            AESAutoLogHelper.trackViewOnClick(v);
        }

        protected String getEventName() {
            return "Click";
        }
    }
}
