package me.ele.im.location;

public interface SimpleCallback<T> {
    void onSuccess(T result);

    /**
     * Failure comes as a code string and a message, not an exception.
     */
    void onFail(String code, String msg);
}
