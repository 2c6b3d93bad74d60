package com.alibaba.dingpaas.base;

/**
 * 注册到引擎的业务模块
 */
public final class DPSModuleInfo implements java.io.Serializable {
    private static final long serialVersionUID = 7072827135357248027L;

    public String moduleName;
    /**
     * moduleHandle stays 0 when the object is built with the no-argument constructor.
     */
    public long moduleHandle = 0;

    public DPSModuleInfo(
            String moduleName,
            long moduleHandle) {
        this.moduleName = moduleName;
        this.moduleHandle = moduleHandle;
    }

    public DPSModuleInfo() {
    }

    public String getModuleName() {
        return moduleName;
    }

    public long getModuleHandle() {
        return moduleHandle;
    }

    @Override
    public String toString() {
        return "DPSModuleInfo{" +
                "moduleName=" + moduleName +
                ",moduleHandle=" + moduleHandle +
                "}";
    }
}
