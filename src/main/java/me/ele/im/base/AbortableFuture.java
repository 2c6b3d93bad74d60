package me.ele.im.base;

/**
 * A pending result that can also be aborted.
 */
public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
