package me.ele.im.uikit;

public interface EIMLeaveInfoPhoneCallback {
    void onSuccess(String phone, String message);

    /**
     * Both an int code and a string error code are given.
     */
    void onFail(int code, String errorCode, String errorMessage);
}
