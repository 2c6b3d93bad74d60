package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;
import java.util.HashMap;

/**
 * 撤回信息
 */
public final class AIMMsgRecallFeature implements java.io.Serializable {
    private static final long serialVersionUID = 8530921063756997047L;

    /**
     * operatorType is a plain reference; when filled from AIMMsgRecallType.forValue with an
     * unlisted code it is null, and toString then prints null.
     */
    public AIMMsgRecallType operatorType;
    public DPSUserId operatorUid;
    /**
     * code and extension are kept as given; the no-argument constructor leaves every field null.
     */
    public String code;
    public HashMap<String, String> extension;

    public AIMMsgRecallFeature(
            AIMMsgRecallType operatorType,
            DPSUserId operatorUid,
            String code,
            HashMap<String, String> extension) {
        this.operatorType = operatorType;
        this.operatorUid = operatorUid;
        this.code = code;
        this.extension = extension;
    }

    public AIMMsgRecallFeature() {
    }

    public AIMMsgRecallType getOperatorType() {
        return operatorType;
    }

    public DPSUserId getOperatorUid() {
        return operatorUid;
    }

    public String getCode() {
        return code;
    }

    public HashMap<String, String> getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        return "AIMMsgRecallFeature{" +
                "operatorType=" + operatorType +
                ",operatorUid=" + operatorUid +
                ",code=" + code +
                ",extension=" + extension +
                "}";
    }
}
