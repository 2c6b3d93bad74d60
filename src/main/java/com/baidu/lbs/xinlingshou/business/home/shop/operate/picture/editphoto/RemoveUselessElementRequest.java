package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request object for the picture clean-up API: cuts the goods out of an uploaded picture or takes
 * its watermark away, depending on type.
 */
public class RemoveUselessElementRequest implements IMTOPDataObject {
    /**
     * Gateway API name and version this request is sent as; the flags ask for a session and not
     * for NEED_ECODE. pictureUrl and type are the data it carries.
     */
    private String API_NAME = "mtop.ele.newretail.picture.removeUselessElement";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    // 上传后的图片地址
    private String pictureUrl = null;

    // 处理方式（抠图或去水印）
    private String type = null;

    public String getPictureUrl() {
        return pictureUrl;
    }

    /**
     * Takes the address the upload handed back, such as the one UploadPicture returns, not a local
     * file path.
     */
    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
