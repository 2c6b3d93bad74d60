/*
 * Sends each request of a page's prefetch configuration through the mtop service and records its
 * progress per prefetch key, so a page opened later can pick up the result instead of requesting
 * again. Each key has one PrefetchState in prefetchStates and a list of waiting listeners in
 * prefetchListeners, each map guarded by its own lock. Service callbacks go through
 * markPrefetchState, which updates the state and then calls triggerPrefetchCallbacks; once the
 * state is finished and listeners exist, they are notified and both entries for the key are
 * dropped. A finished result with no listeners yet stays stored until dispatchPrefetchState
 * delivers it.
 */
package com.valravel.ebai.prefetch.executor.mtop;

import com.valravel.ebai.monitor.answers.tracker.Trackers;
import com.valravel.ebai.mtop.IMtopService;
import com.valravel.ebai.mtop.entity.MtopRequestConfig;
import com.valravel.ebai.mtop.listener.IMtopListener;
import com.valravel.ebai.prefetch.Prefetch;
import com.valravel.ebai.prefetch.config.entity.PagePrefetchConfig;
import com.valravel.ebai.prefetch.config.entity.PrefetchRequestConfig;
import com.valravel.ebai.prefetch.executor.IPrefetchExecutor;
import com.valravel.ebai.prefetch.executor.state.PrefetchState;
import com.valravel.ebai.prefetch.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopPrefetchExecutor implements IPrefetchExecutor {

    private final Map<String, PrefetchState> prefetchStates;
    private final Map<String, List<IMtopListener>> prefetchListeners;

    public MtopPrefetchExecutor() {
        this.prefetchStates = new HashMap<>();
        this.prefetchListeners = new HashMap<>();
    }

    @Override
    public void prefetch(final PagePrefetchConfig config) {
        // Without a service nothing is sent and no state is recorded.
        IMtopService service = Prefetch.get().getMtopService();
        if (service == null) {
            Utility.d("no available mtop service!!!");
            return;
        }

        List<PrefetchRequestConfig> prefetchConfig = config.getPrefetchConfig();
        if (prefetchConfig == null) {
            Utility.d("no configs for [%s]", config.getPageKey());
            return;
        }

        // Requests are handled independently: one without a request config, or whose key is
        // already tracked, is skipped and the loop goes on.
        for (final PrefetchRequestConfig prefetchRequest : prefetchConfig) {
            final MtopRequestConfig mtopRequest = prefetchRequest.requestConfig;
            if (mtopRequest == null) {
                continue;
            }

            final String prefetchKey = Utility.getPrefetchKey(mtopRequest);
            // Any recorded state at or above 0 counts as busy, which includes a finished result
            // still waiting to be consumed; a new request for that key is only sent after its
            // entry is removed.
            if (isAboveState(prefetchKey, 0)) {
                Utility.d("[%s] isPrefetching, nothing to do !!!", prefetchKey);
                continue;
            }

            // Copies the page key and the context's call time onto the request config before it is
            // reported and stored.
            prefetchRequest.setPageKey(config.getPageKey());
            prefetchRequest.setPrefetchCallTime(config.getPrefetchContext().getPrefetchCallTime());
            // The x-prefetch header is added only when the request already has a header map; none
            // is created here.
            if (mtopRequest.getHeaders() != null) {
                mtopRequest.getHeaders().put("x-prefetch", prefetchKey);
            }

            // STATE_WAITING is recorded before sending, so a second prefetch for the same key is
            // skipped while this one is in flight.
            markPrefetchState(prefetchRequest, prefetchKey, PrefetchState.STATE_WAITING, null);
            Prefetch.get().getPrefetchMonitor().uploadPrefetchSend(prefetchRequest);

            // Each callback maps to one state and wraps its arguments in a ResponseHolder, so
            // notifyPrefetchListener can later replay the same call on other listeners.
            service.sendRequest(mtopRequest, new IMtopListener() {
                @Override
                public void onSystemError(int requestType, final MtopResponse response,
                        final Object reqContext) {
                    markPrefetchState(prefetchRequest, prefetchKey, PrefetchState.STATE_SYSTEM_ERROR,
                            new ResponseHolder(requestType, response, reqContext));
                }

                @Override
                public void onCached(final MtopCacheEvent mtopCacheEvent, final BaseOutDo baseOutDo,
                        final Object reqContext) {
                    Utility.d("MtopPrefetchManager prefetch onCached");
                    markPrefetchState(prefetchRequest, prefetchKey, PrefetchState.STATE_CACHED,
                            new ResponseHolder(mtopCacheEvent, baseOutDo, reqContext));
                }

                @Override
                public void onSuccess(int requestType, final MtopResponse response,
                        final BaseOutDo baseOutDo, final Object reqContext) {
                    markPrefetchState(prefetchRequest, prefetchKey, PrefetchState.STATE_SUCCESS,
                            new ResponseHolder(requestType, response, baseOutDo, reqContext));
                }

                @Override
                public void onError(int requestType, final MtopResponse response,
                        final Object reqContext) {
                    markPrefetchState(prefetchRequest, prefetchKey, PrefetchState.STATE_ERROR,
                            new ResponseHolder(requestType, response, reqContext));
                }
            });
        }
    }

    /**
     * Creates the key's state on first use, keeping the request config given at that time, and
     * updates it under the prefetchStates lock; callbacks are triggered only after that lock is
     * released. Every call is also counted with the key and state code.
     */
    private void markPrefetchState(final PrefetchRequestConfig prefetchRequestConfig, final String prefetchKey,
            final int state,
            final ResponseHolder response) {
        Utility.d("markPrefetchState: [%s:%d]", prefetchKey, state);
        PrefetchState prefetchState;
        Trackers.countBuilder("markPrefetchState").module("Prefetch")
                .extra("prefetchKey", prefetchKey)
                .tag("stateCode", String.valueOf(state))
                .log();

        synchronized (prefetchStates) {
            prefetchState = prefetchStates.get(prefetchKey);
            if (prefetchState == null) {
                prefetchState = new PrefetchState(prefetchRequestConfig, prefetchKey);
                prefetchStates.put(prefetchKey, prefetchState);
            }
            prefetchState.update(state, response);
        }

        triggerPrefetchCallbacks(prefetchKey, prefetchState);
    }

    /**
     * Null listeners are ignored; the same listener added twice is notified twice.
     */
    @Override
    public void addPrefetchListener(final String prefetchKey, final IMtopListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (prefetchListeners) {
            List<IMtopListener> listeners = prefetchListeners.get(prefetchKey);
            if (listeners == null) {
                listeners = new ArrayList<>();
                prefetchListeners.put(prefetchKey, listeners);
            }
            listeners.add(listener);
        }
    }

    /**
     * Listeners run while the prefetchListeners lock is held, so a listener that blocks delays
     * every other add or trigger. The early return when no listener is waiting also skips removing
     * the state, which keeps a finished result for a later dispatch; for an unfinished state
     * nothing happens.
     */
    private void triggerPrefetchCallbacks(String prefetchKey, final PrefetchState state) {
        // 1 and above are finished states (success, system error, error, cached)
        if (state.state >= 1) {
            synchronized (prefetchListeners) {
                List<IMtopListener> listeners = prefetchListeners.get(prefetchKey);
                Utility.d("triggerPrefetchCallback [%s:%d]", prefetchKey, state.state);
                if (listeners == null || listeners.isEmpty()) {
                    return;
                }
                for (final IMtopListener listener : listeners) {
                    notifyPrefetchListener(state, listener);
                }
                prefetchListeners.remove(prefetchKey);
            }

            // 触发完毕，干掉prefetchState
            synchronized (prefetchStates) {
                prefetchStates.remove(prefetchKey);
            }
        }
    }

    /**
     * Registers the listener for the state's key and triggers at once, so a finished state is
     * delivered immediately, together with any listeners already waiting, while a pending one
     * leaves the listener registered until its result arrives.
     */
    @Override
    public void dispatchPrefetchState(PrefetchState state, IMtopListener listener) {
        addPrefetchListener(state.prefetchKey, listener);
        triggerPrefetchCallbacks(state.prefetchKey, state);
    }

    /**
     * Replays the stored callback that matches the state; any other state value calls nothing, and
     * exceptions from the listener are printed and swallowed so the remaining listeners still run.
     */
    private void notifyPrefetchListener(final PrefetchState prefetchState, final IMtopListener listener) {
        if (listener == null) {
            return;
        }
        try {
            int state = prefetchState.state;
            ResponseHolder responseHolder = prefetchState.response;

            if (state == PrefetchState.STATE_SUCCESS) {
                listener.onSuccess(responseHolder.requestType, responseHolder.mtopResponse,
                        responseHolder.baseOutDo, responseHolder.reqContext);
            } else if (state == PrefetchState.STATE_ERROR) {
                listener.onError(responseHolder.requestType, responseHolder.mtopResponse,
                        responseHolder.reqContext);
            } else if (state == PrefetchState.STATE_SYSTEM_ERROR) {
                listener.onSystemError(responseHolder.requestType, responseHolder.mtopResponse,
                        responseHolder.reqContext);
            } else if (state == PrefetchState.STATE_CACHED) {
                listener.onCached(responseHolder.mtopCacheEvent, responseHolder.baseOutDo,
                        responseHolder.reqContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPrefetching(final String prefetchKey) {
        synchronized (prefetchStates) {
            PrefetchState prefetchState = prefetchStates.get(prefetchKey);
            // Any stored state at or above 0 counts, including a finished one not yet delivered.
            boolean isPrefetching = prefetchState != null && prefetchState.state >= 0;
            Utility.d("isPrefetching [%s:%b]", prefetchKey, isPrefetching);
            return isPrefetching;
        }
    }

    /**
     * Returns false when no state is stored for the key.
     */
    public boolean isAboveState(final String prefetchKey, int targetState) {
        synchronized (prefetchStates) {
            PrefetchState prefetchState = prefetchStates.get(prefetchKey);
            if (prefetchState == null) {
                return false;
            }
            return prefetchState.state >= targetState;
        }
    }

    /**
     * Returns null when no state is stored, including after its result has been delivered to
     * listeners.
     */
    @Override
    public PrefetchState getPrefetchState(final String prefetchKey) {
        return prefetchStates.get(prefetchKey);
    }
}
