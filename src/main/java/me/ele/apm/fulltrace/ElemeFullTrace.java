/*
 * Tracks one business span per whitelisted page instance, timing how long an activity or fragment
 * takes to become interactive. startBusinessSpan creates a span and stores it under the page's
 * instance id, viewRenderEnd marks render end on it, and stopBusinessSpan finishes and drops it.
 * Each of these posts its work to fullTraceHandler, so the steps run in the order they were
 * posted. Nothing happens until setEnable(true) has been called, fullTraceHandler is set and the
 * page's full class name has been added with addFullTracePage. getSpan lets other code find the
 * span for whatever is on screen, and it prefers a running launch span.
 */
package me.ele.apm.fulltrace;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import com.taobao.analysis.v3.FalcoBusinessSpan;
import com.taobao.analysis.v3.FalcoGlobalTracer;
import com.taobao.analysis.v3.FalcoTracer;
import com.taobao.opentracing.api.SpanContext;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import me.ele.apm.ApmDynamicLog;

public class ElemeFullTrace {

    private static final String DEFAULT_ACTIVITY_NAME = "undefined.activity";

    /**
     * The thread that span work is posted to; while it is null, the fragment, start, render-end
     * and stop methods return without doing anything.
     */
    public static Handler fullTraceHandler;

    /**
     * While this is true and launchSpan is set, getSpan returns launchSpan ahead of any page span.
     */
    private static final AtomicBoolean launchRunning = new AtomicBoolean(false);

    private static FalcoBusinessSpan launchSpan;

    private static final CopyOnWriteArraySet<String> fullTracePages = new CopyOnWriteArraySet<>();

    /**
     * Live page spans keyed by the id given to startBusinessSpan; viewRenderEnd and getSpan look
     * spans up by the page object's toString(), so callers must pass that same string as the id.
     */
    private static final ConcurrentHashMap<String, FalcoBusinessSpan> businessSpans = new ConcurrentHashMap<>();

    /**
     * Maps a page's simple class name to the display name used when naming its span.
     */
    private static final ConcurrentHashMap<String, String> sceneAliases = new ConcurrentHashMap<>();

    private static boolean enabled = false;

    /**
     * The most recent whitelisted fragment, held weakly so this class does not keep it in memory;
     * its timeout sets this to null after stopping its span, and getSpan checks for that.
     */
    private static WeakReference<Fragment> currentFragment = new WeakReference<Fragment>(null);

    /**
     * At most one fragment timeout is pending; a newer whitelisted fragment cancels the previous
     * one.
     */
    private static FragmentAttachedRunnable pendingFragmentRunnable;

    public static void setEnable(boolean enabled) {
        ElemeFullTrace.enabled = enabled;
    }

    public static void onFragmentCreated(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        if (!enabled) {
            return;
        }

        if (fullTraceHandler == null) {
            return;
        }

        if (!isWhitelist(fragment.getClass().getName())) {
            return;
        }

        // Replaces the tracked fragment with this one; clearing the old reference stops getSpan
        // from finding the earlier fragment's span.
        if (currentFragment != null) {
            currentFragment.clear();
        }
        currentFragment = null;
        currentFragment = new WeakReference<Fragment>(fragment);
        // Cancels the earlier fragment's 6 s timeout so that only the newest fragment has one
        // pending.
        if (pendingFragmentRunnable != null) {
            fullTraceHandler.removeCallbacks(pendingFragmentRunnable);
            pendingFragmentRunnable = null;
        }
        pendingFragmentRunnable = new FragmentAttachedRunnable(fragment.toString()) {
            @Override
            public void run() {
                final Fragment fragment = currentFragment.get();
                // Stops the span only if the same fragment instance is still current, compared by
                // toString(); if a newer fragment replaced it or it was collected, nothing
                // happens.
                if (fragment != null
                        && fragment.toString().equals(this.pageId)) {
                    currentFragment.clear();
                    currentFragment = null;
                    ElemeFullTrace.stopBusinessSpan(this.pageId, fragment.getClass().getName());
                }
            }
        };
        // 6000 ms after creation the fragment's span is finished, whether or not render end was
        // seen.
        fullTraceHandler.postDelayed(pendingFragmentRunnable, 6000);
    }

    /**
     * An empty scene name is ignored; an empty alias removes the mapping, so the span name falls
     * back to the simple class name.
     */
    public static void setSceneAlias(String sceneName, String alias) {
        if (TextUtils.isEmpty(sceneName)) {
            return;
        }

        if (TextUtils.isEmpty(alias)) {
            sceneAliases.remove(sceneName);
            return;
        }

        sceneAliases.put(sceneName, alias);
    }

    public static Class<?> getCurrentActiviyClass() {
        Activity activity = getCurrentActiviy();
        return activity != null ? activity.getClass() : null;
    }

    public static Activity getCurrentActiviy() {
        if (ElemeFullTrace.activityProvider != null) {
            return ElemeFullTrace.activityProvider.getCurrentActiviy();
        }
        return null;
    }

    /**
     * Falls back to DEFAULT_ACTIVITY_NAME when no provider is set or it returns an empty name, so
     * the result is never null or empty.
     */
    public static String getCurrentActiviyFullName() {
        if (ElemeFullTrace.activityProvider != null) {
            String activityName = ElemeFullTrace.activityProvider.getCurrentActiviyFullName();
            return !TextUtils.isEmpty(activityName) ? activityName : DEFAULT_ACTIVITY_NAME;
        }
        return DEFAULT_ACTIVITY_NAME;
    }

    public static String getCurrentActiviyName() {
        if (ElemeFullTrace.activityProvider != null) {
            String activityName = ElemeFullTrace.activityProvider.getCurrentActiviyName();
            return !TextUtils.isEmpty(activityName) ? activityName : DEFAULT_ACTIVITY_NAME;
        }
        return DEFAULT_ACTIVITY_NAME;
    }

    private static CurrentActivityClassProvider activityProvider;
    /**
     * Without a provider, getCurrentActiviy returns null and getSpan can only find launch or
     * fragment spans.
     */
    public static void setCurrentActivityClassProvider(CurrentActivityClassProvider currentActivityClassProvider) {
        ElemeFullTrace.activityProvider = currentActivityClassProvider;
    }

    public interface CurrentActivityClassProvider {

        Activity getCurrentActiviy();

        String getCurrentActiviyFullName();

        String getCurrentActiviyName();
    }

    /**
     * Whitelists a page by its full class name; spans are only created and found for whitelisted
     * pages.
     */
    public static void addFullTracePage(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        if (!fullTracePages.contains(pageName)) {
            fullTracePages.add(pageName);
        }
    }

    private static void putBusinessSpan(String pageName, FalcoBusinessSpan span) {
        if (TextUtils.isEmpty(pageName) || span == null) {
            return;
        }

        businessSpans.put(pageName, span);
    }

    private static void removeBusinessSpan(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        businessSpans.remove(pageName);
    }

    /**
     * Null or empty names are never whitelisted.
     */
    public static boolean isWhitelist(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return false;
        }

        return fullTracePages.contains(pageName);
    }

    public static void setLaunchSpan(FalcoBusinessSpan span) {
        launchSpan = span;
    }

    public static void setLaunchRunning(boolean running) {
        launchRunning.set(running);
    }

    /**
     * Resolves the span for the current screen in this order: the launch span while launch is
     * running, then the current activity's span, then the current fragment's span, otherwise null.
     * For example, while launchRunning is true and launchSpan is set, a whitelisted activity's
     * span is not returned until setLaunchRunning(false) is called.
     */
    public static FalcoBusinessSpan getSpan() {
        if (launchRunning.get() && launchSpan != null) {
            return launchSpan;
        }

        Activity activity = getCurrentActiviy();
        if (activity != null) {
            FalcoBusinessSpan activitySpan = findBusinessSpan(
                    getCurrentActiviyFullName(), activity.toString());

            if (activitySpan != null) {
                return activitySpan;
            }
        }

        if (currentFragment != null) {
            Fragment fragment = currentFragment.get();
            if (fragment != null) {
                FalcoBusinessSpan fragmentSpan = findBusinessSpan(
                        fragment.getClass().getName(), fragment.toString());

                if (fragmentSpan != null) {
                    return fragmentSpan;
                }
            }
        }

        return null;
    }

    /**
     * Returns null unless both strings are non-empty and pageName is whitelisted; the map lookup
     * itself uses pageUniqueId.
     */
    private static FalcoBusinessSpan findBusinessSpan(String pageName, String pageUniqueId) {
        if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(pageUniqueId)) {
            return null;
        }

        if (!isWhitelist(pageName)) {
            return null;
        }

        FalcoBusinessSpan span = businessSpans.get(pageUniqueId);

        return span;
    }

    /**
     * id must be the page object's toString() for viewRenderEnd and getSpan to find the span
     * later; pageSimpleName picks the alias and the operation name, and pageFullName is checked
     * against the whitelist.
     */
    public static void startBusinessSpan(final String id, final String pageSimpleName, final String pageFullName) {
        if (!enabled) {
            return;
        }

        if (fullTraceHandler == null) {
            return;
        }
        fullTraceHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(pageFullName)) {
                    return;
                }

                if (!isWhitelist(pageFullName)) {
                    return;
                }

                // With no global tracer no span is stored, so later render-end and stop calls for
                // this id find nothing.
                FalcoTracer tracer = FalcoGlobalTracer.get();
                if (tracer == null) {
                    return;
                }

                // The name is the alias if one is set for the simple name, otherwise the simple
                // name, followed by a fixed suffix; for example, simple name HomeActivity with
                // alias Home gives Home plus the suffix.
                String sceneAlias = sceneAliases.get(pageSimpleName);

                String name;
                if (TextUtils.isEmpty(sceneAlias)) {
                    name = pageSimpleName;
                } else {
                    name = sceneAlias;
                }
                name = name + " - APM 可交互";
                // A null context makes this a root span, with the simple name as operation name
                // and the built name as business id; if building fails, the start, tag and put
                // calls all ignore the null span.
                FalcoBusinessSpan newSpan = FullTraceX.buildBusinessFullTraceSpan((SpanContext) null, pageSimpleName, name);
                FullTraceX.fullTraceStart(newSpan);
                FullTraceX.setFullTraceTag(newSpan, "pageId", id);

                // Storing under id replaces any span already kept for that id.
                putBusinessSpan(id, newSpan);

                ApmDynamicLog.getInstance().v("ElemeFullTrace#startBusinessSpan",
                        Pair.create("startBusinessSpan", String.valueOf(id)));
                // 10000 ms later the span is stopped as a fallback; if it was already stopped, the
                // lookup gives null and fullTraceFinish ignores it.
                fullTraceHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ApmDynamicLog.getInstance().v("ElemeFullTrace#stopBusinessSpan",
                                Pair.create("timeout stopBusinessSpan", String.valueOf(id)));
                        stopBusinessSpan(id, pageFullName);
                    }
                }, 10000L);
            }
        });
    }

    /**
     * Marks render end on the activity's live span, found by the activity's toString(); nothing
     * happens if no span is stored under that id.
     */
    public static void viewRenderEnd(final Activity activity) {
        if (!enabled) {
            return;
        }

        if (fullTraceHandler == null) {
            return;
        }

        fullTraceHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }
                String pageIdentify = activity.toString();
                String pageFullName = activity.getClass().getName();
                if (TextUtils.isEmpty(pageIdentify)) {
                    return;
                }

                if (!isWhitelist(pageFullName)) {
                    return;
                }
                FalcoBusinessSpan span = businessSpans.get(pageIdentify);

                if (span != null) {
                    span.viewRenderEnd(null);
                }
            }
        });
    }

    /**
     * Same as the activity version: the span is found by the fragment's toString(), and the
     * fragment's class name is checked against the whitelist.
     */
    public static void viewRenderEnd(final Fragment fragment) {
        if (!enabled) {
            return;
        }

        if (fullTraceHandler == null) {
            return;
        }

        fullTraceHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment == null) {
                    return;
                }
                String pageIdentify = fragment.toString();
                String pageFullName = fragment.getClass().getName();
                if (TextUtils.isEmpty(pageIdentify)) {
                    return;
                }

                if (!isWhitelist(pageFullName)) {
                    return;
                }

                FalcoBusinessSpan span = businessSpans.get(pageIdentify);

                if (span != null) {
                    span.viewRenderEnd(null);
                }
            }
        });
    }

    /**
     * The arguments are checked before posting; the whitelist check and the finish run on the
     * handler, after any start for the same id that was posted earlier.
     */
    public static void stopBusinessSpan(final String id, final String pageFullName) {
        if (!enabled) {
            return;
        }

        if (fullTraceHandler == null) {
            return;
        }

        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(pageFullName)) {
            return;
        }

        fullTraceHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isWhitelist(pageFullName)) {
                    return;
                }

                // A missing span gives null, which fullTraceFinish ignores; once removed, getSpan
                // and viewRenderEnd no longer find this span.
                FalcoBusinessSpan businessSpan = businessSpans.get(id);
                FullTraceX.fullTraceFinish(businessSpan);
                removeBusinessSpan(id);
            }
        });
    }
}
