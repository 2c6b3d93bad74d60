package me.ele.im.base.recognizer;

/**
 * Callback for one speech-to-text request; exactly one of the two methods is expected to be called
 * per request.
 */
public interface EIMSpeechRecognizerCallBack {
    /**
     * 此接口请求数据未知，返回数据不正确时会需要传回此方法
     * @param code
     * @param msg
     */
    void onFail(int code, String msg);

    /**
     * Receives the recognized text on success.
     */
    void onSuccess(String result);
}
