package me.ele.im.uikit.network;

/**
 * Implemented by the host app. createOptions calls getCommonHttpHeader for every request it
 * builds.
 */
public interface EIMBizParamsProvider {

    /**
     * 用于 HTTP 请求的 公参设置
     */
    EIMHeader getCommonHttpHeader();

    /**
     * 获取基础设施配置系统资源字段
     */
    String getConfig(String key);

    /**
     * 业务方获取或者生成业务参数
     */
    Object getBizInfo(String key);

}
