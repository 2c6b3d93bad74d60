/*
 * Runnable that updates one plugin on WebPluginManager's pool and reports the outcome. On success
 * it stores that plugin's md5, then reports DOWNLOADED. On failure it reports DOWNLOADING, which
 * stops the manager from saving the combined md5.
 */
package com.valravel.ebai.web.plugin;

import com.valravel.ebai.web.model.WebPluginModel;
import com.valravel.ebai.web.utils.WebPluginUtils;

/**
 * 更新任务
 */
public class WebPluginUpdateTask implements Runnable {

    private WebPluginModel.WebPluginUpdateBean mUpdateBean;

    public WebPluginUpdateTask(WebPluginModel.WebPluginUpdateBean updateBean) {
        mUpdateBean = updateBean;
    }


    @Override
    public void run() {
        boolean result = WebPluginUtils.updatePlugin(mUpdateBean);
        if (result) {
            WebPluginSharedPreferences.setPlugMd5(mUpdateBean.getPluginId(), mUpdateBean.getMd5());
            WebPluginManager.getInstance().notifyResult(mUpdateBean.getPluginId(), WebPluginUpdateState.DOWNLOADED);
        } else {
            WebPluginManager.getInstance().notifyResult(mUpdateBean.getPluginId(), WebPluginUpdateState.DOWNLOADING);
        }
    }
}
