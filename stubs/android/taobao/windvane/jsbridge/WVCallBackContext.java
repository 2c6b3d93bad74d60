// Stand-in for WindVane (android.taobao.windvane.jsbridge.WVCallBackContext), which is not served:
// carries one call's answer back to the page that made it.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

import org.json.JSONObject;

public class WVCallBackContext {
    private final IWVWebView webview;
    private final String token;
    private final String objectName;
    private final String methodName;

    public WVCallBackContext(IWVWebView webview, String token, String objectName, String methodName) {
        this.webview = webview;
        this.token = token;
        this.objectName = objectName;
        this.methodName = methodName;
    }

    public IWVWebView getWebview() {
        return webview;
    }

    public String getToken() {
        return token;
    }

    public void success() {
        success(new WVResult(WVResult.SUCCESS));
    }

    public void success(WVResult result) {
        if (result.getResult() == null) {
            result.setSuccess();
        }
        success(result.toJsonString());
    }

    public void success(String json) {
        callback("onSuccess", json);
    }

    public void error() {
        error(new WVResult(WVResult.FAIL));
    }

    public void error(WVResult result) {
        if (result.getResult() == null) {
            result.setResult(WVResult.FAIL);
        }
        error(result.toJsonString());
    }

    public void error(String json) {
        callback("onFailure", json);
    }

    public void fireEvent(String eventName, String eventData) {
        webview.fireEvent(eventName, eventData);
    }

    private void callback(String function, String json) {
        webview.evaluateJavascript("javascript:window.WindVane&&window.WindVane." + function + "("
                + JSONObject.quote(token) + "," + JSONObject.quote(json == null ? "{}" : json) + ");");
    }

    @Override
    public String toString() {
        return objectName + "." + methodName + "#" + token;
    }
}
