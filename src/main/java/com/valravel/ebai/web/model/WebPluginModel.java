/*
 * Data holder for a plugin update description: one combined md5 for the whole set, plus a list of
 * entries with an id, a download url and an md5 each. WebPluginManager compares the combined md5
 * with the stored one to decide whether to update, and turns each entry into one update task.
 */
package com.valravel.ebai.web.model;

import java.util.List;

public class WebPluginModel {
    private String md5;
    private List<WebPluginUpdateBean> plugin_list;

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return this.md5;
    }

    public List<WebPluginUpdateBean> getPluginList() {
        return plugin_list;
    }

    public void setPluginList(List<WebPluginUpdateBean> plugins) {
        this.plugin_list = plugins;
    }

    public static class WebPluginUpdateBean {
        private String plugin_id;
        private String url;
        private String md5;

        public void setPluginId(String pluginId) {
            this.plugin_id = pluginId;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getPluginId() {
            return plugin_id;
        }

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }

    }

}
