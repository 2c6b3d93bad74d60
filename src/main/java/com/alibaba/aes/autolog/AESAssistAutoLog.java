/*
 * Keeps an accessibility-event visitor attached to the root view of each tracked activity, dialog
 * and popup window, re-running it on each layout of that tree. A window is bound only while auto
 * logging is on and its class, plus the owning activity's class for dialogs and popups, passes
 * AESAutoLog.isAutoLog. Each bound window gets one EditBinding in a per-kind map, and dialogs and
 * popups are also grouped under their activity so removeActivity can kill them together. kill
 * posts a binding to a main-looper handler, where it detaches and cleans up its visitor.
 */
package com.alibaba.aes.autolog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.alibaba.aes.AES;
import com.alibaba.aes.autolog.util.AESUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Keeps view visitors bound to the view trees of activities, dialogs and popup windows.
 */
public class AESAssistAutoLog extends AbstractAutoLogAPI {
    /**
     * Shared by every EditBinding; kill posts the binding here, so listener removal and visitor
     * cleanup run on the main thread even when kill is called elsewhere.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each map is guarded by synchronizing on the map object itself; bindActivity checks
     * membership first, so adding the same activity twice keeps its first binding.
     */
    private final Map<Activity, EditBinding> activityBindings = new HashMap<>();

    /**
     * Groups each activity's bound dialogs so removeActivity can kill them together; the set is
     * removed when the activity is destroyed.
     */
    private final Map<Activity, Set<Dialog>> activityDialogs = new HashMap<>();
    /**
     * One binding per dialog; a dialog shown again while still present here keeps its existing
     * listener instead of gaining a second one.
     */
    private final Map<Dialog, EditBinding> dialogBindings = new HashMap<>();

    /**
     * Same grouping as activityDialogs, for popups; entries are added by bindPopupWindow and the
     * activity's set is dropped in destroy.
     */
    private final Map<Activity, Set<PopupWindow>> activityPopups = new HashMap<>();
    private final Map<PopupWindow, EditBinding> popupBindings = new HashMap<>();


    public static AESAssistAutoLog instance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Kills every activity, dialog and popup binding and empties all five maps.
     */
    public void clearAutoLog() {
        clearActivityBindings();
        clearDialogBindings();
        clearPopupBindings();
    }

    public void add(Object o) {
        if (o instanceof Activity) {
            addActivity((Activity) o);
        } else if (o instanceof Dialog) {
            addDialog((Dialog) o);
        } else if (o instanceof PopupWindow) {
            addPopupWindow((PopupWindow) o);
        }
    }

    public void remove(Object o) {
        if (o instanceof Activity) {
            removeActivity((Activity) o);
        } else if (o instanceof Dialog) {
            removeDialog((Dialog) o);
        } else if (o instanceof PopupWindow) {
            removePopupWindow((PopupWindow) o);
        }
    }

    public void addActivity(Activity activity) {
        // The global switch is checked before the class filter, so nothing is bound while auto
        // logging is off.
        if (!AES.isAutoLog()) {
            return;
        }

        if (!AESAutoLog.instance().isAutoLog(activity.getClass())) {
            return;
        }

        bindActivity(activity);

    }

    public void addDialog(Dialog dialog) {
        bindDialog(dialog);
    }

    public void addPopupWindow(PopupWindow pop) {
        bindPopupWindow(pop);
    }


    public void removeActivity(Activity activity) {
        // The activity's own binding is killed first, then the bindings of every dialog and popup
        // grouped under it; the grouping sets themselves stay until destroy removes them.
        unbindActivity(activity);
        unbindDialogsOf(activity);
        unbindPopupsOf(activity);
    }

    public void removeDialog(Dialog dialog) {
        unbindDialog(dialog);
    }

    public void removePopupWindow(PopupWindow pop) {
        unbindPopupWindow(pop);
    }


    /**
     * Unbinds the activity with its dialogs and popups and drops its cached binding.
     *
     * @param activity the activity being destroyed
     */
    public void destroy(Activity activity) {
        removeActivity(activity);
        // After removeActivity has killed everything, the grouping entries are dropped so the maps
        // no longer hold the activity as a key.
        activityBindings.remove(activity);
        synchronized (activityDialogs) {
            activityDialogs.remove(activity);
        }
        synchronized (activityPopups) {
            activityPopups.remove(activity);
        }
    }


    private void bindActivity(Activity activity) {
        synchronized (activityBindings) {
            if (!activityBindings.containsKey(activity)) {
                // Binds to the window's decor root, so the visitor covers the whole view hierarchy
                // of the activity window, not only the content layout.
                final View root = activity.getWindow().getDecorView().getRootView();
                AESViewVisitor.AddAccessibilityEventVisitor visitor = new AESViewVisitor.AddAccessibilityEventVisitor();
                // Constructing the binding registers it as a layout listener and runs the visitor
                // once immediately.
                EditBinding binding = new EditBinding(root, visitor, handler);
                activityBindings.put(activity, binding);
            }
        }
    }


    private void bindDialog(Dialog dialog) {
        if (!AES.isAutoLog()) {
            return;
        }
        if (dialog == null) {
            return;
        }
        // Dialogs are tracked per owning activity; one whose context does not resolve to an
        // activity is not bound at all.
        Activity activity = AESUtil.getActivityFromContext(dialog.getContext(), null);
        if (activity == null) {
            return;
        }

        if (!AESAutoLog.instance().isAutoLog(activity.getClass())) {
            return;
        }


        // Both the activity class and the dialog class must pass the filter, so annotating or
        // excluding either one leaves the dialog unbound.
        if (!AESAutoLog.instance().isAutoLog(dialog.getClass())) {
            return;
        }


        synchronized (activityDialogs) {
            // The set is created on the first dialog of an activity; being a set, re-adding the
            // same dialog leaves one entry.
            if (!activityDialogs.containsKey(activity)) {
                activityDialogs.put(activity, new HashSet<Dialog>());
            }
            activityDialogs.get(activity).add(dialog);
        }

        synchronized (dialogBindings) {
            if (!dialogBindings.containsKey(dialog)) {
                // A dialog has its own window, so it is bound separately from the activity's decor
                // view.
                final View root = dialog.getWindow().getDecorView().getRootView();
                AESViewVisitor.AddAccessibilityEventVisitor visitor = new AESViewVisitor.AddAccessibilityEventVisitor();
                EditBinding binding = new EditBinding(root, visitor, handler);
                dialogBindings.put(dialog, binding);
            }
        }
    }


    private void bindPopupWindow(PopupWindow pop) {
        if (!AES.isAutoLog()) {
            return;
        }
        if (pop == null) {
            return;
        }
        // The content view must already be set, since both the owning activity and the bound root
        // are read from it.
        Activity activity = AESUtil.getActivityFromContext(pop.getContentView().getContext(), null);
        if (activity == null) {
            return;
        }

        if (!AESAutoLog.instance().isAutoLog(activity.getClass())) {
            return;
        }

        if (!AESAutoLog.instance().isAutoLog(pop.getClass())) {
            return;
        }

        synchronized (activityPopups) {
            if (!activityPopups.containsKey(activity)) {
                activityPopups.put(activity, new HashSet<PopupWindow>());
            }
            activityPopups.get(activity).add(pop);
        }

        synchronized (popupBindings) {
            if (!popupBindings.containsKey(pop)) {
                // A PopupWindow is reached through its content view's root rather than an activity
                // window.
                final View root = pop.getContentView().getRootView();
                AESViewVisitor.AddAccessibilityEventVisitor visitor = new AESViewVisitor.AddAccessibilityEventVisitor();
                EditBinding binding = new EditBinding(root, visitor, handler);
                popupBindings.put(pop, binding);
            }
        }

    }

    private void unbindActivity(Activity activity) {
        synchronized (activityBindings) {
            EditBinding oldBinding = activityBindings.get(activity);
            if (oldBinding == null) {
                return;
            }

            // kill only flags the binding and posts it; the entry is removed at once so a later
            // bindActivity creates a fresh binding.
            oldBinding.kill();
            activityBindings.remove(activity);
        }
    }

    private void unbindDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }

        Activity activity = AESUtil.getActivityFromContext(dialog.getContext(), null);
        if (activity == null) {
            return;
        }

        synchronized (activityDialogs) {
            // Keys are compared by reference to find the dialog's owning activity, and the dialog
            // is taken out of that activity's set before its binding is killed.
            for (Activity a : activityDialogs.keySet()) {
                if (a == activity) {
                    Set<Dialog> al = activityDialogs.get(activity);
                    if (al == null) {
                        return;
                    }
                    al.remove(dialog);
                }
            }
        }

        synchronized (dialogBindings) {
            EditBinding oldBinding = dialogBindings.get(dialog);
            if (oldBinding == null) {
                return;
            }

            oldBinding.kill();
            dialogBindings.remove(dialog);
        }
    }

    private void unbindPopupWindow(PopupWindow pop) {
        if (pop == null) {
            return;
        }
        Activity activity = AESUtil.getActivityFromContext(pop.getContentView().getContext(), null);
        if (activity == null) {
            return;
        }

        synchronized (activityPopups) {
            for (Activity a : activityPopups.keySet()) {
                if (a == activity) {
                    Set<PopupWindow> pl = activityPopups.get(activity);
                    if (pl == null) {
                        return;
                    }
                    pl.remove(pop);
                }
            }
        }

        synchronized (popupBindings) {
            EditBinding oldBinding = popupBindings.get(pop);
            if (oldBinding == null) {
                return;
            }
            oldBinding.kill();
            popupBindings.remove(pop);
        }
    }

    private void clearActivityBindings() {
        synchronized (activityBindings) {
            // Each binding is killed before the map is cleared, so each one still detaches after
            // the map has forgotten it.
            for (Map.Entry<Activity, EditBinding> entry : activityBindings.entrySet()) {
                EditBinding binding = entry.getValue();
                binding.kill();
            }
            activityBindings.clear();
        }
    }

    private void clearDialogBindings() {
        activityDialogs.clear();
        synchronized (dialogBindings) {
            for (Map.Entry<Dialog, EditBinding> entry : dialogBindings.entrySet()) {
                EditBinding binding = entry.getValue();
                binding.kill();

            }
            dialogBindings.clear();
        }
    }

    private void clearPopupBindings() {
        activityPopups.clear();
        synchronized (popupBindings) {
            for (Map.Entry<PopupWindow, EditBinding> entry : popupBindings.entrySet()) {
                EditBinding binding = entry.getValue();
                binding.kill();

            }
            popupBindings.clear();
        }
    }

    private void unbindDialogsOf(Activity activity) {
        synchronized (activityDialogs) {
            // Matches the activity by reference, then for each of its dialogs walks dialogBindings
            // with an explicit iterator so matching entries can be dropped mid-loop without a
            // ConcurrentModificationException.
            for (Activity a : activityDialogs.keySet()) {
                if (a == activity) {
                    Set<Dialog> al = activityDialogs.get(activity);
                    if (al == null) {
                        break;
                    }

                    // The dialog stays in the activity's set; only its binding is killed and
                    // removed here.
                    for (Dialog ii : al) {
                        Iterator<Map.Entry<Dialog, EditBinding>> iterator = dialogBindings.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<Dialog, EditBinding> entry = iterator.next();
                            Dialog p = entry.getKey();
                            if (p == ii) {
                                entry.getValue().kill();
                                iterator.remove();
                            }
                        }
                    }

                }
            }
        }
    }

    private void unbindPopupsOf(Activity activity) {
        synchronized (activityPopups) {
            for (Activity a : activityPopups.keySet()) {
                if (a == activity) {
                    Set<PopupWindow> pl = activityPopups.get(activity);
                    if (pl == null) {
                        break;
                    }

                    // Same walk as unbindDialogsOf: each grouped popup's binding is killed and
                    // removed, while the set itself is left for destroy.
                    for (PopupWindow ii : pl) {
                        Iterator<Map.Entry<PopupWindow, EditBinding>> iterator = popupBindings.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<PopupWindow, EditBinding> entry = iterator.next();
                            PopupWindow p = entry.getKey();
                            if (p == ii) {
                                entry.getValue().kill();
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Ties one visitor to one root view: as a global-layout listener it re-runs the visitor on
     * each layout pass, and as a Runnable it lets kill schedule teardown. The root is held weakly,
     * so a collected root makes the next run detach.
     */
    private static class EditBinding implements ViewTreeObserver.OnGlobalLayoutListener, Runnable {
        private final WeakReference<View> viewRef;
        private final AESViewVisitor visitor;
        private final Handler handler;

        /**
         * active goes false once detached so later runs and detach calls do nothing; killed is
         * volatile because kill may be called from another thread than the one running run.
         */
        private boolean active;
        private volatile boolean killed;

        public EditBinding(View rootView, AESViewVisitor viewVisitor, Handler handler) {
            visitor = viewVisitor;
            viewRef = new WeakReference<>(rootView);
            this.handler = handler;
            active = true;
            killed = false;

            final ViewTreeObserver observer = rootView.getViewTreeObserver();
            // A dead observer gets no listener, so the visitor then runs only once, from the
            // constructor call below.
            if (observer.isAlive()) {
                observer.addOnGlobalLayoutListener(this);
            }

            // Trigger an initial event.
            run();
        }

        @Override
        public void onGlobalLayout() {
            run();
        }

        @Override
        public void run() {
            if (!active) {
                return;
            }

            final View rootView = viewRef.get();
            // A killed binding or a garbage-collected root is detached instead of visited.
            if ((null == rootView) || killed) {
                detach();
            } else {
                visitor.visit(rootView);
            }
        }

        public void kill() {
            // The flag is set before posting, so when the handler runs this binding it takes the
            // detach path.
            killed = true;
            handler.post(this);
        }

        private void detach() {
            if (active) {
                final View rootView = viewRef.get();
                if (rootView != null) {
                    final ViewTreeObserver observer = rootView.getViewTreeObserver();

                    if (observer.isAlive()) {
                        // removeOnGlobalLayoutListener exists only from API 16 (JELLY_BEAN); older
                        // releases use the deprecated removeGlobalOnLayoutListener name.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            observer.removeGlobalOnLayoutListener(this);
                        } else {
                            observer.removeOnGlobalLayoutListener(this);
                        }
                    }
                }

                // Visitor cleanup runs even when the root was collected, but only on the first
                // detach.
                visitor.cleanup();
            }
            active = false;
        }
    }


    private static class SingletonHolder {
        private static final AESAssistAutoLog INSTANCE = new AESAssistAutoLog();
    }
}
