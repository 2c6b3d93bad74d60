/*
 * Loads material for the given content and request body, answering through the callback.
 */
package me.ele.im.base.material;

public interface EIMMaterialLoader {
    void load(String content, RequestMaterialBody body, EIMMaterialCallBack callBack);
}
