/*
 * Runs a single high-accuracy location request through the AMap SDK and hands a successful result
 * to a LocationListener as a LocationMo. start builds a new client, option set and callback
 * wrapper on each call, and stop stops and destroys the client. The inner listener calls the outer
 * stop after the first successful result, so the caller only needs to call stop itself when no
 * result arrives or it gives up early. Failed results are only logged and never reach the caller.
 */
package com.valravel.ebai.netdiagnose.utils;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.valravel.ebai.netdiagnose.definition.LocationListener;
import com.valravel.ebai.netdiagnose.model.LocationMo;

public class AMapLocationUtils {
    /**
     * Kept only so start can build the client, so the passed object stays referenced for as long
     * as this helper lives.
     */
    private Context context;
    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;
    //声明AMapLocationListener接口对象
    private AMapLocationListener mLocationListener = null;


    public AMapLocationUtils(Context context) {
        this.context = context;
    }

    /**
     * Anything thrown while setting up or starting the client, checked or not, leaves through
     * sneakyThrow without wrapping, so callers see the original exception type although none is
     * declared.
     */
    public void start(LocationListener listener) {
        try {
            //声明定位回调监听器
            this.mLocationListener = new MyLocationListener(listener);
            //初始化定位
            mLocationClient = new AMapLocationClient(context);
            //设置定位回调监听
            mLocationClient.setLocationListener(mLocationListener);

            //初始化AMapLocationClientOption对象
            mLocationOption = new AMapLocationClientOption();
            //设置定位请求超时时间为10000毫秒
            mLocationOption.setHttpTimeOut(10000);

            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置只定位一次
            mLocationOption.setOnceLocation(true);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        } catch (Throwable throwable) {
            // Written as a throw so the compiler treats this branch as ending; sneakyThrow itself
            // never returns.
            throw sneakyThrow(throwable);
        }
    }

    public void stop(){
        // Guards against stop being called before start has created a client.
        if(null != mLocationClient){
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationOption = null;
        mLocationListener = null;
    }

    // 将受检异常原样抛出，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time and T is inferred as RuntimeException at the call
        // site, so a checked exception passes through without a throws clause.
        throw (T) thrown;
    }

    /**
     * Non-static so it can call the enclosing stop once a result has been delivered.
     */
    public class MyLocationListener implements AMapLocationListener {

        private LocationListener listener;

        public MyLocationListener(LocationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            //如果AMapLocation不是空，应该使用amapLocation.getErrorCode()返回的错误码来确定定位是否成功。
            if (null != location) {
                //解析AMapLocation定位结果
                int errorCode = location.getErrorCode();
                // 当errorCode为0时代表定位成功
                if (errorCode == 0) {
                    LocationMo locationMo = new LocationMo();
                    locationMo.setAddress(location.getAddress());
                    locationMo.setLocLat(location.getLatitude());
                    locationMo.setLocLng(location.getLongitude());
                    locationMo.setResult(1);
                    locationMo.setDiagnoseMsg("获取定位信息成功");
                    if(listener !=null){
                        listener.onLocation(locationMo);
                    }
                    // stop releases the client, and clearing listener means any later successful
                    // callback on this wrapper no longer reaches the caller.
                    stop();
                    listener = null;
                } else {
                    // Errors only go to the log: the caller gets no LocationMo and no signal, and
                    // the client stays alive until stop is called.
                    Log.e("AmapError", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                }
            }
        }
    }
}
