package me.ele.im.uikit.coupon;

/** The envelope of the IM http api: ret (200 = ok), msg and data. */
public class BaseBean<T> {
    /**
     * Public fields are filled and read directly, with no checks.
     */
    public int ret;
    public String msg;
    public T data;
}
