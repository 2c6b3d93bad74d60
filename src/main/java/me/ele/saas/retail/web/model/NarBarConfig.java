/*
 * Navigation bar settings that Gson parses from a page's JSON; boxed and string fields stay null
 * when the JSON leaves them out.
 */
package me.ele.saas.retail.web.model;

import java.io.Serializable;

public class NarBarConfig implements Serializable {
    public String titleColor;
    public String backgroudColor;
    public String disableNav;
    public String closeColor;
    public String backColor;
    public Float alpha;
    public Integer webViewOriginY;
    public String leftButton1ImageBase64;
    public String leftButton2ImageBase64;
}
