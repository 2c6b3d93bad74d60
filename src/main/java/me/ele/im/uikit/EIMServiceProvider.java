/*
 * Process-wide singleton that hands out shared services: the HTTP service, returned wrapped in
 * EIMHttpServiceProxy, the business-parameter provider, the message callback proxy and the router.
 * The HTTP service, parameter provider and router are created on first request when none exists
 * yet.
 */
package me.ele.im.uikit;

import me.ele.im.base.log.EIMLogHandler;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.uikit.message.callback.EIMMsgCallback;
import me.ele.im.uikit.network.EIMBizParamsProvider;
import me.ele.im.uikit.network.EIMHttpService;
import me.ele.im.uikit.service.DefaultBizParamsProvider;
import me.ele.im.uikit.service.proxy.EIMMsgCallbackProxy;
import me.ele.im.uikit.service.router.EIMRouterHandler;

public class EIMServiceProvider {

    public static EIMServiceProvider getInstance() {
        // The nested Holder class is loaded only on the first call, so the instance is created
        // lazily and exactly once by JVM class initialization.
        return Holder.INSTANCE;
    }

    private EIMHttpService mHttpService;
    private EIMHttpServiceProxy mHttpServiceProxy;
    private EIMBizParamsProvider bizParamsProvider;
    private EIMMsgCallbackProxy mMsgCallbackProxy;
    private EIMRouterHandler mRouter;
    private EIMServiceProvider() {
    }

    public EIMHttpService getHttpService() {
        if (mHttpService == null) {
            mHttpService = new EIMHttpServiceDefaultImpl();
        }
        // The proxy is built once around whichever service is set at that moment, so
        // setHttpService must be called before the first call here for that service to be wrapped.
        if (mHttpServiceProxy == null) {
            mHttpServiceProxy = new EIMHttpServiceProxy(mHttpService);
        }
        return mHttpServiceProxy;
    }

    public EIMBizParamsProvider getBizParamsProvider() {
        if (bizParamsProvider == null) {
            bizParamsProvider = new DefaultBizParamsProvider();
        }
        return bizParamsProvider;
    }

    public EIMMsgCallback getMsgCallback() {
        // Null until setMsgCallback has been called.
        return mMsgCallbackProxy;
    }

    public void setBizParamsProvider(EIMBizParamsProvider bizParamsProvider) {
        this.bizParamsProvider = bizParamsProvider;
    }

    public void setHttpService(EIMHttpService httpService) {
        this.mHttpService = httpService;
    }

    public void setLogHandler(EIMLogHandler logHandler) {
        EIMLogUtil.setLogHandler(logHandler);
    }

    public void setMsgCallback(EIMMsgCallback callback) {
        // Reusing the existing proxy means anyone already holding it from getMsgCallback sees the
        // new callback.
        if (mMsgCallbackProxy != null) {
            mMsgCallbackProxy.setCallback(callback);
        } else {
            mMsgCallbackProxy = new EIMMsgCallbackProxy(callback);
        }

    }

    public EIMRouterHandler getEIMRouter() {
        if (mRouter == null) {
            mRouter = new EIMRouterHandler();
        }
        return mRouter;
    }


    private static class Holder {
        public static EIMServiceProvider INSTANCE = new EIMServiceProvider();
    }
}
