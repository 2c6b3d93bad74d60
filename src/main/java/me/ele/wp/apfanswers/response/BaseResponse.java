/*
 * Generic response envelope holding a name, a message, a typed data payload and two integer codes,
 * with a toString that lists every field.
 */
package me.ele.wp.apfanswers.response;

public class BaseResponse<T> {
    public String name;
    public String message;
    public T data;
    public int code;
    public int ResponseCode;

    @Override
    public String toString() {
        return "BaseResponse{" +
                "name='" + name + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", code=" + code +
                ", ResponseCode=" + ResponseCode +
                '}';
    }
}
