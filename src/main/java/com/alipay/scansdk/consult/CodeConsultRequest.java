/*
 * Carries the input and wire fields of one code consult call. The builder validates and copies
 * only maType, maText and typeName. Every other public field keeps its default until
 * CodeConsultService.newCall fills in the device, product, code-type and sign fields.
 * CodeConsultCall.execute then reads disableCache and paiType to choose between the local cache
 * and the server.
 */
package com.alipay.scansdk.consult;

import android.text.TextUtils;

import com.alipay.scansdk.comm.HostApplication;

public class CodeConsultRequest {
    public String clientId;
    public String utdid;
    public String oaid;
    public String hostAppPkgName;

    public String productId;
    public String productChannel;
    public String productVersion;
    public String sceneChannelId;
    public String scene;

    public String maType;//ma数据的code类型

    public String maText;//ma数据text

    public String typeName;//qr码，条形码的嵌套类型

    public String codeType;//领域码

    public String paiType;//扫码类型,有如下

    //	qrCode : 二维码
    //	barCode : 条码
    //	lottery : 彩票
    //	hmCode : 汉信码
    //	narrow : 窄码

    public boolean disableCache;//强制走服务
    /**
     * Set to true by CodeConsultCall.execute when local rules answered the call; the same request
     * object is then posted by the background refresh.
     */
    public boolean isCache;

    public String serverUrl;
    public String sign;

    /**
     * Copies only the three builder fields and performs no HostApplication check; build() is where
     * that check happens.
     */
    public CodeConsultRequest(Builder build) {
        maType = build.maType;
        maText = build.maText;
        typeName = build.typeName;
    }

    public static final class Builder {

        String maType;

        String maText;

        String typeName;

        public CodeConsultRequest.Builder setMaType(String maType) {
            // This checks the argument, so setMaType may be called before or after setMaText.
            if (TextUtils.isEmpty(maType)) {
                throw new IllegalArgumentException("maType isEmpty");
            }
            this.maType = maType;
            return this;
        }

        public CodeConsultRequest.Builder setMaText(String maText) {
            if (TextUtils.isEmpty(maText)) {
                throw new IllegalArgumentException("maText isEmpty");
            }
            this.maText = maText;
            return this;
        }

        /**
         * Unlike the other setters this accepts null or empty; typeName only feeds codeType for
         * HMCODE and the extInfo parameter of a cached route.
         */
        public CodeConsultRequest.Builder setTypeName(String type) {
            this.typeName = type;
            return this;
        }


        public CodeConsultRequest build() {
            if (HostApplication.getInstance() == null) {
                throw new IllegalArgumentException("HostApplication is not init");
            }
            return new CodeConsultRequest(this);
        }

    }

}
