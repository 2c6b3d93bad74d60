package me.ele.saas.retail.print;

/**
 * What the print script made of the print data: success, its error message, the TSPL program and
 * the script version. The empty result is a failure.
 */
public class ITSPLResult {
    private final boolean success;
    private final String errorMsg;
    private final String tspl;
    private final String version;

    /**
     * The empty result is a failure with a fixed message and no TSPL or version.
     */
    public ITSPLResult() {
        this(false, "打印数据生成失败", null, null);
    }

    public ITSPLResult(Boolean success, String errorMsg, String tspl, String version) {
        // A null success counts as failure, so unboxing never throws.
        this.success = success != null && success;
        this.errorMsg = errorMsg;
        this.tspl = tspl;
        this.version = version;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getTspl() {
        return tspl;
    }

    public String getVersion() {
        return version;
    }
}
