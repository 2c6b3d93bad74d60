package me.ele.im.uikit;

/** A function from one value to another. */
public interface Function<T, R> {
    R call(T t);
}
