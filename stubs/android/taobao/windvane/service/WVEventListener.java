// Stand-in for WindVane (android.taobao.windvane.service.WVEventListener), which is not served.
package android.taobao.windvane.service;

public interface WVEventListener {
    WVEventResult onEvent(int id, WVEventContext context, Object... objects);
}
