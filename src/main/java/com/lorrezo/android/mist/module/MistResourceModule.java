/*
 * Holds one lazily created shared instance whose two hooks supply no image data and leave image
 * URLs unchanged unless a subclass overrides them.
 */
package com.lorrezo.android.mist.module;

import java.io.InputStream;

public class MistResourceModule extends BaseModule{

    private static MistResourceModule instance;

    protected static MistResourceModule get(){
        if(instance == null){
            instance = new MistResourceModule();
        }
        return instance;
    }

    /**
     * 根据传入的图片地址提供图片数据，默认返回null
     */
    public InputStream resolveImageData(String url){
        return null;
    }

    /**
     * 根据传入的图片地址转换图片地址，默认原样返回
     */
    public String resolveImageUrl(String url){
        return url;
    }
}
