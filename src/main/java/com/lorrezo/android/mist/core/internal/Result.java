/*
 * Mutable holder pairing a result value with a message and a success flag that starts false until
 * setSuccess(true) is called.
 */
package com.lorrezo.android.mist.core.internal;

public class Result<T>{
    private String msg;
    private T result;
    private boolean success = false;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
