/*
 * Builds security-factor headers for the login network layer's custom-header hook. It reads the
 * request body as text in its declared charset, joins it to the full URL and passes that, together
 * with the encoded path, to SecurityManager.
 */
package me.ele.saas.retail.net.interceptor;

import com.valravel.ebai.login.net.NetworkInterface;

import java.nio.charset.Charset;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

/***
 * 获取安全因子类
 */

public class SecurityHeaderCreater implements NetworkInterface.CustomHeaderCreater {
    @Override
    public HashMap<String, String> createHeader(Interceptor.Chain chain) {

        //构造requestBody的begin
        Request request = chain.request();
        String originalUrl = request.url().toString();
        RequestBody requestBody = request.body();
        String params = "";
        if (requestBody != null) {
            try {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                Charset charset = Charset.forName("UTF-8");
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    // UTF-8 remains the charset when the content type declares none.
                    charset = contentType.charset(Charset.forName("UTF-8"));
                }
                // If serialising the body throws, params stays "" and only the URL is signed.
                params = buffer.readString(charset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //构造requestBody的end
        String tmp = originalUrl + (originalUrl.contains("?") ? "" : "?") + params;
        String urlCookie = request.url().encodedPath();

        HashMap<String, String> securityFactors = me.ele.saas.retail.base.manager.SecurityManager.getInstance().getSecurityFactorsImpl(false, tmp, urlCookie, null);
        return securityFactors;
    }
}
