package com.brinoro.export;

/** Why an upload failed. */
public class TaskError {
    /**
     * HttpUploaderManager sets code and info, and subcode stays null.
     */
    public String code;
    public String subcode;
    public String info;

    @Override
    public String toString() {
        return "[code:" + code + " subcode:" + subcode + " info:" + info + "]";
    }
}
