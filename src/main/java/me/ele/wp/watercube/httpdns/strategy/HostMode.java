package me.ele.wp.watercube.httpdns.strategy;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 单个 host 的解析模式配置（本地 DNS 优先 or HTTP DNS 优先）。
 * 对应 JSON 中每个 mode 对象：{ "host": "host.example", "mode": 0 }
 */
public class HostMode implements Serializable {

    private static final long serialVersionUID = 1L;

    // FREE = 免费版，LOCAL DNS 优先；PRO = 专业版，HTTP DNS 优先
    public static int MODE_FREE = 0;
    /**
     * Plain static ints, not final, so any code can reassign them.
     */
    public static int MODE_PRO  = 1;

    @SerializedName(value = "host")
    private String host;

    @SerializedName(value = "mode")
    private int mode;

    public String getHost() {return host;}
    public void setHost(String value) { this.host = value; }

    public int getMode() {return mode;}
    public void setMode(int value) { this.mode = value; }

}
