package me.ele.im.base.recognizer;

/**
 * Sends a speech-to-text request; the result or failure is delivered through the callback.
 */
public interface EIMSpeechRecognizerLoader {
    /**
     * 请求方法
     * @param requestUrl
     * @param body
     * @param callBack
     */
    void load(String requestUrl, RequestRecognizerBody body, EIMSpeechRecognizerCallBack callBack);
}
