/*
 * Decides when an appearance node's view becomes more than half visible or stops being so, and
 * fires onFirstAppear, onAppear and onDisappear through the event delegate. activate picks one of
 * two triggers: a listener on the nearest appearance sources around the node, or global layout and
 * scroll listeners on the view's ViewTreeObserver. Each trigger leads to scheduleCheck, which
 * either checks at once or spaces checks CHECK_DELAY_MS apart. checkAppearance then measures the
 * view and updates the AppearanceState shared through the node's AppearanceRecord. Delayed checks
 * and deactivation cleanup are posted to the main handler.
 */
package com.lorrezo.android.mist.flex.node.appearance;

import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.lorrezo.android.mist.flex.node.DelegateNode;
import com.lorrezo.android.mist.flex.node.EventDelegate;
import com.lorrezo.android.mist.util.RectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler for appearance event.
 *
 */
public final class AppearanceHandler extends EventDelegate<AppearanceNode> {

  /**
   * The event name of onAppear event.
   */
  public static final String ON_APPEAR = "onAppear";

  /**
   * The event name of onDisappear event.
   */
  public static final String ON_DISAPPEAR = "onDisappear";

  /**
   * The event name of onFirstAppear event.
   */
  public static final String ON_FIRST_APPEAR = "onFirstAppear";

  private static final boolean LOG_CHECK = false;
  private static final boolean LOG_TRACE = false;
  private static final boolean LOG_DETAIL = false;

  private static final boolean ENABLED = true;
  /**
   * Minimum spacing between throttled checks, measured against the state's timestamp of the last
   * check.
   */
  private static final long CHECK_DELAY_MS = 300;
  private static final String TAG = AppearanceHandler.class.getSimpleName();
  /**
   * Source types searched among the delegate ancestors, where the nearest enabled source of each
   * type is used; the root source is found separately through the view hierarchy.
   */
  private static final int[] SOURCE_TYPES = new int[]{
      AppearanceSource.TYPE_SCROLLABLE,
      AppearanceSource.TYPE_SWITCHABLE,
  };
  /**
   * activate and deactivate return early unless hasEvents accepts these names.
   */
  private static final String[] EVENT_NAMES = new String[]{
      ON_APPEAR,
      ON_DISAPPEAR,
      ON_FIRST_APPEAR,
  };

  private AppearanceListener appearanceListener;
  private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
  private ViewTreeObserver.OnScrollChangedListener scrollListener;
  /**
   * The observer the listeners were added to, kept because the view's current observer may differ
   * by the time deactivation runs.
   */
  private ViewTreeObserver registeredObserver;

  /**
   * Sources the shared listener is attached to; null when none were found.
   */
  private List<AppearanceSource> sources;
  /**
   * Fixed at each activation from the node config, so the later deactivation undoes the same kind
   * of registration.
   */
  private boolean solutionUsingSource = false;
  private boolean active = false;
  /**
   * Shared with AppearanceRecord under the node's path, so the appearance and first-appearance
   * flags carry across renders.
   */
  private AppearanceState state;
  /**
   * Each of these flags is cleared on its trigger's first callback and never set again, so only
   * that callback checks at once and later ones are throttled.
   */
  private boolean globalLayoutFirst = true;
  private boolean scrollFirst = true;
  private boolean noisyFirst = true;
  /**
   * Posted for the first check after activation and for throttled checks, and removed on
   * deactivation.
   */
  private Runnable checkRunnable = new Runnable() {
    @Override
    public void run() {
      checkAppearance();
    }
  };

  /**
   * Creates an appearance handler with appearance node.
   *
   * @param node the appearance node
   */
  public AppearanceHandler(AppearanceNode node) {
    super(node);
  }

  /**
   * Activates handler logic.
   */
  public void activate() {
    logInfo("---activate--------------------------------------------------------------------");
    ensureInit();

    if (!ENABLED) {
      return;
    }

    if (!this.hasEvents(EVENT_NAMES)) {
      return;
    }
    if (this.active) {
      return;
    }
    // Set before registering listeners, so a cleanup posted by an earlier deactivate sees it and
    // leaves the new registration alone.
    this.active = true;
    this.solutionUsingSource = this.isSolutionUsingSource();
    // Reuses the state recorded for this path in the previous render, or a new one, and marks it
    // to be kept for the next render.
    this.state = this.node.getAppearanceRecord().activate(this.node.getDelegatePath());

    if (this.solutionUsingSource) {
      this.activateSources();
    } else {
      this.activateObserver();
    }
    // A first check runs shortly after activation, so a view already on screen fires its events
    // without waiting for scroll or layout.
    this.getMainHandler().postDelayed(this.checkRunnable, 233);
  }

  /**
   * Deactivates handler logic.
   */
  public void deactivate() {
    logInfo("---deactivate----------------------------------------------------------------------");

    if (!ENABLED) {
      return;
    }

    if (!this.hasEvents(EVENT_NAMES)) {
      return;
    }
    if (!this.active) {
      return;
    }
    // Cleared at once so checks stop right away; listener removal waits for the posted runnable.
    this.active = false;
    final Handler handler = this.getMainHandler();
    handler.post(new Runnable() {
      @Override
      public void run() {
        // A later activate keeps its listeners and pending check.
        if (AppearanceHandler.this.active) {
          return;
        }
        if (AppearanceHandler.this.solutionUsingSource) {
          AppearanceHandler.this.deactivateSources();
        } else {
          AppearanceHandler.this.deactivateObserver();
        }
        // Drops any check still queued, including the first one posted by activate.
        handler.removeCallbacks(AppearanceHandler.this.checkRunnable);
      }
    });
  }

  @Override
  protected boolean available() {
    return this.active;
  }

  private void activateSources() {
    // Removes the shared listener from the previous sources before the list is replaced.
    this.deactivateSources();
    AppearanceSource rootSource = findRootSource(this.node);
    List<AppearanceSource> tempSources;
    if (rootSource == null) {
      logWarn("---activateAppearanceSource---root-is-null---");
      tempSources = null;
    } else {
      logWarn("---activateAppearanceSource---root---" + rootSource);
      tempSources = new ArrayList<>();
      tempSources.add(rootSource);
    }
    // Example: with a root source R in the view chain, and a scrollable list and two nested
    // switchable pagers among the delegate ancestors, the sources become R, the list and the
    // nearer pager.
    this.sources = collectSources(this.node, tempSources);
    if (this.sources == null) {
      logWarn("---activateAppearanceSource---sources-is-null---");
      return;
    }
    // One listener instance is created lazily and shared by all sources, so the same object can
    // later be removed from each of them.
    if (this.appearanceListener == null) {
      this.appearanceListener = new AppearanceListener() {
        @Override
        public void onAppearance(boolean appearance) {
          logWarn("---AppearanceListener---onAppearance---noisy---" + appearance);
          if (AppearanceHandler.this.noisyFirst) {
            AppearanceHandler.this.noisyFirst = false;
            AppearanceHandler.this.scheduleCheck(false);
          } else {
            AppearanceHandler.this.scheduleCheck(true);
          }
        }
      };
    }
    for (AppearanceSource source : this.sources) {
      source.addAppearanceListener(this.appearanceListener);
    }
  }

  private void activateObserver() {
    // Removes earlier registrations, so a repeated activation does not add the listeners to the
    // same observer twice.
    this.deactivateObserver();
    View view = this.node.getDelegateView();
    if (view == null) {
      logWarn("---activateViewTreeObserver---view-is-null---");
      return;
    }
    ViewTreeObserver observer = view.getViewTreeObserver();
    // Adding listeners to a dead observer throws IllegalStateException, so registration is skipped
    // and no checks come from layout or scroll.
    if (!observer.isAlive()) {
      logWarn("---activateViewTreeObserver---observer-is-not-alive---");
      return;
    }
    if (this.globalLayoutListener == null) {
      this.globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          logInfo("---OnGlobalLayoutListener---onGlobalLayout-----------------------------");
          if (AppearanceHandler.this.globalLayoutFirst) {
            AppearanceHandler.this.globalLayoutFirst = false;
            AppearanceHandler.this.scheduleCheck(false);
          } else {
            AppearanceHandler.this.scheduleCheck(true);
          }
        }
      };
    }
    // Registered on every activation, on the view tree the view belongs to now.
    observer.addOnGlobalLayoutListener(this.globalLayoutListener);
    this.registeredObserver = observer;
    if (this.scrollListener == null) {
      this.scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
          logInfo("---OnScrollChangedListener---onScrollChanged---------------------------");
          if (AppearanceHandler.this.scrollFirst) {
            AppearanceHandler.this.scrollFirst = false;
            AppearanceHandler.this.scheduleCheck(false);
          } else {
            AppearanceHandler.this.scheduleCheck(true);
          }
        }
      };
    }
    // Scroll changes anywhere in the tree trigger a check, because a parent scroll can move the
    // view into or out of sight.
    observer.addOnScrollChangedListener(this.scrollListener);
  }

  private void deactivateSources() {
    // Nothing was registered when no sources were found.
    if (this.sources == null) {
      logWarn("---deactivateAppearanceSource---sources-is-null---");
      return;
    }
    if (this.appearanceListener != null) {
      for (AppearanceSource source : this.sources) {
        source.removeAppearanceListener(this.appearanceListener);
      }
    }
  }

  private void deactivateObserver() {
    View view = this.node.getDelegateView();
    if (view == null) {
      logWarn("---deactivateViewTreeObserver---view-is-null---");
      return;
    }
    // A floating observer registered before attach is merged into the window's one and dies.
    ViewTreeObserver observer = this.registeredObserver != null && this.registeredObserver.isAlive()
        ? this.registeredObserver : view.getViewTreeObserver();
    if (!observer.isAlive()) {
      logWarn("---deactivateViewTreeObserver---observer-is-not-alive---");
      return;
    }
    // Each listener exists only after a registration, so a null one was never added.
    if (this.globalLayoutListener != null) {
      observer.removeOnGlobalLayoutListener(this.globalLayoutListener);
    }
    if (this.scrollListener != null) {
      observer.removeOnScrollChangedListener(this.scrollListener);
    }
  }

  private void ensureInit() {
  }

  private void scheduleCheck(boolean delayed) {
    logInfo("---check---------------------------------------------------------------------------");
    logInfo("---pref---" + delayed);
    if (!ENABLED) {
      return;
    }

    // An undelayed check runs synchronously and leaves any queued check in place.
    if (!delayed) {
      this.checkAppearance();
    } else {
      // Time since the last check, read from the shared state. Example: a check 100 ms ago gives a
      // new check posted for 200 ms later, which replaces any queued one. A check 500 ms ago gives
      // an immediate check, and the negative delay is treated by Handler as zero.
      long duration = SystemClock.elapsedRealtime() - this.state.timestamp;
      boolean outdated = duration > CHECK_DELAY_MS;
      if (outdated) {
        this.checkAppearance();
      }
      Handler handler = this.getMainHandler();
      handler.removeCallbacks(this.checkRunnable);
      handler.postDelayed(this.checkRunnable, CHECK_DELAY_MS - duration);
    }
  }

  private void checkAppearance() {
    // A check queued before deactivate, or a late source callback, does nothing once the handler
    // is inactive.
    if (!this.active) {
      logWarn("---handle---available-is-false---");
      return;
    }
    View view = this.node.getDelegateView();
    if (view == null) {
      logWarn("---handle---view-is-null---");
      return;
    }
    // Stamped before measuring, so the throttle in scheduleCheck counts from this check.
    this.state.timestamp = SystemClock.elapsedRealtime();
    boolean appearance = this.isViewAppearing(view);
    this.updateAppearance(appearance);
  }

  private boolean isViewAppearing(View view) {
    logInfo("---determine-----------------------------------------------------------------------");
    boolean appearance = false;
    Rect rect = new Rect();
    // getGlobalVisibleRect returns false when no part of the view is visible; otherwise it fills
    // rect with the visible part in root coordinates.
    boolean visible = view.getGlobalVisibleRect(rect);
    if (!visible) {
      logInfo("---determine---view-is-invisible---");
      return appearance;
    }
    if (RectUtils.isEmpty(rect)) {
      logInfo("---determine---rect-is-empty---");
      return appearance;
    }
    int viewWidth = view.getWidth();
    int viewHeight = view.getHeight();
    logInfo("---determine---rect---------------------" + rect);
    logInfo("---determine---rect.width---------------" + rect.width());
    logInfo("---determine---rect.height--------------" + rect.height());
    logInfo("---determine---width--------------------" + viewWidth);
    logInfo("---determine---height-------------------" + viewHeight);
    logInfo("---determine---this.state.appearance----" + this.state.appearance);
    int rectSize = RectUtils.area(rect);
    int viewSize = viewWidth * viewHeight;
    // More than half of the view's area must be visible. Example: a 100 by 100 view showing 100 by
    // 60 gives 12000 > 10000, so it appears; showing exactly 100 by 50 gives 10000, so it does
    // not.
    if (rectSize * 2 > viewSize) {
      appearance = true;
    }
    return appearance;
  }

  private void updateAppearance(boolean appearance) {
    logInfo("---handle--------------------------------------------------------------------------");
    logInfo("---handle---this.state.appearance---" + this.state.appearance);
    logInfo("---handle---appearance--------------" + appearance);
    // Events fire only on a change, so repeated checks with the same result stay silent.
    if (appearance == this.state.appearance) {
      return;
    }
    this.state.appearance = appearance;
    if (this.state.appearance) {
      // On the first appearance onFirstAppear fires before onAppear, and because the flag lives in
      // the shared state it stays cleared across re-renders of the same path.
      if (this.state.firstAppearance) {
        this.state.firstAppearance = false;
        this.onEvent(ON_FIRST_APPEAR, null);
      }
      this.onEvent(ON_APPEAR, null);
    } else {
      this.onEvent(ON_DISAPPEAR, null);
    }
  }

  private boolean isSolutionUsingSource() {
    logInfo("---getSolutionUsingSource----------------------------------------------------------");
    Object config = this.node.getDelegateConfig("_appearance_solution_using_source");
    // Only a Boolean true selects sources; a missing value or a value of any other type uses the
    // view tree observer.
    boolean value = config instanceof Boolean && (Boolean) config;
    logInfo("---getSolutionUsingSource---value---" + value);
    return value;
  }

  private void logVerbose(String msg) {
    printVerbose(describeNode(this.node), msg);
  }

  private void logInfo(String msg) {
    printInfo(describeNode(this.node), msg);
  }

  private void logWarn(String msg) {
    printWarn(describeNode(this.node), msg);
  }

  /**
   * Walks the Android view parents of the delegate root's view and returns the first enabled
   * source of root type, or null when the root, its view or such an ancestor is missing.
   */
  private static AppearanceSource findRootSource(AppearanceNode node) {
    DelegateNode root = node.getDelegateRoot();
    if (root == null) {
      return null;
    }
    View view = root.getDelegateView();
    if (view == null) {
      return null;
    }
    AppearanceSource source = null;
    ViewParent parent = view.getParent();
    while (parent != null) {
      if (parent instanceof AppearanceSource) {
        AppearanceSource candidate = (AppearanceSource) parent;
        if (candidate.isAppearanceSource() &&
                candidate.getAppearanceSourceType() == AppearanceSource.TYPE_ROOT) {
          source = candidate;
          break;
        }
      }
      parent = parent.getParent();
    }
    return source;
  }

  /**
   * Walks the delegate ancestors upward from the node's parent, appends the nearest enabled source
   * of each remaining type and drops that type once it is found. The walk ends when both types are
   * found or the ancestors run out, and the result is null when no list was passed in and nothing
   * was found.
   */
  private static List<AppearanceSource> collectSources(AppearanceNode node, List<AppearanceSource> tempSources) {
    List<Integer> types = new ArrayList<>();
    for (int type : SOURCE_TYPES) {
      types.add(type);
    }

    List<AppearanceSource> sources = tempSources;
    DelegateNode parent = node.getDelegateParent();
    while (parent != null && !types.isEmpty()) {
      if (isSourceNode(parent)) {
        if (matchesSourceType(parent, types)) {
          if (sources == null) {
            sources = new ArrayList<>();
          }
          AppearanceSource source = (AppearanceSource) parent;
          // A source already in the list, such as the root source, is not added twice.
          if (!sources.contains(source)) {
            sources.add(source);
          }
          if (!types.isEmpty()) {
            // The cast to Integer makes this remove the value and not the element at that index.
            types.remove((Integer) source.getAppearanceSourceType());
          }
        }
      }
      parent = parent.getDelegateParent();
    }
    return sources;
  }

  private static boolean isSourceNode(DelegateNode node) {
    if (node == null) {
      return false;
    }
    if (!(node instanceof AppearanceSource)) {
      return false;
    }
    return ((AppearanceSource) node).isAppearanceSource();
  }

  private static boolean matchesSourceType(DelegateNode node, List<Integer> types) {
    if (node == null) {
      return false;
    }
    if (types.isEmpty()) {
      return false;
    }
    if (!(node instanceof AppearanceSource)) {
      return false;
    }
    AppearanceSource source = (AppearanceSource) node;
    for (int type : types) {
      if (source.getAppearanceSourceType() == type) {
        return true;
      }
    }
    return false;
  }

  /**
   * Label for log lines built from the node's tag, id, key and path.
   */
  private static String describeNode(DelegateNode node) {
    return "<" + node.getDelegateTag() + "." + node.getDelegateId() +
            "." + node.getDelegateKey() + ">-<" + node.getDelegatePath() + ">";
  }

  private static void printVerbose(String tag, String msg) {
  }

  private static void printInfo(String tag, String msg) {
  }

  private static void printWarn(String tag, String msg) {
  }

  private static String formatLog(String tag, String msg) {
    Thread thread = Thread.currentThread();
    String threadName = thread.getName();
    long threadId = thread.getId();
    return TAG + " | " + tag + " | " + threadName + "." + threadId + " | " + msg;
  }
}
