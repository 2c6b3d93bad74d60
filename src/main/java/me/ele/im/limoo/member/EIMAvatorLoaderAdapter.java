package me.ele.im.limoo.member;

/**
 * 头像下载回调,各个业务线需要实现的异步下载图片接口，注意tag表示的是当前这个头像在自己UI里的唯一索引方式，索引不一致会出现头像错位
 */
public interface EIMAvatorLoaderAdapter {

    /**
     * @param avatorUrl ：要下载的头像url
     * @param tag       ：当前的索引
     * @param callBack  ：回调
     */
    void loadBitmap(String avatorUrl, Object tag, EIMAvatorLoadCallBack callBack);

}
