/*
 * Contract for running page prefetches, handing their results to listeners registered under a
 * prefetch key, and asking whether a key is pending and what state it has reached.
 */
package com.valravel.ebai.prefetch.executor;

import com.valravel.ebai.mtop.listener.IMtopListener;
import com.valravel.ebai.prefetch.config.entity.PagePrefetchConfig;
import com.valravel.ebai.prefetch.executor.state.PrefetchState;

public interface IPrefetchExecutor {

    void prefetch(PagePrefetchConfig config);

    void addPrefetchListener(String prefetchKey, IMtopListener listener);

    void dispatchPrefetchState(PrefetchState state, IMtopListener listener);

    boolean isPrefetching(String prefetchKey);

    PrefetchState getPrefetchState(String prefetchKey);
}
