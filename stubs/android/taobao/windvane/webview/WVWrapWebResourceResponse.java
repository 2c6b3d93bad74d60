// Stand-in for WindVane (android.taobao.windvane.webview.WVWrapWebResourceResponse), which is not
// served.
package android.taobao.windvane.webview;

import java.io.InputStream;
import java.util.Map;

public class WVWrapWebResourceResponse {
    public String mMimeType;
    public String mEncoding;
    public InputStream mInputStream;
    public Map<String, String> mHeaders;

    public WVWrapWebResourceResponse(String mimeType, String encoding, InputStream inputStream,
                                     Map<String, String> headers) {
        mMimeType = mimeType;
        mEncoding = encoding;
        mInputStream = inputStream;
        mHeaders = headers;
    }
}
