// Stand-in for the map vendor's SDK style options (com.amap.api.maps.model.CustomMapStyleOptions):
// the map stand-in draws no tiles, so the style is only kept.
package com.amap.api.maps.model;

public class CustomMapStyleOptions {
    private boolean enable;
    private String styleDataPath;
    private String styleExtraPath;

    public CustomMapStyleOptions setEnable(boolean enable) { this.enable = enable; return this; }

    public CustomMapStyleOptions setStyleDataPath(String path) { styleDataPath = path; return this; }

    public CustomMapStyleOptions setStyleExtraPath(String path) { styleExtraPath = path; return this; }

    public boolean isEnable() { return enable; }
}
