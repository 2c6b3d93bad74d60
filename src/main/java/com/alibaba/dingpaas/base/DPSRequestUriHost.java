/*
 * Serializable value object describing one request host: the scene and transport it applies to,
 * the host string and an SNI domain. The constructor keeps the field defaults when scene or type
 * is null.
 */
package com.alibaba.dingpaas.base;

import java.io.Serializable;

public final class DPSRequestUriHost implements Serializable {
    /**
     * A fixed serialVersionUID means the serialized form is not tied to a value the JVM would
     * otherwise compute from the class structure.
     */
    private static final long serialVersionUID = -1405508321877208981L;
    /*
     * Scene: One uri host is available in a specific scene scene
     * */
    public DPSRequestScene scene = DPSRequestScene.SCENE_BACKUP_ADDRESS;

    /*
     * Type: One uri host is available in a specific request type
     * */
    public DPSRequestUriType type = DPSRequestUriType.REQUEST_URI_UDP;

    /*
     * Host: uri host
     * */
    public String host;

    /*
     * Sni domain
     * */
   public String domain;

    public DPSRequestUriHost() {
    }

    public DPSRequestUriHost(DPSRequestScene scene,
                       DPSRequestUriType type,
                       String host,
                       String domain) {
        if (scene != null) {
            this.scene = scene;
        }
        if (type != null) {
            this.type = type;
        }
        // Host and domain are stored as given, null included, with no checks.
        this.host = host;
        this.domain = domain;
    }

    public DPSRequestScene getScene() {
        return scene;
    }

    public DPSRequestUriType getType() {
        return type;
    }

    public String getHost() {
        return host;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return "DPSRequestUriHost{" +
            "scene=" + scene +
            ",type=" + type +
            ",host=" + host +
            ",domain=" + domain +
            "}";
    }
}
