package com.valravel.ebai.web.model;

import java.util.List;

/**
 * The config.json of a web plugin package: the pages it holds and the file of each.
 */
public class WebPluginConfigModel {
    /**
     * Fields are filled by name from the JSON, so plugin_id keeps the JSON key's spelling. Keys
     * the file lacks stay null.
     */
    private String plugin_id;
    private String version;
    private List<Pages> pages;

    public String getPluginId() {
        return plugin_id;
    }

    public String getVersion() {
        return version;
    }

    public List<Pages> getPages() {
        return pages;
    }

    public static class Pages {
        private String name;
        private String file;

        public String getName() {
            return name;
        }

        public String getFile() {
            return file;
        }
    }
}
