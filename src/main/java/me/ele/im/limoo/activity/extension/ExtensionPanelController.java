/*
 * Owns at most one extension panel and forwards lifecycle and button actions to it. setup creates
 * the panel once, handing it the result delegate before init runs, and ignores any later calls.
 * attach and detach move the panel into and out of a decor view.
 */
package me.ele.im.limoo.activity.extension;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import me.ele.im.uikit.internal.ActivityResultDelegate;

public class ExtensionPanelController {

    private ExtensionPanelViewPager extensionPanel;

    public void setup(Context context, ActivityResultDelegate delegate, Intent config) {
        if (extensionPanel != null) {
            return;
        }
        extensionPanel = new ExtensionPanelViewPager(context);
        //设置相册、相机结果回调
        extensionPanel.setDelegate(delegate);
        extensionPanel.init(context, config);
    }

    public void attach(FrameLayout decorView) {
        if (extensionPanel != null) {
            extensionPanel.attachToParent(decorView);
        }
    }

    public void detach() {
        if (extensionPanel != null) {
            extensionPanel.detachFromParent();
        }
    }

    /**
     * Unlike attach or setSessionid, this method and the next two reach the panel without a null
     * check, so setup must run first.
     */
    public void galley(Context context) {
        //选取相册照片
        extensionPanel.onClickGallery(null, context);
    }

    public void camera(Context context) {
        //自定义相机
        extensionPanel.onClickCamera(context);
    }

    public void loction(Context context) {
        //选择定位
        extensionPanel.onClickLocation(context);
    }

    public void setSessionid(String sessionid) {
        //设置会话id
        if(extensionPanel != null) {
            extensionPanel.setSessionid(sessionid);
        }
    }

    public void UTExposureExtension() {
        //UT曝光打点
        if(extensionPanel != null) {
            extensionPanel.UTExposureExtension();
        }
    }
}
